package org.semanticweb.kaon2.datalog.extension;

/**
 * A relation that has the ability to test a tuple.
 */
public interface TupleFilter extends Relation {
    boolean matches(Object[] conditions);
}
