/*
 * An action listener that forwards any action event it receives to the frame's refresh method.
 */
package org.semanticweb.kaon2.gui.querymonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshAction implements ActionListener {

    final QueryMonitorFrame frame;

    RefreshAction(QueryMonitorFrame frame) {
        this.frame=frame;
    }

    public void actionPerformed(ActionEvent event) {
        frame.refresh();
    }

}
