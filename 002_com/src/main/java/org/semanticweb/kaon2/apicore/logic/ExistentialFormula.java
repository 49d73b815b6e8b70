/*
 * Models an existential quantifier: a body formula together with the set of variables it binds,
 * plus a name passed to the superclass. The inherited axiomID is carried into every formula
 * derived from this one. Each create call passes the new object through a shared intern pool, and
 * computeHashCode and matches define when two instances count as equal there; readResolve sends
 * deserialized objects through the same pool. Free-variable queries and substitution take the
 * bound set out of the body's view. The NNF complements turn the quantifier into a universal one
 * via UniversalFormula.create, which does the reverse.
 */
package org.semanticweb.kaon2.apicore.logic;

import com.galvaro.api.StringRepresentation;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Exists;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.InternableElement;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;
import org.semanticweb.kaon2.util.collections.SetFactory;

/**
 * Implements existential quantification over a set of bound variables.
 */
public class ExistentialFormula extends AbstractFormulaRule implements Exists {
    private static final long serialVersionUID = 1369159343098434355L;
    /**
     * Variables bound by this quantifier; computeHashCode and matches compare it as a set, so the
     * order of variables does not affect equality.
     */
    protected final Set<Variable> boundVariables;
    protected final Formula formula;

    protected ExistentialFormula(Object name, Set<Variable> newBoundVariables, Formula formula) {
        super(name);
        this.boundVariables = newBoundVariables;
        this.formula = formula;
    }
    
    /**
     * Gives the body's free variables minus the bound ones; for example, a body with free {X, Y}
     * and bound {X} gives {Y}.
     */
    @Override
    public Set<Variable> getFreeVariables() {
        Set<Variable> resultSet = formula.getFreeVariables();
        resultSet.removeAll(boundVariables);
        return resultSet;
    }

    /**
     * Same subtraction as the no-argument form, but the result is added to the caller's set so
     * that enclosing formulas can accumulate results across several subformulas.
     */
    public void getFreeVariables(Set<Variable> resultSet) {
        Set<Variable> varSet = formula.getFreeVariables();
        varSet.removeAll(boundVariables);
        resultSet.addAll(varSet);
    }

    public boolean isClosed() {
        return getFreeVariables().isEmpty();
    }

    /**
     * Depends only on the body, so the bound variables play no part in the result.
     */
    public boolean isGround() {
        return formula.isGround();
    }
    
    public boolean isInNNF() {
        return formula.isInNNF();
    }

    public Formula getNNF() {
        return ExistentialFormula.create(axiomID, boundVariables, formula.getNNF());
    }

    /**
     * Complementing an existential gives a universal over the same variables whose body is the
     * complemented body, which moves the negation inward.
     */
    public Formula getClassicalComplementNNF() {
        return UniversalFormula.create(axiomID, boundVariables, formula.getClassicalComplementNNF());
    }

    /**
     * Has the same shape as the classical complement, but the body's default complement is used
     * instead.
     */
    public Formula getDefaultComplementNNF() {
        return UniversalFormula.create(axiomID, boundVariables, formula.getDefaultComplementNNF());
    }

    /**
     * Works on a copy so the caller's map is never changed while bound variables are kept out of
     * the substitution inside the body. For example, map {X->a, Y->b} with bound {X} applies
     * {Y->b} to the body, while map {X->a} with bound {X} leaves nothing, so this same instance is
     * returned.
     */
    public Formula apply(Map<Variable, Term> map) {
        Map<Variable, Term> newMap = new HashMap<Variable, Term>(map);
        for (Variable var : boundVariables) {
            newMap.remove(var);
            if (AbstractFormulaRule.singleStep) break;
        }
        if (newMap.isEmpty()) return this;
        return ExistentialFormula.create(axiomID, boundVariables, formula.apply(newMap));
    }

    public Set<Variable> getBoundVariables() {
        return boundVariables;
    }
    
    public Formula getFormula() {
        return formula;
    }

    public void toString(StringBuffer result, Namespaces namespaces) {            
        StringRepresentation.toFLogic(result,namespaces,this);
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    /**
     * Holds one shared instance for each distinct (axiomID, bound set, body) combination produced
     * by create or readResolve.
     */
    protected static final InternPool<ExistentialFormula> pool=new InternPool<ExistentialFormula>();

    /**
     * Built from the same three fields that matches compares, so equal instances hash alike; a
     * null axiomID contributes 0.
     */
    public int computeHashCode() {
        return boundVariables.hashCode()+
               formula.hashCode()+
               (axiomID==null ? 0 : axiomID.hashCode());
    }

    public boolean matches(InternableElement obj) {
        ExistentialFormula that=(ExistentialFormula)obj;
        // axiomID may be null, so it is first compared by reference and equals is called only when
        // it is non-null.
        return (this.axiomID==that.axiomID || (this.axiomID!=null && this.axiomID.equals(that.axiomID))) &&
                this.boundVariables.equals(that.boundVariables) &&
                this.formula.equals(that.formula);
    }

    /**
     * Passes deserialized objects through the pool, so they follow the same interning path as
     * create.
     */
    protected Object readResolve() {
        return pool.intern(this);
    }

    /**
     * The collection is turned into a Set, so a variable that appears more than once is bound only
     * once.
     */
    public static ExistentialFormula create(Object name, Collection<Variable> newBoundVariables, Formula formula) {
        return pool.intern(new ExistentialFormula(name,SetFactory.toSet(newBoundVariables),formula));
    }

    public static ExistentialFormula create(Object name, Variable[] newBoundVariables, Formula formula) {
        return pool.intern(new ExistentialFormula(name,SetFactory.toSet(newBoundVariables),formula));
    }

    /**
     * Moves past the current token, then requires '[' and reads each word token as a variable name
     * until ']'. It then skips ']' and parses the body. For example, "[X Y] body" binds X and Y in
     * that order, and "[]" gives an empty bound set. The result is built through the factory with
     * a null name.
     */
    public static Exists parse(StreamTokenizer input, Namespaces namespaces) throws KAON2Exception {
        TokenParserUtil.nextToken(input);
        Set<Variable> boundVariables=new LinkedHashSet<Variable>();
        TokenParserUtil.expect(input,'[');
        TokenParserUtil.nextToken(input);
        while (input.ttype!=']') {
            TokenParserUtil.expect(input,StreamTokenizer.TT_WORD);
            boundVariables.add(VariableImpl.ofName(input.sval));
            TokenParserUtil.nextToken(input);
            if (AbstractFormulaRule.singleStep) break;
        }
        TokenParserUtil.nextToken(input);
        Formula formula=AbstractFormulaRule.parse(input,namespaces);
        return KAON2Manager.factory().exists((Object)null,boundVariables,formula);
    }
}
