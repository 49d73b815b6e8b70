package org.semanticweb.kaon2.saturation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.saturation.entities.BinaryCompoundTerm;
import org.semanticweb.kaon2.saturation.entities.ConstantTerm;
import org.semanticweb.kaon2.saturation.entities.UnaryCompoundTerm;

/**
 * The symbol table and term store of a saturation. Symbols (predicates and function symbols) are numbered in the
 * order they are added; terms are shared, so that equal terms are the same object; the variables are the leaves
 * X0, X1, ... numbered in the order they first occur in a normalized clause.
 */
public class Context {

    /**
     * The symbol of the right term of unary literals.
     */
    protected static final Candidate CONSTANT_SYMBOL = new Candidate(Atom.SORT_PREDICATE, 0, false);

    /**
     * The right term of unary literals: the literal p(t) is written t=CONSTANT.
     */
    public static final Position CONSTANT = new ConstantTerm(CONSTANT_SYMBOL, false, -1);

    /**
     * symbols, entities and arities are parallel lists indexed by symbol id; symbolIds maps an
     * entity back to its id.
     */
    protected final List<Candidate> symbols = new ArrayList<Candidate>();
    protected final List<Object> entities = new ArrayList<Object>();
    protected final List<Integer> arities = new ArrayList<Integer>();
    protected final Map<Object,Integer> symbolIds = new HashMap<Object,Integer>();
    /**
     * The same symbol, flag and children give the same key, so each distinct term is built once
     * and shared.
     */
    protected final Map<List<Object>,Position> terms = new HashMap<List<Object>,Position>();
    protected final List<Leaf> variables = new ArrayList<Leaf>();

    /**
     * Adds a symbol for an entity and returns its id; an entity added before keeps its id.
     */
    public int addSymbol(Atom sort, int rank, Object entity, int arity) {
        // Adding an entity again returns its first id and ignores the new sort, rank and arity.
        Integer id = symbolIds.get(entity);
        if (id != null)
            return id.intValue();
        // Ids run from 0 without gaps, so an id is also the index in the parallel lists.
        int newId = symbols.size();
        symbols.add(new Candidate(sort, rank, false));
        entities.add(entity);
        arities.add(arity);
        symbolIds.put(entity, newId);
        return newId;
    }

    /**
     * The entity of a symbol.
     */
    public Object resolveSymbol(int symbolId) {
        // An id never added makes ArrayList.get throw IndexOutOfBoundsException.
        return entities.get(symbolId);
    }

    public String functorName(int symbolId) {
        return String.valueOf(resolveSymbol(symbolId));
    }

    /**
     * The variable of the index; each variable has a symbol of its own, so that only a variable has its symbol.
     */
    public Leaf getVariable(int index) {
        // Creates every missing variable up to index: asking for X3 first creates X0 to X3.
        while (variables.size() <= index)
            variables.add(new Leaf(new Candidate(Atom.SORT_ABSTRACT_DOMAIN, 0, false), variables.size()));
        return variables.get(index);
    }

    /**
     * The constant term of a symbol of arity 0.
     */
    public Position makeTerm(boolean bindable, int symbolId) {
        // bindable is part of the key, so the bindable and the non-bindable term of a symbol are
        // distinct objects.
        List<Object> key = Arrays.<Object>asList(symbolId, bindable);
        Position term = terms.get(key);
        if (term == null) {
            term = new ConstantTerm(symbols.get(symbolId), bindable, symbolId);
            terms.put(key, term);
        }
        return term;
    }

    public Position makeTerm(boolean bindable, int symbolId, Position child) {
        List<Object> key = Arrays.<Object>asList(symbolId, bindable, child);
        Position term = terms.get(key);
        if (term == null) {
            term = new UnaryCompoundTerm(symbols.get(symbolId), bindable, symbolId, child);
            terms.put(key, term);
        }
        return term;
    }

    public Position makeTerm(boolean bindable, int symbolId, Position left, Position right) {
        List<Object> key = Arrays.<Object>asList(symbolId, bindable, left, right);
        Position term = terms.get(key);
        if (term == null) {
            term = new BinaryCompoundTerm(symbols.get(symbolId), bindable, symbolId, left, right);
            terms.put(key, term);
        }
        return term;
    }

    /**
     * The shared term of this context equal to the given term.
     */
    public Position intern(Position term) {
        // A leaf maps to this context's variable of the same index.
        if (term instanceof Leaf)
            return getVariable(((Leaf)term).getIndex());
        switch (term.getArity()) {
        case 0:
            // CONSTANT has symbol id -1 and is not in the table, so it is returned as is.
            return term == CONSTANT ? term : makeTerm(term.isBindable(), term.getSymbolId());
        case 1:
            return makeTerm(term.isBindable(), term.getSymbolId(), intern(term.getChild(0)));
        default:
            return makeTerm(term.isBindable(), term.getSymbolId(), intern(term.getChild(0)), intern(term.getChild(1)));
        }
    }

    /**
     * p(t) is stored as t=CONSTANT.
     */
    public Argument makeUnaryLiteral(boolean positive, Position term) {
        return new Argument(positive, term, CONSTANT);
    }

    public Argument makeBinaryLiteral(boolean positive, Position left, Position right) {
        return new Argument(positive, left, right);
    }

    /**
     * Renames the variables of a clause to X0, X1, ... in the order they first occur.
     */
    public void normalize(List<Argument> literals) {
        // The first pass numbers variables in first-occurrence order, left term before right.
        // X5=X2 and X2=CONSTANT become X0=X1 and X1=CONSTANT.
        Binding renaming = new Binding();
        // A one-element array lets the recursive rename advance a shared counter.
        int[] next = new int[1];
        for (int i = 0; i < literals.size(); i++) {
            Argument literal = literals.get(i);
            rename(literal.getLeftTerm(), renaming, next);
            rename(literal.getRightTerm(), renaming, next);
        }
        // Substitution is simultaneous, so a swap such as X0 to X1 and X1 to X0 renames correctly.
        for (int i = 0; i < literals.size(); i++)
            literals.set(i, renaming.substitute(this, literals.get(i)));
    }

    protected void rename(Position term, Binding renaming, int[] next) {
        if (term instanceof Leaf) {
            if (renaming.get((Leaf)term) == null)
                renaming.bind((Leaf)term, getVariable(next[0]++));
        }
        else
            for (int i = 0; i < term.getArity(); i++)
                rename(term.getChild(i), renaming, next);
    }

}
