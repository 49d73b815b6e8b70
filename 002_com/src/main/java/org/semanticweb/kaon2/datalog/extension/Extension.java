package org.semanticweb.kaon2.datalog.extension;

/**
 * A relation that stores its tuples: derived tuples are added to it through
 * {@link TupleFilter#matches(Object[])}.
 */
public interface Extension extends TupleFilter {
}
