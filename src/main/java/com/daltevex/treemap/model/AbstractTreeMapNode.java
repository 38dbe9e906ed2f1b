package com.daltevex.treemap.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain tree node with parent and child links.
 */
public abstract class AbstractTreeMapNode {

    protected AbstractTreeMapNode parent;
    protected final List<AbstractTreeMapNode> children = new ArrayList<AbstractTreeMapNode>();

    public AbstractTreeMapNode getParent() {
        return parent;
    }

    public abstract boolean isLeaf();

    /** The nodes from the root down to this node, root first. */
    public AbstractTreeMapNode[] getPath() {
        int depth = 0;
        for (AbstractTreeMapNode n = this; n != null; n = n.parent) {
            depth++;
        }
        final AbstractTreeMapNode[] path = new AbstractTreeMapNode[depth];
        for (AbstractTreeMapNode n = this; n != null; n = n.parent) {
            path[--depth] = n;
        }
        return path;
    }
}
