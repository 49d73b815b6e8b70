/*
 * Represents a rule as a head array and a body array of formulas, plus a flag telling whether the
 * head is conjunctive; the axiom ID is kept by the superclass. The whole-array getters return new
 * arrays, while the indexed getters hand out the stored elements. The literal variants cast and
 * throw ClassCastException when an element is not a TLiteral. Operations that would transform or
 * analyse the rule throw UnsupportedOperationException.
 */
package com.galvaro.collab.transport.logic;

import com.galvaro.api.StringRepresentation;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Variable;

public class TRule extends TFormulaWithID implements Rule {
    private static final long serialVersionUID = -8902458328702207189L;

    private final TFormula[] _head;
    private final boolean _isHeadConjunctive;
    private final TFormula[] _body;

    public TRule(Object axiomID, TFormula[] head, boolean isConjunctive, TFormula[] body) {
        super(axiomID);
        _head = head;
        _isHeadConjunctive = isConjunctive;
        _body = body;
    }

    /**
     * Adds nothing to the set; the head and body variables are gathered by getBoundVariables
     * instead.
     */
    public void getFreeVariables(Set<Variable> variables) {
    }

    public boolean isClosed() { return true; }

    /**
     * Ground only when every head formula and every body formula is ground; an empty head and an
     * empty body give true.
     */
    public boolean isGround() {
        for (Formula f : _head) if (!f.isGround()) return false;
        for (Formula f : _body) if (!f.isGround()) return false;
        return true;
    }

    public TFormula[] getHeadFormulae() {
        return _head.clone();
    }

    public TLiteral[] getHeadLiterals() throws ClassCastException {
        // Fills a fresh array of the same length, so the stored head is untouched. A non-literal
        // element stops the copy with ClassCastException.
        TLiteral[] r = new TLiteral[_head.length];
        for (int i = 0; i < _head.length; ++i) r[i] = (TLiteral)_head[i];
        return r;
    }

    public int getHeadLength() {
        return _head.length;
    }

    public TFormula getHeadFormula(int index) {
        return _head[index];
    }

    public TLiteral getHeadLiteral(int index) throws ClassCastException {
        return (TLiteral)_head[index];
    }

    public boolean isHeadConjunctive() {
        return _isHeadConjunctive;
    }

	public TFormula[] getBodyFormulae() {
        return _body.clone();
    }

    public TLiteral[] getBodyLiterals() throws ClassCastException {
        TLiteral[] r = new TLiteral[_body.length];
        for (int i = 0; i < _body.length; ++i) r[i] = (TLiteral)_body[i];
        return r;
    }

    public int getBodyLength() {
        return _body.length;
    }

    public TFormula getBodyFormula(int index) {
		return _body[index];
	}

	public TLiteral getBodyLiteral(int index) throws ClassCastException {
        return (TLiteral)_body[index];
    }

    /**
     * Head variables come first, then body variables; LinkedHashSet keeps each one once, in
     * first-seen order.
     */
    public Set<Variable> getBoundVariables() {
        LinkedHashSet<Variable> r = new LinkedHashSet<Variable>();
        for (Formula f : _head) f.getFreeVariables(r);
        for (Formula f : _body) f.getFreeVariables(r);
        return r;
    }

    /**
     * The replace, normalisation and analysis methods all throw UnsupportedOperationException, and
     * final stops subclasses from overriding them.
     */
    public final Rule replaceHeadOrBody(Formula[] head, Formula[] body) {
        throw new UnsupportedOperationException();
    }

    public final Rule replaceHeadOrBody(Formula[] head, boolean isConjunctive, Formula[] body) {
        throw new UnsupportedOperationException();
    }

    public final Rule replaceHeadOrBody(List<? extends Formula> head, List<? extends Formula> body) {
        throw new UnsupportedOperationException();
    }

    public final Rule replaceHeadOrBody(List<? extends Formula> head, boolean isConjunctive, List<? extends Formula> body) {
        throw new UnsupportedOperationException();
    }

    public final Rule normalize() {
        throw new UnsupportedOperationException();
    }

    public final boolean isDLSafe() {
        throw new UnsupportedOperationException();
    }

    public final Rule getDLSafeVersion() {
        throw new UnsupportedOperationException();
    }

    public final boolean isRangeRestricted() {
        throw new UnsupportedOperationException();
    }

    public final SubsumptionResult subsumes(Rule other) {
        throw new UnsupportedOperationException();
    }

    public final boolean isTautology() {
        throw new UnsupportedOperationException();
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        StringRepresentation.toFLogic(buffer, namespaces, this);
    }
}
