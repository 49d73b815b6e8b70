package org.semanticweb.kaon2.gui.querymonitor;

import javax.swing.SwingUtilities;

/**
 * The <code>PauseStateListener</code> class represents a listener for changes in the pause state.
 * 
 */
  class PauseStateListener implements PauseListener {
        /**
         * The query monitoring panel.
         */
        final QueryMonitorPanel panel;

        /**
         * Creates a pause state listener.
         * 
         * @param panel the query monitoring panel.
         */
        PauseStateListener(QueryMonitorPanel panel) {
            this.panel = panel;
        }

        /**
         * When the pause state is changed, update the pause button in the Swing thread.
         * 
         * @param pause <code>true</code> if pause else <code>false</code>.
         */
        public void onPauseChanged(final boolean pause) {
            SwingUtilities.invokeLater(new PauseStateRunnable(this, pause));
        }
    }
