package com.daltevex.treemap.model;

import java.util.EventListener;

/**
 * Listens to tree map model changes; called on the event dispatch thread.
 */
public interface TreeMapListener extends EventListener {

    void treeMapChanged(TreeMapEvent event);
}
