package com.daltevex.application.treemap.presentation.implementation.cartogram;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.daltevex.cartogram.Engine;
import com.daltevex.data.table.column.Column;
import com.daltevex.geo.MGeo;
import com.daltevex.geo.model.GeoModel;
import com.daltevex.geo.model.SimpleGeoModel;
import com.daltevex.geo.view.GeoView;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SimpleSingleSelection;
import com.daltevex.selection.implementation.SingleSelectionEvent;
import com.daltevex.treemap.model.MTreeMapModel;
import com.daltevex.treemap.model.TreeMapVariable;
import com.daltevex.treemap.settings.palette.Palette;
import com.daltevex.util.java2d.RenderingHintsModel;
import com.daltevex.util.swing.MPanel;
import com.daltevex.util.swing.SwingWorker;
import com.vividsolutions.jts.geom.Geometry;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.OverlayLayout;
import javax.swing.table.TableModel;

public class CartogramPanel extends MPanel {
    private final ZoomableGeoPanel geoPanel;
    private JPanel rootPanel;
    private JPanel mapPanel;
    private JButton generateButton;
    private MTreeMapModel treeMapModel;
    private final MutableSingleSelection<Column> columnSelection;
    private boolean useWorker = true;

    public CartogramPanel(final RenderingHintsModel renderingHintsModel) {
        super(renderingHintsModel);
        initComponents();

        columnSelection = new SimpleSingleSelection<Column>();

        MGeo geo = new MGeo(renderingHintsModel);
        geo.setView(new GeoView(renderingHintsModel) {
        });
        geoPanel = new ZoomableGeoPanel(geo, renderingHintsModel);

        mapPanel.setLayout(new OverlayLayout(mapPanel));
        mapPanel.add(geoPanel);
        mapPanel.validate();

        setLayout(new OverlayLayout(this));
        add(rootPanel);
        validate();

        generateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                final JTextArea progressArea = new JTextArea();
                mapPanel.remove(geoPanel);
                mapPanel.add(progressArea);
                mapPanel.validate();

                final Rectangle2D.Double bounds = geoPanel.getGeo().getInteractiveModel().getBounds();
                System.err.println(bounds.getMinX() + ", " + bounds.getMinY() + ", " + bounds.getMaxX() + ", " + bounds.getMaxY());

                if (useWorker) {
                    generateButton.setEnabled(false);

                    SwingWorker swingWorker = new SwingWorker() {
                        Engine engine;

                        public Object construct() {
                            engine = new Engine(geoPanel.getGeo().getInteractiveModel(), columnSelection, progressArea, new Engine.Worker() {

                            });

                            engine.setSigma(0.1);
                            engine.run();

                            return engine;
                        }

                        public void finished() {
                            generateButton.setEnabled(true);
                            System.err.println(engine.getOutputMap().getBounds());
                            geoPanel.setModel(engine.getOutputMap(), treeMapModel.getProbing());

                            mapPanel.remove(progressArea);
                            mapPanel.add(geoPanel);
                            mapPanel.validate();

                            CartogramPanel.this.repaint();
                        }
                    };
                    swingWorker.start(Thread.MIN_PRIORITY);
                } else {
                    Engine engine = new Engine(geoPanel.getGeo().getInteractiveModel(), columnSelection, progressArea, new Engine.Worker() {

                    });

                    engine.setSigma(0.1);
                    engine.run();
                    System.err.println(engine.getOutputMap().getBounds());
                    geoPanel.setModel(engine.getOutputMap(), treeMapModel.getProbing());

                    mapPanel.remove(progressArea);
                    mapPanel.add(geoPanel);
                    mapPanel.validate();

                    CartogramPanel.this.repaint();
                }
            }
        });
    }

    public void setModel(final MTreeMapModel treeMapModel) {
        this.treeMapModel = treeMapModel;
        final TableModel tableModel = treeMapModel.getTableModel();
        for (int i = 0; i < tableModel.getColumnCount(); i++) {
            if (Geometry.class.isAssignableFrom(tableModel.getColumnClass(i))) {
                // TODO is the below creation of the Geo model too simplistic?
                GeoModel model = new SimpleGeoModel(tableModel);
                geoPanel.setModel(model, treeMapModel.getProbing());

                treeMapModel.getSettings().getSizeVariable().addSingleSelectionListener(new SingleSelectionListener<TreeMapVariable>() {
                    public void selectionChanged(SingleSelectionEvent<TreeMapVariable> e) {
                        updateSizeColumn(treeMapModel);
                    }
                });
                updateSizeColumn(treeMapModel);

                treeMapModel.getSettings().getColorVariable().addSingleSelectionListener(new SingleSelectionListener<TreeMapVariable>() {
                    public void selectionChanged(SingleSelectionEvent<TreeMapVariable> e) {
                        updateColorColumn(treeMapModel);
                    }
                });
                updateColorColumn(treeMapModel);

                // TODO For now the palettes are still being kept in sync... extract them into a separate model?
                treeMapModel.getSettings().getPalette().addSingleSelectionListener(new SingleSelectionListener<Palette>() {
                    public void selectionChanged(SingleSelectionEvent<Palette> selectionEvent) {
                        updateColormap(treeMapModel);
                    }
                });
                updateColormap(treeMapModel);

                break;
            }
        }
    }

    @Override
    public boolean isEnabled() {
        if (treeMapModel != null) {
            final TableModel tableModel = treeMapModel.getTableModel();
            for (int i = 0; i < tableModel.getColumnCount(); i++) {
                if (Geometry.class.isAssignableFrom(tableModel.getColumnClass(i))) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    private void updateSizeColumn(MTreeMapModel treeMapModel) {
        TreeMapVariable sizeVariable = treeMapModel.getSettings().getSizeVariable().getSelected();
        GeoModel geoModel = geoPanel.getGeo().getView().getInteractiveModel();
        columnSelection.setSelected(geoModel.getColumn(sizeVariable.getIndex()));
    }

    private void updateColorColumn(MTreeMapModel treeMapModel) {
        TreeMapVariable colorVariable = treeMapModel.getSettings().getColorVariable().getSelected();
        GeoModel geoModel = geoPanel.getGeo().getView().getInteractiveModel();
        geoModel.getColorColumn().setSelected(geoModel.getColumn(colorVariable.getIndex()));
    }

    private void updateColormap(MTreeMapModel treeMapModel) {
        final Palette newPalette = treeMapModel.getSettings().getPalette().getSelected();

        GeoModel geoModel = geoPanel.getGeo().getView().getInteractiveModel();
        geoModel.getColormap().setSelected(newPalette.getColormapModel());
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void initComponents() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        mapPanel = new JPanel();
        mapPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        rootPanel.add(mapPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        rootPanel.add(panel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        generateButton = new JButton();
        generateButton.setText("Generate");
        panel1.add(generateButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        panel1.add(spacer1, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null, 0, false));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }

}
