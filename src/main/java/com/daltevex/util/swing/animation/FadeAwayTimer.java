package com.daltevex.util.swing.animation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * Fades a component out once started: it waits, lowers the component's "alpha" client property
 * from 1 to 0, then hides the component. The component's paint reads that property.
 */
public class FadeAwayTimer extends Timer {
    /** Client property holding the component's opacity as a Float. */
    public static final String ALPHA = "alpha";

    private long fadeStart = -1;

    /**
     * @param delay     milliseconds before the fade begins
     * @param duration  length of the fade in milliseconds
     * @param component the component to fade
     */
    public FadeAwayTimer(int delay, final long duration, final JComponent component) {
        super(40, null);
        setInitialDelay(delay);
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                final long now = System.currentTimeMillis();
                if (fadeStart < 0) {
                    fadeStart = now;
                }
                final float alpha = duration <= 0 ? 0f : Math.max(0f, 1f - (now - fadeStart) / (float) duration);
                component.putClientProperty(ALPHA, alpha);
                component.repaint();
                if (alpha <= 0f) {
                    component.setVisible(false);
                    stop();
                }
            }
        });
    }
}
