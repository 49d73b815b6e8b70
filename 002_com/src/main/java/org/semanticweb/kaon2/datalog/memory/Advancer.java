/*
 * Positioning step that a tuple cursor runs after it opens or moves its underlying cursor.
 */
package org.semanticweb.kaon2.datalog.memory;

import org.semanticweb.kaon2.api.KAON2Exception;

public interface Advancer {
    void advance() throws KAON2Exception;
}
