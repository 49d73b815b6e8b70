/*
 * A Runnable wrapper that calls the frame's performRefresh method when run.
 */
package org.semanticweb.kaon2.gui.querymonitor;

class RefreshTask implements Runnable {

    final QueryMonitorFrame frame;

    RefreshTask(QueryMonitorFrame frame) {
        this.frame=frame;
    }

    public void run() {
        frame.performRefresh();
    }

}
