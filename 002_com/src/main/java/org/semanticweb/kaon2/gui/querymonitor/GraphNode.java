package org.semanticweb.kaon2.gui.querymonitor;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * The <code>GraphNode</code> class is the base of the nodes drawn in the query plan graph.
 * 
 */
public abstract class GraphNode {
    /**
     * When set, nodes are drawn with their debugging marks.
     */
    public static boolean debugEnabled;

    /**
     * The graph the node belongs to.
     */
    protected final GraphContext context;

    /**
     * The area the node covers.
     */
    protected final Rectangle bounds=new Rectangle();

    public GraphNode(GraphContext context) {
        this.context=context;
    }

    /**
     * Returns the rectangle itself, not a copy, so the node's area is set through it. nodeAt tests
     * points against it.
     */
    public Rectangle getBounds() {
        return bounds;
    }

    /**
     * Paints the node.
     */
    public abstract void paint(Graphics2D g2);
}
