/*
 * Paints a tree-map view into an image the size of the view and checks that the pixel at the
 * centre of each leaf's bounds has that leaf's colour. Flat rendering and no labels are chosen
 * first, so only the fill colour lands on those centre pixels.
 */
package com.daltevex.treemap.view;

import static org.junit.Assert.assertEquals;

import com.daltevex.treemap.model.AbstractMTreeMapNode;
import com.daltevex.treemap.model.DefaultMTreeMapModel;
import com.daltevex.treemap.model.DefaultMTreeMapModelTest;
import com.daltevex.treemap.settings.labeling.LabelingFactory;
import com.daltevex.treemap.settings.rendering.RenderingFactory;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class MTreeMapViewTest {

    @Test
    public void paintsLeafColoursWhereTheLeavesAre() throws Exception {
        final DefaultMTreeMapModel model = DefaultMTreeMapModelTest.createModel();
        model.getSettings().setRendering(RenderingFactory.FLAT);
        model.getSettings().setLabeling(LabelingFactory.getInstance().get("None"));
        final MTreeMapView view = new MTreeMapView();
        view.setSize(300, 200);
        view.setModel(model);
        DefaultMTreeMapModelTest.flush();

        // Same 300×200 size as the view, so the model's bounds are pixel coordinates in this
        // image.
        final BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = image.createGraphics();
        view.paint(g);
        g.dispose();
        int leaves = 0;
        for (AbstractMTreeMapNode n : model.breadthFirstIterator(model.getRoot())) {
            if (n.isLeaf()) {
                final Rectangle2D b = model.getBounds(n);
                // Both sides include alpha: Color.getRGB and an ARGB image's getRGB return the
                // full ARGB value.
                assertEquals(model.getColor(n).getRGB(), image.getRGB((int) b.getCenterX(), (int) b.getCenterY()));
                leaves++;
            }
        }
        // Guards against a pass that checked no leaves; the tree built by createModel has three.
        assertEquals(3, leaves);
    }
}
