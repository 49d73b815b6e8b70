package org.semanticweb.kaon2.reasoner;

import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.datalog.DatalogCompiler;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.RuleVisitor;
import org.semanticweb.kaon2.datalog.extension.Relation;
import org.semanticweb.kaon2.datalog.extension.TupleCursor;

public class PredicateExtension implements Relation {

    protected final PredicateSymbol predicateSymbol;

    protected final int predicateIndex;

    /**
     * The model being used.
     */
    final RuleModel ruleModel;

    /**
     * Constructs a predicate extension with the given predicate symbol.
     * 
     * @param model The model being used.
     * @param predicateSymbol A predicate symbol.
     */
    public PredicateExtension(RuleModel model, PredicateSymbol predicateSymbol) {
        this.ruleModel = model;
        this.predicateSymbol = predicateSymbol;
        this.predicateIndex = Integer.parseInt(this.predicateSymbol.getURI().substring(PredicateExtension.uriPrefix.length() + 1));
    }

    /**
     * Returns the index parsed from the URI of the predicate symbol.
     * 
     * @return The index parsed from the URI of the predicate symbol.
     */
    public int getPredicateIndex() {
        return this.predicateIndex;
    }

    /**
     * Returns the predicate that this extension is associated with.
     * 
     * @return The predicate that this extension is associated with.
     */
    public Predicate getPredicate() {
        return this.predicateSymbol;
    }

    /**
     * Returns the context of this extension factory.
     * 
     * @return The context of this extension factory.
     */
    public DatalogCompiler getCompiler() {
        return this.ruleModel;
    }

    /**
     * Determines whether the extension is recursive.
     * 
     * @return Always <code>false</code>.
     */
    public boolean isRecursive() {
        return false;
    }

    /**
     * Returns the arity of the extension.
     * 
     * @return The arity of the extension.
     */
    public int getArity() {
        return 2;
    }

    /**
     * Determines whether this extension is enumerable.
     * 
     * @return Always <code>false</code>.
     */
    public boolean isFinal() {
        return false;
    }

    /**
     * Estimates the cost of computing the extension for the given bindings.
     * 
     * @param literal The literal to evaluate.
     * @param bindings The bindings to the arguments.
     * @return The cost estimation.
     */
    public int matchLiteral(Literal literal, boolean[] bindings) {
        return (!(bindings[0] || bindings[1]) ? -10 : 0);
    }

    /**
     * Instantiates an instance of the extension.
     * 
     * @param visitor A visitor, possibly <code>null</code>.
     * @param tuple The execution context.
     * @param bindings A bit vector indicating which of the arguments are bound.
     * @param indexes Index specifications, possibly <code>null</code>.
     * @return An instance of the extension.
     */
    public TupleCursor createCursor(RuleVisitor visitor, ExecutionContext tuple, boolean[] bindings, int[][] indexes) {
        return visitor == null ? new ExtensionCursor(this, tuple, bindings, indexes) : (TupleCursor) new NotifyingCursor(this, visitor, tuple, bindings, indexes);
    }

    private static final String uriPrefix = (new String(new char[] {  })).intern();
}
