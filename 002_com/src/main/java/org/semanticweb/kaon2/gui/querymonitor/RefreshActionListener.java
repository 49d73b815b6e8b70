package org.semanticweb.kaon2.gui.querymonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The <code>RefreshActionListener</code> class represents a listener that gets activated by the refresh button.
 * 
 */
  class RefreshActionListener implements ActionListener {
        /**
         * The query monitor panel.
         */
        final QueryMonitorPanel panel;

        /**
         * Creates the refresh listener.
         * 
         * @param panel the query monitor panel.
         */
        RefreshActionListener(QueryMonitorPanel panel) {
            this.panel = panel;
        }

        /**
         * Handles a refresh of the display.
         * 
         * @param event the refresh event.
         */
        public void actionPerformed(ActionEvent event) {
            this.panel.refresh();
        }
    }
