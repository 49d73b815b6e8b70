/*
 * A cancellation flag shared by the thread that asks for a stop and the code doing the work.
 * interrupt() sets a volatile boolean and notifies the registered listeners. Worker code polls
 * isInterrupted, or calls a check method that throws the exception type its caller already
 * handles. NO_INTERRUPT is a shared instance whose interrupt() does nothing, so it never reports
 * an interruption. clear() resets the flag for reuse and leaves the listeners registered.
 */
package org.semanticweb.kaon2.util;

import com.galvaro.obfuscation.ExcludePublicMembers;

import java.util.ArrayList;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;

@ExcludePublicMembers
public final class InterruptFlag implements OntologyFormatHandler.OperationInterrupt {

    /**
     * A single shared instance. Listeners added to it are stored but never called.
     */
    public static final InterruptFlag NO_INTERRUPT;
    static {
        NO_INTERRUPT=new InterruptFlag(true);
    }

    /**
     * The field is volatile so that polling threads see interrupt() without taking the lock the
     * check methods don't use.
     */
    protected volatile boolean m_interrupted;
    /**
     * This is true only for NO_INTERRUPT.
     */
    private final boolean m_noInterrupt;

    private static final String encodedStrings;

    public InterruptFlag() {
        this(false);
    }

    private InterruptFlag(final boolean noInterrupt) {
        m_noInterrupt=noInterrupt;
    }

    /**
     * Clearing is not synchronized, and it does not notify listeners.
     */
    public void clear() {
        m_interrupted=false;
    }

    /**
     * Listeners are called in registration order while the monitor is held, so an add or remove on
     * another thread waits until notification ends.
     */
    public synchronized void interrupt() {
        // Returning first leaves the flag false and skips the listeners.
        if (m_noInterrupt) return;
        m_interrupted=true;
        if (_listeners!=null) {
            for (InterruptListener listener: _listeners) {
                listener.interrupt();
                if (KAON2VisitorAdapter.loopBreak) break;
            }
        }
    }

    public boolean isInterrupted() {
        return m_interrupted;
    }

    public void checkInterrupted() throws InterruptedException {
        if (m_interrupted) throw new InterruptedException();
    }

    public void checkInterruptedKAON2() throws KAON2Exception {
        // The message is fixed, and an InterruptedException is attached as the cause.
        if (m_interrupted) throw new KAON2Exception(encodedStrings, new InterruptedException());
    }

    public void checkInterruptedSAX() throws org.xml.sax.SAXException {
        if (m_interrupted) {
            // The cause is set to an InterruptedException, so callers can tell cancellation apart
            // from a parse failure through getCause.
            final org.xml.sax.SAXException exception=new org.xml.sax.SAXException(encodedStrings);
            exception.initCause(new InterruptedException());
            throw exception;
        }
    }

    /**
     * This stays null until the first listener is added.
     */
    private ArrayList<InterruptListener> _listeners;

    /**
     * Add InterruptListener. Thread-safe.
     */
    public synchronized void addInterruptListener(final InterruptListener listener) {
        // Duplicates are allowed. A listener added twice is called twice, and each remove takes
        // out one occurrence.
        if (_listeners == null) _listeners = new ArrayList<InterruptListener>();
        _listeners.add(listener);
    }

    /**
     * Remove InterruptListener. Thread-safe.
     */
    public synchronized boolean removeInterruptListener(final InterruptListener listener) {
        // Returns false when no listener was ever added or the listener is not present.
        if (_listeners!=null) return _listeners.remove(listener);
        return false;
    }

    // Decodes the XOR-obfuscated message string.
    static {
        // Each character is XORed with a key chosen by its index mod 5, and the result is
        // interned.
        char[] buf;
        int index;
        int key;
        buf = "".toCharArray();
        index = 0;
        while (index < buf.length) {
            switch (index % 5) {
                case 0: key = 104; break;
                case 1: key = 11; break;
                case 2: key = 96; break;
                case 3: key = 127; break;
                default: key = 23; break;
            }
            buf[index] = (char) (buf[index] ^ key);
            index++;
        }
        encodedStrings = new String(buf).intern();
    }
}
