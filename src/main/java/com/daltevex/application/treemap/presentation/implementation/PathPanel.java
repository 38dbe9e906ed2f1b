/*
 * Shows the path from the tree's root to the node selected in a probing selection model, as a row
 * of bordered labels joined by arrow icons. Selection changes only restart a short one-shot timer,
 * and the path is rebuilt when it fires, so a burst of changes leads to a single rebuild. A
 * rebuild removes all children, works out the common node prefix of the collected paths with the
 * root left out, and adds one label per node. The preferred width is kept at 1 and the height is
 * fixed, taken from a placeholder label at construction time.
 */
package com.daltevex.application.treemap.presentation.implementation;

import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.swing.PartialLineBorder;
import com.daltevex.selection.SingleSelection;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SingleSelectionEvent;
import com.daltevex.treemap.model.AbstractMTreeMapNode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.Border;

public class PathPanel extends JPanel {

    private final Timer refreshTimer;
    private SingleSelection<AbstractMTreeMapNode> probingModel;
    private final static ImageIcon arrowIcon = JideIconsFactory.getImageIcon("jide/direction_right.gif");
    private final Dimension basePreferredSize;

    public PathPanel() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        // The timer does not repeat and coalesces its events; each selection change restarts it,
        // so the rebuild runs 30 ms after the last change in a burst.
        refreshTimer = new Timer(30, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                rebuildPath();
            }
        });
        refreshTimer.setRepeats(false);
        refreshTimer.setCoalesce(true);

        // A placeholder label gives the panel its preferred height
        addLabel("Dummy");
        // The placeholder's preferred height is captured before rebuildPath removes it;
        // getPreferredSize depends on this value.
        this.basePreferredSize = super.getPreferredSize();

        rebuildPath();
    }

    private void scheduleRefresh() {
        refreshTimer.restart();
    }

    /**
     * Each call adds a new listener to the given model; no listener is removed from a model set
     * earlier.
     */
    public void setProbingModel(SingleSelection<AbstractMTreeMapNode> probingModel) {
        this.probingModel = probingModel;
        this.probingModel.addSingleSelectionListener(new SingleSelectionListener<AbstractMTreeMapNode>() {
            public void selectionChanged(SingleSelectionEvent<AbstractMTreeMapNode> event) {
                scheduleRefresh();
            }
        });
    }

    private void rebuildPath() {
        removeAll();
        List<Object[]> list = new ArrayList<Object[]>();
        // When the model is active, getSelected is expected to return a node, because the loop
        // below calls getParent on it before any null check.
        if (probingModel != null && probingModel.isActive()) {
            AbstractMTreeMapNode node = probingModel.getSelected();
            List<Object> newList = new ArrayList<Object>();
            // The walk inserts each ancestor at the front, so the array runs from the root down to
            // the selected node.
            do {
                newList.add(0, node);
                node = node.getParent();
            }
            while (node != null);
            list.add(newList.toArray());
        }

        // Common prefix of all paths, without the root
        List<AbstractMTreeMapNode> path = new ArrayList<AbstractMTreeMapNode>();
        // The loop stops at the first index where some path is too short or holds a different
        // node, compared by identity. For the single path root, A, B it skips the root at index 0,
        // adds A and B, and stops at index 3, so the labels read "A > B".
        int nodeIndex = 0;
        if (list.size() > 0) {
            boolean valid;
            do {
                AbstractMTreeMapNode newNode = null;
                valid = true;
                for (Object[] objects : list) {
                    valid &= (objects.length > nodeIndex);
                    if (valid) {
                        if (newNode != null) {
                            if (newNode != objects[nodeIndex]) {
                                valid = false;
                                continue;
                            }
                        }
                        else {
                            newNode = (AbstractMTreeMapNode) objects[nodeIndex];
                        }
                    }
                }
                // Index 0 is always the root, which is left out; a selected root therefore
                // produces no labels at all.
                if (valid && nodeIndex > 0) {
                    path.add(newNode);
                }
                nodeIndex++;
            }
            while (valid);

        }

        for (int i = 0; i < path.size(); i++) {
            AbstractMTreeMapNode node = path.get(i);
            addLabel(node.getLabelName());
            // Arrows go only between labels, never after the last one.
            if (i < path.size() - 1) {
                add(new JLabel(arrowIcon));
            }
        }

        // After removeAll and add, validate lays out the new labels and repaint clears the ones
        // that were removed.
        validate();
        repaint();
    }

    private void addLabel(String labelName) {
        JLabel newLabel = new JLabel(labelName) {
            // A zero minimum width lets BoxLayout shrink labels when the path is wider than the
            // panel, while the height stays at the preferred height.
            public Dimension getMinimumSize() {
                return new Dimension(0, getPreferredSize().height);
            }
        };
        Border border = BorderFactory.createCompoundBorder(
                new PartialLineBorder(Color.gray, 1, true), BorderFactory.createEmptyBorder(2, 2, 2, 2));
        newLabel.setBorder(border);
        add(newLabel);
    }

    /**
     * A preferred width of 1 keeps long paths from widening the enclosing layout; the height stays
     * the placeholder label's height.
     */
    public Dimension getPreferredSize() {
        return new Dimension(1, basePreferredSize.height);
    }
}
