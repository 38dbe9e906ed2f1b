package com.daltevex.timing;

import org.jdesktop.animation.timing.Animator;

/**
 * Creates animators for range changes.
 */
public final class TimingHelper {

    private TimingHelper() {
    }

    /**
     * Cancels {@code previous} if it runs (without jumping to its end) and returns a new, not yet started
     * animator of the given duration, or null for a duration of 0 or less (then the caller sets values at
     * once). With {@code smooth} the animation speeds up at the start and slows down at the end.
     */
    public static Animator getAnimator(final Animator previous, final int durationMillis, final boolean smooth) {
        if (previous != null && previous.isRunning()) {
            previous.cancel();
        }
        if (durationMillis <= 0) {
            return null;
        }
        final Animator animator = new Animator(durationMillis);
        if (smooth) {
            animator.setAcceleration(0.3f);
            animator.setDeceleration(0.3f);
        }
        return animator;
    }
}
