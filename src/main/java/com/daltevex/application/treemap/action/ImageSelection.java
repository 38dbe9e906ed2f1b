/*
 * Wraps one image as clipboard content offering only the image flavor, so getTransferData hands
 * back the held image for that flavor and throws UnsupportedFlavorException for any other.
 */
package com.daltevex.application.treemap.action;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Hands an image to the clipboard. Only the image flavor is offered.
 */
class ImageSelection implements Transferable {
    private final Image image;

    public ImageSelection(Image image) {
        this.image = image;
    }

    public DataFlavor[] getTransferDataFlavors() {
        // A new array on each call, so a caller changing it cannot alter what later calls offer.
        return new DataFlavor[]{DataFlavor.imageFlavor};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DataFlavor.imageFlavor.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        // Reuses the same flavor check, so what is offered and what is returned cannot drift
        // apart.
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return image;
    }
}
