package com.daltevex.slider.adapter;

import com.daltevex.interval.IntervalListener;
import com.daltevex.util.range.MBoundedRangeModel;

import javax.swing.SpinnerNumberModel;

/**
 * A spinner model over the start or the end of an MBoundedRangeModel. Setting the start keeps the
 * end, setting the end keeps the start; neither passes the other. The spinner's bounds are the
 * range model's bounds.
 */
public class MBoundedRangeSpinnerAdapter extends SpinnerNumberModel {

    public enum Type { StartValue, EndValue }

    private final Type type;
    private final IntervalListener listener = e -> fireStateChanged();
    private MBoundedRangeModel model;

    public MBoundedRangeSpinnerAdapter(MBoundedRangeModel model, double stepSize, Type type) {
        this(stepSize, type);
        setBoundedRangeModel(model);
    }

    /** An unbound adapter reads 0 until a range model is set. */
    public MBoundedRangeSpinnerAdapter(double stepSize, Type type) {
        this.type = type;
        setStepSize(stepSize);
    }

    /** Moves the listener to the given model and announces the change. */
    public void setBoundedRangeModel(MBoundedRangeModel model) {
        if (this.model != null) {
            this.model.removeIntervalListener(listener);
        }
        this.model = model;
        if (model != null) {
            model.addIntervalListener(listener);
        }
        fireStateChanged();
    }

    private double current() {
        if (model == null) {
            return 0;
        }
        return type == Type.StartValue ? model.getValue() : model.getValue() + model.getExtent();
    }

    public Object getValue() {
        return current();
    }

    public Number getNumber() {
        return current();
    }

    public void setValue(Object value) {
        if (!(value instanceof Number)) {
            throw new IllegalArgumentException("illegal value " + value);
        }
        if (model == null) {
            return;
        }
        final double v = ((Number) value).doubleValue();
        final double start = model.getValue();
        final double end = start + model.getExtent();
        if (type == Type.StartValue) {
            final double s = Math.min(v, end);
            model.setValue(this, s, end - s);
        } else {
            model.setValue(this, start, Math.max(v, start) - start);
        }
    }

    public Comparable getMinimum() {
        return model == null ? null : Math.min(model.getMinimum(), model.getMaximum());
    }

    public Comparable getMaximum() {
        return model == null ? null : Math.max(model.getMinimum(), model.getMaximum());
    }

    public Object getNextValue() {
        return step(getStepSize().doubleValue());
    }

    public Object getPreviousValue() {
        return step(-getStepSize().doubleValue());
    }

    /** The value one step away, or null when the step leads further past a bound. */
    private Object step(double delta) {
        if (model == null) {
            return null;
        }
        final double v = current() + delta;
        if (delta < 0 ? v < (Double) getMinimum() : v > (Double) getMaximum()) {
            return null;
        }
        return v;
    }
}
