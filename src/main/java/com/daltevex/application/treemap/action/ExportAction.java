/*
 * Exports the current tree map to a file chosen in a save dialog, in the format picked by the
 * dialog's file filter. PNG and SVG are produced by painting the view. When extended formats are
 * on, the dialog also offers a PowerPoint slide, an HTML canvas page and tab-delimited data. The
 * model and view are set from outside through setTreeMapModel and setTreeMapView, and
 * actionPerformed reads them, so both must be set before the action runs. The action's name
 * follows the "action.export.label" property and is re-read on every properties change.
 */
package com.daltevex.application.treemap.action;

import com.daltevex.application.treemap.model.CalculatedMTreeMapModel;
import com.daltevex.data.DataHelper;
import com.daltevex.data.source.DataSourceFactory;
import com.daltevex.application.treemap.data.TreeMapDataModel;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.resources.properties.PropertiesEvent;
import com.daltevex.resources.properties.PropertiesListener;
import com.daltevex.resources.properties.PropertiesModel;
import com.daltevex.treemap.view.MTreeMapView;
import com.daltevex.util.file.FileHelper;
import com.daltevex.util.file.FileSelectionView;
import com.daltevex.util.file.SaveFileSelectionController;
import com.daltevex.util.file.SimpleSingleFileSelectionModel;
import com.daltevex.util.file.SingleFileSelectionView;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.HtmlFileFilter;
import com.daltevex.util.file.filter.MicrosoftPowerpointFileFilter;
import com.daltevex.util.file.filter.PngFileFilter;
import com.daltevex.util.file.filter.SvgFileFilter;
import com.daltevex.util.logging.Logging;
import com.daltevex.util.swing.MFrame;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.util.Comparator;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.poi.hslf.model.AutoShape;
import org.apache.poi.hslf.model.Shape;
import org.apache.poi.hslf.model.ShapeGroup;
import org.apache.poi.hslf.model.ShapeTypes;
import org.apache.poi.hslf.model.Slide;
import org.apache.poi.hslf.model.TextBox;
import org.apache.poi.hslf.usermodel.RichTextRun;
import org.apache.poi.hslf.usermodel.SlideShow;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

public class ExportAction extends AbstractAction {
    private final MFrame frame;
    private CalculatedMTreeMapModel treeMapModel;
    private MTreeMapView treeMapView;
    /**
     * When false the dialog offers only PNG and SVG; when true the tab-delimited, HTML and
     * PowerPoint filters are added ahead of them.
     */
    private final boolean extendedFormats;

    /**
     * Orders slide shapes left to right, then top to bottom, by anchor corner; at an equal corner
     * an AutoShape sorts before any other shape. Used with a TreeSet, two shapes that compare as 0
     * (two AutoShapes, or two non-AutoShapes, at the same corner) keep only the first one added.
     */
    private static class XShapeComparator implements Comparator {
        public int compareByXThenY(Shape s1, Shape s2) {
            if (s1.getAnchor().x < s2.getAnchor().x)
                return -1;
            if (s1.getAnchor().x > s2.getAnchor().x)
                return 1;
            if (s1.getAnchor().y < s2.getAnchor().y)
                return -1;
            if (s1.getAnchor().y > s2.getAnchor().y)
                return 1;
            // Tie on position: a leaf's AutoShape and its TextBox share the same anchor r, so the
            // AutoShape gets -1 and reaches the group before the label that covers it.
            if (s1 instanceof AutoShape) {
                if (s2 instanceof AutoShape)
                    return 0;
                else
                    return -1;
            } else if (s2 instanceof AutoShape)
                return +1;
            else
                return 0;
        }

        public int compare(Object o1, Object o2) {
            return compareByXThenY((Shape) o1, (Shape) o2);
        }
    }

    /**
     * Orders shapes top to bottom, then left to right, by anchor corner; shapes at the same corner
     * compare equal whatever their type.
     */
    private static class YShapeComparator implements Comparator {
        public int compareByYThenX(Shape s1, Shape s2) {
            if (s1.getAnchor().y < s2.getAnchor().y)
                return -1;
            if (s1.getAnchor().y > s2.getAnchor().y)
                return 1;
            if (s1.getAnchor().x < s2.getAnchor().x)
                return -1;
            if (s1.getAnchor().x > s2.getAnchor().x)
                return 1;
            return 0;
        }

        public int compare(Object o1, Object o2) {
            return compareByYThenX((Shape) o1, (Shape) o2);
        }
    }

