package com.galvaro.flogic.flparser.compilernodes;

import com.galvaro.flogic.flparser.hornnodes.ConjunctNode;
import com.galvaro.flogic.flparser.terms.FLogicTerm;

import java.util.List;

/**
 * A fact, a rule or a query. A fact has an empty body, a query has no head.
 */
public class RuleNode extends ExpressionNode {

    private final FLogicTerm id;

    private final List<ConjunctNode> head;

    private final List<ConjunctNode> body;

    /**
     * @param id the rule id, or null
     * @param head the conjuncts of the head, null for a query
     * @param body the conjuncts of the body
     */
    public RuleNode(FLogicTerm id, List<ConjunctNode> head, List<ConjunctNode> body) {
        // A null head marks a query; a fact has an empty body list, not null.
        this.id = id;
        this.head = head;
        this.body = body;
    }

    /**
     * @return the rule id, or null
     */
    public FLogicTerm getTerm() {
        return id;
    }

    public List<ConjunctNode> getHead() {
        return head;
    }

    public List<ConjunctNode> getBody() {
        return body;
    }

    public boolean isQuery() {
        return head == null;
    }

    protected void acceptParts(CompilerNodeVisitor visitor) {
        // Order id, head, body, as in @{id} head :- body.
        if (id != null)
            id.accept(visitor);
        if (head != null)
            for (ConjunctNode literal : head)
                literal.accept(visitor);
        for (ConjunctNode literal : body)
            literal.accept(visitor);
    }
}
