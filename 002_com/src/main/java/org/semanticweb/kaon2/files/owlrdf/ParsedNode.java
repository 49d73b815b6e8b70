package org.semanticweb.kaon2.files.owlrdf;

/**
 * A resource of an RDF/XML document being read by {@link FileFilter}: the kinds it was typed with (as flags),
 * the values of the list, restriction and atom properties, and its other statements.
 */
public class ParsedNode {

    /** The URI or blank node name. */
    public final String name;

    /** The kinds of the node, as the FLAG_ constants of {@link FileFilter}. */
    public int flags;

    /** The first list element, or the main operand. */
    public ParsedNode first;

    /** The rest of the list, or the second operand. */
    public ParsedNode rest;

    /** The value: a list element, a literal, or a restriction value. */
    public Object value;

    /** The other statements, most recent first. */
    public NodeStatement statements;

    public ParsedNode(String name) {
        this.name=name;
    }

    public boolean hasFlag(int flag) {
        return (flags & flag)!=0;
    }

    /**
     * This is the same test as hasFlag. For a single-bit mask all three tests agree. A mask of 0
     * gives false here but true in hasAllFlags.
     */
    public boolean hasAnyFlag(int mask) {
        return (flags & mask)!=0;
    }

    public boolean hasAllFlags(int mask) {
        return (flags & mask)==mask;
    }

    public void setFlag(int flag) {
        flags|=flag;
    }

    public void addStatement(int line,int column,ParsedNode predicate,Object object) {
        // Pushes at the front, so statements runs newest first and getAttribute finds the latest
        // statement for a predicate.
        statements=new NodeStatement(line,column,predicate,object,statements);
    }

    /**
     * Returns the object of the first statement with the given predicate, or <code>null</code>.
     */
    public Object getAttribute(String predicateName) {
        for (NodeStatement statement=statements;statement!=null;statement=statement.next)
            if (statement.predicate.name.equals(predicateName))
                return statement.object;
        return null;
    }

    /**
     * Describes the node for error messages.
     */
    public String describe() {
        // For example, name "_:b1" with flags 5 gives "(_:b1, kinds 0x5)".
        return "("+name+", kinds 0x"+Integer.toHexString(flags)+")";
    }

    public String toString() {
        return name;
    }
}