    /**
     * Shared filter instances: actionPerformed compares the chooser's selected filter to these
     * with equals to pick the output format, so the dialog is given these same objects.
     */
    private static final AbstractFileFilter pngFilter = new PngFileFilter();
    private static final AbstractFileFilter tabDelimitedFilter = DataSourceFactory.getTabDelimitedDataFormat().getFileFilter();
    private static final AbstractFileFilter htmlFilter = new HtmlFileFilter();
    private static final AbstractFileFilter powerpointFilter = new MicrosoftPowerpointFileFilter();
    private static final AbstractFileFilter svgFilter = new SvgFileFilter();

    /**
     * Sets the label at once and, when a properties model is given, re-reads it on each change;
     * with a null properties model the label stays "Export...".
     */
    public ExportAction(final MFrame frame, final PropertiesModel propertiesModel, final ResourcesModel resourcesModel, final boolean extendedFormats) {
        this.frame = frame;
        this.extendedFormats = extendedFormats;

        updateExportLabel(propertiesModel);

        if (propertiesModel != null) {
            propertiesModel.addPropertiesListener(new PropertiesListener() {
                public void propertiesChanged(PropertiesEvent event) {
                    updateExportLabel(propertiesModel);
                }
            });
        }
    }

    /**
     * Enables the action only while a model is present; the PNG, PowerPoint, HTML and data
     * branches of actionPerformed all read treeMapModel.
     */
    public void setTreeMapModel(CalculatedMTreeMapModel treeMapModel) {
        this.treeMapModel = treeMapModel;

        setEnabled(treeMapModel != null);
    }

    public void setTreeMapView(MTreeMapView treeMapView) {
        this.treeMapView = treeMapView;
    }

