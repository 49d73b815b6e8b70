/*
 * Callback interface that receives the new paused state from PauseController.
 */
package org.semanticweb.kaon2.gui.querymonitor;

import java.util.EventListener;

public interface PauseListener extends EventListener {

    public void onPauseChanged(boolean paused);

}
