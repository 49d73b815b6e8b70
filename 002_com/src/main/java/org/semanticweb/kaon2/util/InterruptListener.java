package org.semanticweb.kaon2.util;

/**
 * Is told when an <code>InterruptFlag</code> is interrupted.
 */
public interface InterruptListener {

    void interrupt();

}
