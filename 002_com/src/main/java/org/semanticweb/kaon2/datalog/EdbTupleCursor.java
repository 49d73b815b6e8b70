package org.semanticweb.kaon2.datalog;

/**
 * The tuple cursor of the extensional database; it is a {@link ResultCursor}.
 */
public interface EdbTupleCursor extends ResultCursor
{
}
