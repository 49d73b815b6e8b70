package org.semanticweb.kaon2.apicore;

/**
 * An element that can be interned in an <code>InternPool</code>: the pool finds equal elements by
 * the hash code and the match test given here.
 */
public interface InternableElement {

	/**
	 * @return the hash code of the element's content
	 */
	public int computeHashCode();

	/**
	 * @param element an element of the same class with the same hash code
	 * @return whether the given element has the same content as this one
	 */
	public boolean matches(final InternableElement element);

}
