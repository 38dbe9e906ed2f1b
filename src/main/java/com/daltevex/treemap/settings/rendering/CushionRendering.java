package com.daltevex.treemap.settings.rendering;

import com.daltevex.treemap.settings.TreeMapSettings;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * Paints a cell as a cushion: a parabolic bump over the cell's bounds, shaded by a directional
 * light. The bump's height is {@code height} times the maximum-height start times half the cell's
 * shorter side; the light comes from (lightSourceX, lightSourceY, lightSourceZ * lightSourceHeight),
 * with lightSourceAmbient as the share of ambient light. Shading is done in device pixels.
 */
final class CushionRendering implements Rendering {

    public void paint(Graphics2D g, Shape shape, Color color, double height, TreeMapSettings settings) {
        AffineTransform at = g.getTransform();
        Rectangle r = at.createTransformedShape(shape).getBounds();
        if (r.width <= 0 || r.height <= 0) {
            return;
        }
        double lx = settings.getLightSourceX();
        double ly = settings.getLightSourceY();
        double lz = settings.getLightSourceZ() * settings.getLightSourceHeight();
        double ll = Math.sqrt(lx * lx + ly * ly + lz * lz);
        if (ll == 0) {
            lz = ll = 1;
        }
        double ambient = Math.max(0, Math.min(1, settings.getLightSourceAmbient()));
        double bump = height * settings.getMaximumHeightInterval().getStart() * Math.min(r.width, r.height) / 2;
        // Only the part inside the clip (or the device) is shaded.
        Shape clip = g.getClip();
        Rectangle v = r.intersection(clip != null ? at.createTransformedShape(clip).getBounds()
                : g.getDeviceConfiguration().getBounds());
        if (v.isEmpty()) {
            return;
        }
        int[] pixels = new int[v.width * v.height];
        int rgb = color.getRGB();
        for (int y = 0; y < v.height; y++) {
            // z = 4 * bump * u(1-u) per axis; the normal is (-dz/dx, -dz/dy, 1)
            double ny = -4 * bump * (r.height - 2 * (v.y - r.y + y + 0.5)) / ((double) r.height * r.height);
            for (int x = 0; x < v.width; x++) {
                double nx = -4 * bump * (r.width - 2 * (v.x - r.x + x + 0.5)) / ((double) r.width * r.width);
                double dot = (nx * lx + ny * ly + lz) / (Math.sqrt(nx * nx + ny * ny + 1) * ll);
                double light = ambient + (1 - ambient) * Math.max(0, dot);
                pixels[y * v.width + x] = (rgb & 0xff000000) | scale(rgb >> 16, light) << 16 | scale(rgb >> 8, light) << 8 | scale(rgb, light);
            }
        }
        BufferedImage image = new BufferedImage(v.width, v.height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, v.width, v.height, pixels, 0, v.width);
        Graphics2D g2 = (Graphics2D) g.create();
        g2.clip(shape);
        g2.setTransform(new AffineTransform());
        g2.drawImage(image, v.x, v.y, null);
        g2.dispose();
    }

    private static int scale(int channel, double light) {
        return Math.min(255, (int) ((channel & 0xff) * light));
    }

    @Override
    public String toString() {
        return "Cushion";
    }
}
