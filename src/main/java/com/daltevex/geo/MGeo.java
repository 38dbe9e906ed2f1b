package com.daltevex.geo;

import com.daltevex.geo.model.GeoModel;
import com.daltevex.geo.view.GeoView;
import com.daltevex.util.java2d.RenderingHintsModel;

import javax.swing.JPanel;
import javax.swing.OverlayLayout;

/**
 * A map panel: its only child is the geo view, which fills it.
 */
public class MGeo extends JPanel {
    private GeoView view;
    private GeoModel model;

    public MGeo(final RenderingHintsModel hints) {
        setLayout(new OverlayLayout(this));
        setView(new GeoView(hints));
    }

    /** Replaces the view; the new one shows the current model. */
    public void setView(final GeoView view) {
        if (this.view != null) {
            remove(this.view);
        }
        this.view = view;
        add(view);
        view.setModel(model);
        revalidate();
        repaint();
    }

    public GeoView getView() {
        return view;
    }

    public void setModel(final GeoModel model) {
        this.model = model;
        view.setModel(model);
    }

    /** The model the view shows, or null before any. */
    public GeoModel getInteractiveModel() {
        return view.getInteractiveModel();
    }
}
