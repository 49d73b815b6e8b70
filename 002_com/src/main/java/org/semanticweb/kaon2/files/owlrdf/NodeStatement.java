package org.semanticweb.kaon2.files.owlrdf;

/**
 * A statement about a {@link ParsedNode}: its predicate and its object (a node or a literal value),
 * with the position in the file where it was read. The statements of a node form a linked list.
 */
public class NodeStatement {

    public final int line;

    public final int column;

    public final ParsedNode predicate;

    public final Object object;

    /**
     * The next older statement of the same node, or null at the end of the list.
     */
    public NodeStatement next;

    public NodeStatement(int line,int column,ParsedNode predicate,Object object,NodeStatement next) {
        this.line=line;
        this.column=column;
        this.predicate=predicate;
        this.object=object;
        this.next=next;
    }
}
