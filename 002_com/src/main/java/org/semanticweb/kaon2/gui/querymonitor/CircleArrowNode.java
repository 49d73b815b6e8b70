package org.semanticweb.kaon2.gui.querymonitor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * The <code>CircleArrowNode</code> class represents a circle node in the query plan graph, marked with an arrow pointing either up or down.
 * 
 */
public class CircleArrowNode extends GraphNode {
    /**
     * The diameter of the circle.
     */
    protected static final int DIAMETER = 20;
    
    /**
     * The inset from the line on one end of the circle.
     */
    protected static final int INSET = 4;
    
    /**
     * The horizontal spread of the arrow head.
     */
    protected static final int ARROW_OFFSET = 4;
    
    /**
     * The length of the arrow head.
     */
    protected static final int ARROW_LENGTH = 7;
    
    /**
     * Direction of arrow.
     */
    protected final boolean pointsUp;
    
    public CircleArrowNode(GraphContext context, int x, int y, boolean pointsUp) {
        super(context);
        this.pointsUp = pointsUp;
        
        this.context.addNode(this);
        
        // the bounds of the circle, vertically centred on y
        this.bounds.x = x;
        this.bounds.y = y - DIAMETER/2;
        this.bounds.width = DIAMETER;
        this.bounds.height = DIAMETER;
    }

    /**
     * Paints the circle and its arrow.
     */
    @Override
    public void paint(Graphics2D g2) {
        Color color = g2.getColor();
        g2.setColor(Color.BLACK);
        
        // draw the circle
        g2.drawOval(bounds.x, bounds.y, bounds.width, bounds.height);

        int centreX = bounds.x + bounds.width/2;
        int top = bounds.y + INSET;
        int bottom = bounds.y + bounds.height - INSET;

        Stroke stroke = g2.getStroke();
        g2.setStroke(RelationNode.STROKE);
        
        // draw the connecting line
        g2.drawLine(centreX, top, centreX, bottom);

        // draw the arrow at the top or bottom depending upon whether it points up or down
        if (pointsUp) {
            // draw the arrow up
            g2.drawLine(centreX, top, centreX - ARROW_OFFSET, top + ARROW_LENGTH);
            g2.drawLine(centreX, top, centreX + ARROW_OFFSET, top + ARROW_LENGTH);

            // also draw the arrow head at the bottom if the flag is set
            if (debugEnabled) {
                g2.drawLine(centreX, bottom, centreX - ARROW_OFFSET, bottom - ARROW_LENGTH);
                g2.drawLine(centreX, bottom, centreX + ARROW_OFFSET, bottom - ARROW_LENGTH);
            }
        } else {
            // draw the arrow down
            g2.drawLine(centreX, bottom, centreX - ARROW_OFFSET, bottom - ARROW_LENGTH);
            g2.drawLine(centreX, bottom, centreX + ARROW_OFFSET, bottom - ARROW_LENGTH);
        }

        g2.setColor(color);
        g2.setStroke(stroke);
    }
}
