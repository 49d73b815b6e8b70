/*
 * An immutable list cell that pairs a DatalogCompiler with the next cell, so contexts can be
 * chained by passing an existing node.
 */
package org.semanticweb.kaon2.reasoner.abox;

import org.semanticweb.kaon2.datalog.DatalogCompiler;

public class RuleContextNode {

    public final DatalogCompiler context;
    public final RuleContextNode next;

    public RuleContextNode(DatalogCompiler context, RuleContextNode next) {
        this.context = context;
        this.next = next;
    }

}