    /**
     * Builds a fresh dialog on every call, then dispatches on the selected filter; I/O errors in
     * the PNG, PowerPoint, HTML and SVG branches are passed to Logging instead of propagating.
     */
    public void actionPerformed(ActionEvent actionEvent) {
        SimpleSingleFileSelectionModel model = new SimpleSingleFileSelectionModel();
        FileSelectionView view = new SingleFileSelectionView(model);

        File f;
        // The suggested name starts from the frame's file, or from a File built from its filename
        // when none is set; the SVG extension is then added, so SVG is the format first suggested.
        if (frame.getFile() != null) {
            f = frame.getFile();
        } else {
            String filename = frame.getFilename();
            f = new File(filename);
        }
        view.setDefaultFile(FileHelper.addSuffix(f, svgFilter.getDefaultExtension()));
        // Filters are added in this order, so PNG and SVG always follow the extended ones.
        if (extendedFormats) {
            view.addFileFilter(tabDelimitedFilter);
            view.addFileFilter(htmlFilter);
            view.addFileFilter(powerpointFilter);
        }
        view.addFileFilter(pngFilter);
        view.addFileFilter(svgFilter);
        // Constructed only to connect the selection model and view; no reference is kept.
        new SaveFileSelectionController(model, view);
        final JFileChooser chooser = view.getFileChooser();
        chooser.rescanCurrentDirectory();
        final int returnVal = chooser.showSaveDialog(frame);

        File file = chooser.getSelectedFile();
        final FileFilter fileFilter = chooser.getFileFilter();

        // This runs before the approve check. A name the chosen filter rejects gets that filter's
        // default extension, e.g. "map" saved under the PNG filter gains the PNG extension;
        // filters that are not AbstractFileFilter leave the name unchanged.
        if (!fileFilter.accept(file) && fileFilter instanceof AbstractFileFilter) {
            file = FileHelper.addSuffix(file, ((AbstractFileFilter) fileFilter).getDefaultExtension());
        }

        // Only an approved dialog writes anything, and answering No to the overwrite prompt
        // returns without writing.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            if (file.exists()) {
                int n = JOptionPane.showConfirmDialog(frame, "File " + file.getName() + " already exist! Overwrite?", "File already exist", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                if (n == JOptionPane.NO_OPTION) {
                    return;
                }
            }
            if (fileFilter.equals(pngFilter)) {
                // The image is sized from the model's dimension, not the view's, and starts fully
                // transparent in ARGB, so areas the view leaves unpainted stay transparent in the
                // PNG.
                final BufferedImage image = new BufferedImage(treeMapModel.getDimension().width, treeMapModel.getDimension().height, BufferedImage.TYPE_INT_ARGB);

                final Graphics2D g2d = image.createGraphics();

                // Render the tree map view into the image
                treeMapView.paint(g2d);

                try {
                    ImageIO.write(image, "png", file);
                } catch (final IOException ex) {
                    Logging.getInstance().process(ex);
                }
                // Disposed after the write whether or not it failed, since the catch does not
                // return.
                g2d.dispose();
            } else if (fileFilter.equals(powerpointFilter)) {
                try {
                    SlideShow slideShow = new SlideShow();
                    Slide slide = slideShow.createSlide();

                    Dimension pgsize = slideShow.getPageSize();
                    int margin = 5;
                    // Fits the map inside the page minus a 5-unit margin per side while keeping
                    // its aspect ratio: for a 720x540 page and an 800x600 map, scale =
                    // min(710/800, 530/600) = min(0.8875, 0.8833) = 0.8833, giving 706x530.
                    double scale = Math.min((double) (pgsize.width - 2 * margin) / treeMapModel.getDimension().width, (double) (pgsize.height - 2 * margin) / treeMapModel.getDimension().height);
                    int width = (int) (scale * treeMapModel.getDimension().width);
                    int height = (int) (scale * treeMapModel.getDimension().height);

                    ShapeGroup group = new ShapeGroup();
                    // The group is centred on the page at the scaled size, while setCoordinates
                    // keeps its child space in model units, so every shape below uses the model's
                    // own bounds unscaled.
                    group.setAnchor(new Rectangle((pgsize.width - width) / 2, (pgsize.height - height) / 2, width, height));
                    group.setCoordinates(new Rectangle2D.Double(0, 0, treeMapModel.getDimension().width, treeMapModel.getDimension().height));
                    slide.addShape(group);

                    // First pass: one header text box per non-leaf node in breadth-first order,
                    // filled with the settings' header background colour and added to the group
                    // before any leaf shape.
                    for (Object o : treeMapModel.breadthFirstIterator(treeMapModel.getCurrentRoot())) {
                        if (!treeMapModel.isLeaf(o)) {
                            Color c = treeMapModel.getColor(o);
                            if (c == null)
                                c = Color.gray;

                            c = treeMapModel.getSettings().getHeaderBackgroundColor();

                            Rectangle r = treeMapModel.getShape(o).getBounds();

                            TextBox t = new TextBox(group);
                            t.setAnchor(r);
                            t.setText(o.toString());
                            t.setWordWrap(TextBox.WrapNone);
                            t.setHorizontalAlignment(TextBox.AlignCenter);

                            RichTextRun rtr = t.getTextRun().getRichTextRuns()[0];
                            // Header font scaled to the slide and capped at the box height: a
                            // 12-point font at scale 0.88 gives (int) 10.56 = 10, and a box 7
                            // units tall caps it at 7.
                            rtr.setFontSize(Math.min(r.height, (int) (treeMapModel.getSettings().getHeaderFont().getSize() * scale)));
                            rtr.setEmbossed(true);
                            rtr.setFontColor(treeMapModel.getSettings().getHeaderForegroundColor());

                            t.setMarginTop(0);
                            t.setMarginLeft(0);
                            t.setMarginRight(0);
                            t.setMarginBottom(0);
                            t.setFillColor(c);
                            group.addShape(t);
                        }
                    }

                    // Leaf shapes are collected in a TreeSet sorted by XShapeComparator and added
                    // only after the loop, so the group receives them left to right rather than in
                    // tree order.
                    TreeSet<Shape> treeSet = new TreeSet<Shape>(new XShapeComparator());

                    for (Object o : treeMapModel.breadthFirstIterator(treeMapModel.getCurrentRoot())) {
                        if (treeMapModel.isLeaf(o)) {
                            Color c = treeMapModel.getColor(o);

                            Rectangle r = treeMapModel.getShape(o).getBounds();

                            // Each leaf gets a rectangle whose line and fill are its colour, plus
                            // a label text box over the same bounds.
                            final AutoShape shape = new AutoShape(ShapeTypes.Rectangle, group);
                            shape.setAnchor(r);
                            shape.setLineColor(c);
                            shape.setFillColor(c);
                            shape.setMarginTop(0);
                            shape.setMarginLeft(0);
                            shape.setMarginRight(0);
                            shape.setMarginBottom(0);
                            treeSet.add(shape);

                            TextBox t = new TextBox(group);
                            t.setAnchor(r);
                            // A null fill leaves the label box unfilled, so the rectangle beneath
                            // shows through.
                            t.setFillColor(null);
                            t.setText(o.toString());
                            t.setWordWrap(TextBox.WrapNone);

                            // Same sizing rule as the headers, but based on the labeling font.
                            t.getTextRun().getRichTextRuns()[0].setFontSize(Math.min(r.height, (int) (treeMapModel.getSettings().getLabelingFont().getSize() * scale)));

                            t.setMarginTop(0);
                            t.setMarginLeft(0);
                            t.setMarginRight(0);
                            t.setMarginBottom(0);

                            treeSet.add(t);
                        }
                    }

                    for (Shape shape : treeSet) {
                        group.addShape(shape);
                    }

                    // try-with-resources closes the file once the slideshow is written or the
                    // write fails.
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        slideShow.write(out);
                    }
                } catch (IOException e) {
                    Logging.getInstance().process(e);
                }
            } else if (fileFilter.equals(htmlFilter)) {
                try {
                    // Writes a page whose onload script draws each node as a filled rectangle on a
                    // canvas sized to the model, in model pixel coordinates. PrintStream reports
                    // later write errors only through checkError, so the catch handles only a
                    // failure to open the file.
                    final PrintStream stream = new PrintStream(new BufferedOutputStream(new FileOutputStream(file)));
                    stream.println("<html>");
                    stream.println(" <head> ");
                    stream.println("   <script type=\"application/javascript\">  ");
                    stream.println("    function draw() {  ");
                    stream.println("      var canvas = document.getElementById(\"canvas\"); ");
                    stream.println("      if (canvas.getContext) {  ");
                    stream.println("        var ctx = canvas.getContext(\"2d\");  ");

                    // Non-leaf nodes are emitted first and leaves second, so leaves are drawn over
                    // their parents' areas; a non-leaf with no colour is drawn gray.
                    for (Object o : treeMapModel.breadthFirstIterator(treeMapModel.getCurrentRoot())) {
                        if (!treeMapModel.isLeaf(o)) {
                            Color c = treeMapModel.getColor(o);
                            if (c == null)
                                c = Color.gray;

                            Rectangle r = treeMapModel.getShape(o).getBounds();

                            // A node at (10,20) sized 50x30 in pure red emits ctx.fillStyle =
                            // "rgb(255,0,0)"; then ctx.fillRect (10,20,50,30); and the colour's
                            // alpha is dropped.
                            stream.println("        ctx.fillStyle = \"rgb(" + c.getRed() + "," + c.getGreen() + "," + c.getBlue() + ")\"; ");
                            stream.println("        ctx.fillRect (" + r.x + "," + r.y + "," + r.width + "," + r.height + ");  ");
                        }
                    }
                    for (Object o : treeMapModel.breadthFirstIterator(treeMapModel.getCurrentRoot())) {
                        if (treeMapModel.isLeaf(o)) {
                            Color c = treeMapModel.getColor(o);

                            Rectangle r = treeMapModel.getShape(o).getBounds();

                            stream.println("        ctx.fillStyle = \"rgb(" + c.getRed() + "," + c.getGreen() + "," + c.getBlue() + ")\"; ");
                            stream.println("        ctx.fillRect (" + r.x + "," + r.y + "," + r.width + "," + r.height + ");  ");
                        }
                    }
                    stream.println("");
                    stream.println("      }  ");
                    stream.println("    }  ");
                    stream.println("  </script>");
                    stream.println("</head>  ");

                    stream.println(" <body onload=\"draw();\">  ");
                    // The canvas takes the model's dimension, matching the coordinates written
                    // above.
                    stream.println("   <canvas id=\"canvas\" width=\"" + treeMapModel.getDimension().width + "\" height=\"" + treeMapModel.getDimension().height + "\"></canvas>  ");
                    stream.println(" </body>  ");
                    stream.println("");
                    stream.println("");
                    stream.println("");
                    stream.println("");
                    stream.println("");
                    stream.println("</html>");
                    stream.flush();
                    stream.close();
                } catch (IOException e) {
                    Logging.getInstance().process(e);
                }
            } else if (fileFilter.equals(svgFilter)) {
                // Get a DOMImplementation.
                DOMImplementation domImpl = GenericDOMImplementation.getDOMImplementation();

                // Create an instance of org.w3c.dom.Document.
                String svgNS = "http://www.w3.org/2000/svg";
                // The Batik generator turns the paint calls it receives into elements of this SVG
                // document.
                Document document = domImpl.createDocument(svgNS, "svg", null);

                // Create an instance of the SVG Generator.
                SVGGraphics2D svgGenerator = new SVGGraphics2D(document);

                // The view paints into the generator just as it paints into the PNG image, so both
                // formats carry the same drawing.
                treeMapView.paint(svgGenerator);

                boolean useCSS = true; // we want to use CSS style attributes

                // Written as UTF-8. Failures are shown to the user.
                try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
                    svgGenerator.stream(writer, useCSS);
                } catch (IOException e) {
                    Logging.getInstance().process(e);
                }
            } else {
                // The remaining offered filter is the tab-delimited one; it saves the model's
                // original table data, not the computed layout, with tab separators.
                DataHelper.saveCustom(new TreeMapDataModel(treeMapModel.getOriginalTableModel()), file, "\t", true, true, "");
            }
        }

    }

    /**
     * Falls back to "Export" when there is no properties model or the property is missing, and
     * appends "..." in every case.
     */
    private void updateExportLabel(PropertiesModel propertiesModel) {
        String exportLabel = "Export";
        if (propertiesModel != null && propertiesModel.isAvailable("action.export.label")) {
            exportLabel = (String) propertiesModel.getValue("action.export.label");
        }
        putValue(Action.NAME, exportLabel + "...");
    }
}
