/*
 * Marker for types that travel as Java-serialized objects; it adds nothing beyond Serializable.
 */
package com.galvaro.collab.transport;

import java.io.Serializable;

public interface Transportable extends Serializable {

}
