package org.semanticweb.kaon2.gui.querymonitor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.datalog.BuiltinRegistry;
import org.semanticweb.kaon2.datalog.extension.Relation;

/**
 * The <code>QueryMonitorFrame</code> class is the query monitor window: the graph of the relations of a query's evaluation plan above
 * the controls and the rows of the query's result. Double-clicking a relation opens its details.
 * 
 */
public class QueryMonitorFrame extends JFrame {

    /**
     * The graph of the evaluation plan.
     */
    final GraphContext graph;

    /**
     * The panel with the controls and the result rows.
     */
    final QueryMonitorPanel panel;

    /**
     * The component the graph is drawn on.
     */
    protected final JPanel graphPanel;

    /**
     * Opens the window on the result relation of a query.
     * 
     * @param graph the graph of the evaluation plan
     * @param result the relation holding the query's answers
     * @param pauseController pauses and resumes the evaluation
     * @throws KAON2Exception if the result relation cannot be read
     */
    public QueryMonitorFrame(GraphContext graph,Relation result,PauseController pauseController) throws KAON2Exception {
        super(graph.labelFor(result));
        this.graph=graph;
        new RelationNode(graph,result,20,30);
        graphPanel=new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                // Nodes are painted in iteration order, so later nodes are drawn over earlier
                // ones.
                for (Iterator<GraphNode> iterator=QueryMonitorFrame.this.graph.nodeIterator();iterator.hasNext();)
                    iterator.next().paint((Graphics2D)g);
            }
        };
        graphPanel.setPreferredSize(new Dimension(600,200));
        graphPanel.addMouseListener(new DoubleClickListener(this));
        panel=new QueryMonitorPanel(this,pauseController);
        // Has to be set before performRefresh below, which reads the result from the task.
        panel.task.result=result;
        getContentPane().add(new JSplitPane(JSplitPane.VERTICAL_SPLIT,new JScrollPane(graphPanel),panel),BorderLayout.CENTER);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        performRefresh();
        pack();
        setVisible(true);
    }

    /**
     * Returns the node at the given point of the graph, or <code>null</code>.
     */
    public GraphNode nodeAt(int x,int y) {
        // Keeps the last node that contains the point, which is the one painted on top where nodes
        // overlap.
        GraphNode found=null;
        for (Iterator<GraphNode> iterator=graph.nodeIterator();iterator.hasNext();) {
            GraphNode node=iterator.next();
            if (node.bounds.contains(x,y))
                found=node;
        }
        return found;
    }

    public BuiltinRegistry getStore() {
        return graph.store;
    }

    /**
     * Asks for the window to be brought up to date in the Swing thread.
     */
    public void refresh() {
        // The update runs later on the Swing event thread, not in the caller's thread.
        SwingUtilities.invokeLater(new RefreshTask(this));
    }

    /**
     * Rereads the result rows and redraws the graph.
     */
    public void performRefresh() {
        try {
            // A cleared result shows an empty table. A failure to read the result is only printed,
            // and the graph is still repainted.
            panel.showResult(panel.task.result==null ? null : new QueryResultTableModel(panel.task.result,graph.getNamespaces(),graph.getRuleEngine()));
        } catch (KAON2Exception exception) {
            exception.printStackTrace();
        }
        graphPanel.repaint();
    }
}
