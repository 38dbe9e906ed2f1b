/*
 * Geo renderer for the cartogram package, inheriting all behaviour unchanged.
 */
package com.daltevex.application.treemap.presentation.implementation.cartogram;

import com.daltevex.geo.view.SimpleGeoRenderer;

class CartogramGeoRenderer extends SimpleGeoRenderer {
}
