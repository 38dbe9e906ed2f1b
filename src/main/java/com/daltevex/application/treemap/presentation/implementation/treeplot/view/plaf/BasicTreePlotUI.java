/*
 * Paints a tree plot view by running each of its progressive renderers and then each of its
 * ordinary renderers on the same Graphics2D, so later renderers draw over earlier ones. It then
 * draws the rubber-band rectangle as a dashed outline, and, when timing is on, the elapsed paint
 * time. A null task is passed to each renderer, so no cancellation check stops them. The
 * constructor builds a pool that runs at most one worker thread, named after the runtime class.
 */
package com.daltevex.application.treemap.presentation.implementation.treeplot.view.plaf;

import com.daltevex.application.treemap.presentation.implementation.treeplot.view.TreePlotView;
import com.daltevex.application.treemap.presentation.implementation.treeplot.view.renderer.TreePlotRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;

public class BasicTreePlotUI extends TreePlotUI {

    private final boolean forceRepaint = false;

    private boolean opaque = true;

    private final ExecutorService executor;

    public BasicTreePlotUI() {
        // With a core size of 0 and an unbounded queue, the pool never grows past one worker.
        // Submitted tasks wait in the queue and run one at a time, and an idle worker ends after
        // 60 seconds.
        executor = new ThreadPoolExecutor(
                0,
                1,
                60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    // Evaluated once, when the factory is built. It uses the security manager's
                    // thread group if one is installed, else the constructing thread's group.
                    ThreadGroup threadGroup = (System.getSecurityManager() != null) ? System.getSecurityManager().getThreadGroup() : Thread.currentThread().getThreadGroup();

                    @Override
                    public Thread newThread(Runnable runnable) {
                        // The name is the runtime class's simple name, so a SynthTreePlotUI gets
                        // "SynthTreePlotUI" threads. A stack size of 0 means no requested size.
                        Thread thread = new Thread(threadGroup, runnable, self().getClass().getSimpleName(), 0);
                        // A new thread inherits daemon status and priority from the thread that
                        // creates it. Both are reset so the workers are non-daemon and run at
                        // normal priority.
                        if (thread.isDaemon()) {
                            thread.setDaemon(false);
                        }

                        if (thread.getPriority() != Thread.NORM_PRIORITY) {
                            thread.setPriority(Thread.NORM_PRIORITY);
                        }
                        return thread;
                    }
                }
        );
    }

    public void paint(Graphics g, JComponent c) {
        final TreePlotView view = ((TreePlotView) c);

        // The start time is taken before any renderer runs, so the reported time covers all
        // renderers plus the rubber band.
        final long time = System.currentTimeMillis();

        final Graphics2D g2 = (Graphics2D) g;
        view.getSize();

        for (TreePlotRenderer renderer : ((List<TreePlotRenderer>) view.getProgressiveRenderers())) {
            renderer.paint(g2, view, null);
        }

        for (TreePlotRenderer renderer : ((List<TreePlotRenderer>) view.getRenderers())) {
            renderer.paint(g2, view, null);
        }

        if (view.getRubberband() != null) {
            g2.setColor(Color.black);

            final float[] dash1 = {10.0f, 2.0f, 2.0f, 2.0f};
            // The dash pattern is 10 pixels on, 2 off, 2 on, 2 off, repeating, which gives a
            // dash-dot line.
            final BasicStroke pen1 = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dash1, 0.0f);
            // The previous stroke is saved and restored so that later painting on this graphics
            // does not inherit the dashes.
            final Stroke oldPen = g2.getStroke();
            g2.setStroke(pen1);
            g2.draw(view.getRubberbandScreen());
            g2.setStroke(oldPen);
        }


        if (view.isShowTiming()) {
            g2.setColor(Color.red);
            String text = (System.currentTimeMillis() - time) + " milliseconds";
            // The text is drawn 5 pixels from the left edge, with its baseline 5 pixels above the
            // bottom edge.
            g2.drawString(text, 5, view.getSize().height - 5);
        }
    }


    /**
     * Lets the anonymous thread factory refer to the enclosing instance.
     */
    private BasicTreePlotUI self() {
        return this;
    }
}
