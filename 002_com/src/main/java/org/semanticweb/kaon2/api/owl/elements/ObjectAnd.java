package org.semanticweb.kaon2.api.owl.elements;

import java.util.Set;

/**
 * The intersection of descriptions.
 */
public interface ObjectAnd extends Description {
	/**
	 * This is a set, so order carries no meaning and duplicates collapse.
	 */
	Set<Description> getDescriptions();
}
