package org.semanticweb.kaon2.api.owl.elements;

import java.util.Set;
import org.semanticweb.kaon2.api.logic.Constant;

/**
 * A data range given by its values.
 */
public interface DataOneOf extends DataRange {
	/**
	 * This is a set, so repeated values count once.
	 */
	Set<Constant> getLiteralValues();
}
