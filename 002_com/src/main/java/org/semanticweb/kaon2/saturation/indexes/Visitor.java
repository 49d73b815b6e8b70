/*
 * Receives each value found by a match, with its count and both positions with their bindings.
 */
package org.semanticweb.kaon2.saturation.indexes;

import org.semanticweb.kaon2.saturation.Binding;
import org.semanticweb.kaon2.saturation.Position;

public interface Visitor <F> {
    
    public void visit(F matchedValue, int matchCount, Position firstPosition, Binding firstBinding, Position secondPosition, Binding secondBinding);
    
}
