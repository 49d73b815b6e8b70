/*
 * Holds one literal in a singly linked chain that a null next ends; only the visited flag, false
 * at first, can change.
 */
package org.semanticweb.kaon2.apicore.logic;

import org.semanticweb.kaon2.api.logic.Literal;

/**
 * A node representing a literal.
 */
public class LiteralNode {
    protected final Literal literal;
    protected final LiteralNode next;
    protected boolean visited;

    public LiteralNode(Literal literal, LiteralNode next) {
        this.literal=literal;
        this.next=next;
        this.visited=false;
    }
}
