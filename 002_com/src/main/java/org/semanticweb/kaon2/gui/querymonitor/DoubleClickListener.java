package org.semanticweb.kaon2.gui.querymonitor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.datalog.extension.Relation;

/**
 * The <code>DoubleClickListener</code> class represents a mouse event listener activated by a double click that opens the details window for the relation clicked on.
 * 
 */
class DoubleClickListener extends MouseAdapter {
    
    /**
     * The query monitor frame.
     */
    final QueryMonitorFrame frame;

    /**
     * Constructs the listener.
     * 
     * @param frame the query monitor frame.
     */
    DoubleClickListener(QueryMonitorFrame frame) {
        this.frame = frame;
    }

    /**
     * Handles a double click on a relation node in the graph.
     * 
     * @param event the mouse event.
     */
    @Override
    public void mouseClicked(MouseEvent event) {
        if (event.getClickCount() == 2) {
            GraphNode node = frame.nodeAt(event.getPoint().x, event.getPoint().y);

            // node clicked on
            if (node instanceof RelationNode) {
                RelationNode relationNode = (RelationNode) node;

                try {
                    Relation relation = relationNode.getRelation();
                    new RelationDetailsFrame(relation, frame.getStore(), frame.graph.getRuleEngine(), frame.graph.labelFor(relation));

                } catch (KAON2Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }
}
