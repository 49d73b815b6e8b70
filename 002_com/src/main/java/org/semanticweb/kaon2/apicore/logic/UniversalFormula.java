/*
 * Models a universal quantifier: a body formula together with the set of variables it binds, plus
 * a name passed to the superclass. The inherited axiomID is carried into every formula derived
 * from this one. It mirrors ExistentialFormula. Free variables and substitution leave out the
 * bound set, and the NNF complements produce an existential via ExistentialFormula.create. Each
 * create call passes the new object through a shared intern pool, using computeHashCode and
 * matches as the equality rule, and readResolve sends deserialized objects through the same pool.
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
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.InternableElement;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;
import org.semanticweb.kaon2.util.collections.SetFactory;

/**
 * Realises universal quantification over a set of bound variables.
 */
public class UniversalFormula extends AbstractFormulaRule implements Forall {
    private static final long serialVersionUID = 7438813773697523394L;
    /**
     * Variables bound by this quantifier; equality and hashing compare it as a set, so the order
     * of variables does not matter.
     */
    protected final Set<Variable> boundVariables;
    protected final Formula formula;

    protected UniversalFormula(Object name, Set<Variable> boundVariables, Formula formula) {
        super(name);
        this.boundVariables = boundVariables;
        this.formula = formula;
    }

    /**
     * Gives the body's free variables minus the bound ones; for example, a body with free {X, Z}
     * and bound {Z} gives {X}.
     */
    @Override
    public Set<Variable> getFreeVariables() {
        Set<Variable> resultSet = formula.getFreeVariables();
        resultSet.removeAll(boundVariables);
        return resultSet;
    }

    /**
     * Adds the same difference into the caller's set, so enclosing formulas can collect free
     * variables from several parts.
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
    
    public Set<Variable> getBoundVariables() {
        return boundVariables;
    }

    public Formula getFormula() {
        return formula;
    }

    public boolean isInNNF() {
        return formula.isInNNF();
    }

    public Formula getNNF() {
        return UniversalFormula.create(axiomID, boundVariables, formula.getNNF());
    }

    /**
     * Complementing a universal gives an existential over the same variables whose body is the
     * complemented body, which moves the negation inward.
     */
    public Formula getClassicalComplementNNF() {
        return ExistentialFormula.create(axiomID, boundVariables, formula.getClassicalComplementNNF());
    }

    /**
     * Has the same shape as the classical complement, but the body's default complement is used
     * instead.
     */
    public Formula getDefaultComplementNNF() {
        return ExistentialFormula.create(axiomID, boundVariables, formula.getDefaultComplementNNF());
    }

    /**
     * Works on a copy so the caller's map is never changed while bound variables are kept out of
     * the body's substitution. For example, map {Z->c} with bound {Z} leaves nothing, so this
     * instance is returned, while map {X->a, Z->c} applies {X->a} to the body.
     */
    public Formula apply(Map<Variable, Term> map) {
        Map<Variable, Term> newMap = new HashMap<Variable, Term>(map);
        for (Variable var : boundVariables) {
            newMap.remove(var);
            if (AbstractFormulaRule.singleStep) break;
        }
        if (newMap.isEmpty()) return this;
        return UniversalFormula.create(axiomID, boundVariables, formula.apply(newMap));
    }

    public void toString(StringBuffer result, Namespaces namespaces) {
        StringRepresentation.toFLogic(result, namespaces, this);
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    protected static final InternPool<UniversalFormula> pool=new InternPool<UniversalFormula>();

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
        UniversalFormula that=(UniversalFormula)obj;
        // The axiomID is first compared by reference, so two null IDs count as equal without
        // calling equals.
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
     * The collection is turned into a Set, so a repeated variable is bound only once.
     */
    public static UniversalFormula create(Object name, Collection<Variable> boundVariables, Formula formula) {
        return pool.intern(new UniversalFormula(name,SetFactory.toSet(boundVariables),formula));
    }

    public static UniversalFormula create(Object name, Variable[] boundVariables, Formula formula) {
        return pool.intern(new UniversalFormula(name,SetFactory.toSet(boundVariables),formula));
    }

    /**
     * Moves past the current token, then requires '[' and reads word tokens as variable names
     * until ']', then skips ']' and parses the body. For example, "[X] body" binds X, and "[]"
     * gives an empty bound set. The result is built through the factory with a null name.
     */
    public static Forall parse(StreamTokenizer input, Namespaces namespaces) throws KAON2Exception {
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
        return KAON2Manager.factory().forall((Object)null,boundVariables,formula);
    }
}
