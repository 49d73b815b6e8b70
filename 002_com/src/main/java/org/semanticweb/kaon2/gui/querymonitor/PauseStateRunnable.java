package org.semanticweb.kaon2.gui.querymonitor;

/**
 * Sets state through the Swing thread.
 * 
 */
  class PauseStateRunnable implements Runnable {
        /**
         * The pause state.
         */
        final boolean pause;
        
        /**
         * The pause state listener.
         */
        final PauseStateListener listener;
        
        /**
         * Creates a pause state runnable.
         * 
         * @param listener the pause state listener.
         * @param pause <code>true</code> if the execution should be paused, <code>false</code> otherwise.
         */
        PauseStateRunnable(PauseStateListener listener, boolean pause) {
            this.listener = listener;
            this.pause = pause;
        }
        
        /**
         * Modify the pause button state in the Swing thread.
         */
        public void run() {
         listener.panel.pauseButton.setSelected(pause);
        }
    }
