package org.semanticweb.kaon2.gui.querymonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The <code>ClearActionListener</code> class represents a listener that gets activated by the clear button.
 * 
 */    
  class ClearActionListener implements ActionListener {
        /**
         * The query monitor panel.
         */
        final QueryMonitorPanel panel;

        /**
         * Creates a listener.
         */
        ClearActionListener(QueryMonitorPanel panel) {
            this.panel = panel;
        }

        /**
         * Handles an action event when the clear button is clicked.
         * 
         * @param event the clear event.
         */
        public void actionPerformed(ActionEvent event) {
            panel.task.clear();
        }
    }
