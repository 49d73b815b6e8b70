package org.semanticweb.kaon2.gui.querymonitor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.datalog.extension.Relation;

/**
 * The <code>RelationNode</code> class represents a relation of the query plan graph, drawn as a box with its label.
 * 
 */
public class RelationNode extends GraphNode {
    /**
     * The stroke of the lines drawn by the nodes.
     */
    public static final Stroke STROKE=new BasicStroke(1.5f);

    /**
     * The padding around the label.
     */
    protected static final int PADDING=6;

    protected final Relation relation;

    protected final String label;

    public RelationNode(GraphContext context,Relation relation,int x,int y) throws KAON2Exception {
        super(context);
        this.relation=relation;
        this.label=context.labelFor(relation);
        context.register(relation,this);
        bounds.x=x;
        bounds.y=y-10;
        // This is a first width, 8 pixels per character, used until paint measures the label. For
        // example, "abc" gives 8*3+2*6 = 36. The box is 20 high and centred on y.
        bounds.width=8*label.length()+2*PADDING;
        bounds.height=20;
    }

    public Relation getRelation() {
        return relation;
    }

    @Override
    public void paint(Graphics2D g2) {
        Color color=g2.getColor();
        Stroke stroke=g2.getStroke();
        FontMetrics metrics=g2.getFontMetrics();
        // The width is measured again on every paint with the real font, so it can differ from the
        // width set in the constructor.
        bounds.width=metrics.stringWidth(label)+2*PADDING;
        g2.setColor(Color.WHITE);
        g2.fill(bounds);
        g2.setColor(Color.BLACK);
        g2.setStroke(STROKE);
        g2.draw(bounds);
        // This baseline centres the text in the box: y + (20 + ascent - descent) / 2.
        g2.drawString(label,bounds.x+PADDING,bounds.y+(bounds.height+metrics.getAscent()-metrics.getDescent())/2);
        // The caller's colour and stroke are restored so the next node paints with them.
        g2.setColor(color);
        g2.setStroke(stroke);
    }
}
