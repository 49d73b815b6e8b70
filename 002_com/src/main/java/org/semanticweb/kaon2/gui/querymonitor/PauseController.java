/*
 * A monitor that lets one thread block in pauseAndWait until another thread calls
 * setPaused(false), and tells registered listeners whenever setPaused is called.
 */
package org.semanticweb.kaon2.gui.querymonitor;

import javax.swing.event.EventListenerList;

public class PauseController {

    public synchronized void setPaused(boolean paused) {
        this.paused=paused;
        // Wakes any thread in pauseAndWait so it rechecks the flag; listeners then run on the
        // calling thread while the lock is still held.
        notifyAll();
        firePauseChanged(this.paused);
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    public synchronized void pauseAndWait() {
        // Unlike setPaused, this does not notify listeners.
        paused=true;
        // The loop guards against spurious wakeups and against notifications from setPaused(true).
        while (paused==true) {
            try {
                wait();
            } catch (InterruptedException interruptedException) {
                // On interrupt the pause is dropped and the interrupt flag is restored, so callers
                // can still see it.
                paused=false;
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public synchronized void addPauseListener(PauseListener listener) {
        listeners.add(PauseListener.class,listener);
    }

    protected void firePauseChanged(boolean paused) {
        PauseListener[] list=listeners.getListeners(PauseListener.class);
        for (int i=0;i<list.length;i++) {
            list[i].onPauseChanged(paused);
        }
    }

    protected final EventListenerList listeners=new EventListenerList();

    protected boolean paused=false;

}
