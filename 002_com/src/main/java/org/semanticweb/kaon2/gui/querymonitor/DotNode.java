/*
 * A fixed-size filled black dot used as a graph node; it adds itself to its context's node list as
 * soon as it is built.
 */
package org.semanticweb.kaon2.gui.querymonitor;

import java.awt.Color;
import java.awt.Graphics2D;

public class DotNode extends GraphNode {

    public DotNode(GraphContext context,int x,int y) {
        super(context);
        this.context.addNode(this);
        bounds.x=x;
        // y is taken as the vertical centre while x stays the left edge, so y=20 gives bounds.y=15
        // and the dot spans 15 to 25.
        bounds.y=(y-(DIAMETER/2));
        bounds.width=DIAMETER;
        bounds.height=DIAMETER;
    }

    @Override
    public void paint(Graphics2D g) {
        Color oldColor=g.getColor();
        g.setColor(Color.BLACK);
        g.fillOval(bounds.x,bounds.y,bounds.width,bounds.height);
        g.setColor(oldColor);
    }

    protected static final int DIAMETER=10;

}
