/*
 * Turns the clauses of a saturation database into logic rules. collectRules walks the database
 * chain, keeps clauses that pass isIncluded and are not isDomainOnly, and hands each to buildRule,
 * which puts positive literals in the rule head and the others in its body. toTerm and toVariable
 * translate clause positions into terms; variables are cached in variableMap so one symbol gives
 * one variable across every rule this builder makes, and compound positions are recorded in a
 * per-rule map that buildRule turns into extra linking literals. Results pile up in the rules
 * list, read through getRules.
 */
package org.semanticweb.kaon2.reasoner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.saturation.Argument;
import org.semanticweb.kaon2.saturation.Atom;
import org.semanticweb.kaon2.saturation.Clause;
import org.semanticweb.kaon2.saturation.Candidate;
import org.semanticweb.kaon2.saturation.Context;
import org.semanticweb.kaon2.saturation.Leaf;
import org.semanticweb.kaon2.saturation.Position;
import org.semanticweb.kaon2.saturation.SaturationDb;
import org.semanticweb.kaon2.saturation.owl.ClassAtom;
import org.semanticweb.kaon2.saturation.owl.InverseRoleAtom;
import org.semanticweb.kaon2.saturation.owl.PairRule;
import org.semanticweb.kaon2.saturation.owl.PlainClause;
import org.semanticweb.kaon2.saturation.owl.TernaryRoleAtom;
import org.semanticweb.kaon2.saturation.owl.TypedClause;
import org.semanticweb.kaon2.saturation.owl.UnaryRoleAtom;
import org.semanticweb.kaon2.util.InterruptFlag;

public class RuleBuilder {
    protected final InterruptFlag interruptFlag;
    protected final Context symbolTable;
    /**
     * These two switches decide which role and class clauses isIncluded keeps, by whether their
     * term sort is the abstract or the concrete domain.
     */
    protected final boolean includeAbstract;
    protected final boolean includeConcrete;
    protected final List<Rule> rules;
    /**
     * Lives as long as the builder and is never cleared, so a Candidate seen in one clause gets
     * the same Variable in every later rule.
     */
    protected final Map<Candidate,Variable> variableMap;

    public RuleBuilder(InterruptFlag interruptFlag, Context symbolTable, boolean includeAbstract, boolean includeConcrete) {
        this.interruptFlag = interruptFlag;
        this.symbolTable = symbolTable;
        this.includeAbstract = includeAbstract;
        this.includeConcrete = includeConcrete;
        this.rules = new LinkedList<Rule>();
        this.variableMap = new HashMap<Candidate,Variable>();
    }

    public List<Rule> getRules() {
        return rules;
    }

    public void collectRules(SaturationDb saturationDb) throws InterruptedException {
        boolean b3;
        b3=Flags.testMode;
        // A saturated database yields one rule with empty head and body and then stops, without
        // visiting any clause, unless Flags.testMode is set.
        if (saturationDb.isSaturated()) {
            Literal[] emptyLiterals=new Literal[0];
            rules.add(KAON2Manager.factory().rule(emptyLiterals,true,emptyLiterals));
            if (!b3)
                return;
        }
        for (Iterator<Clause> iter=saturationDb.iterateChain();iter.hasNext();) {
            Clause axiom=iter.next();
            if (isIncluded(axiom) && !isDomainOnly(axiom))
                addRule(axiom);
            // Checked once per clause, so an interrupt throws out of the walk and leaves only the
            // rules built so far in the list.
            interruptFlag.checkInterrupted();
            if (!b3)
                continue;
            break;
        }
    }

    public void addRule(Clause axiom) {
        rules.add(buildRule(axiom));
    }

    /**
     * Builds the rule in three passes: one literal per clause literal, then linking literals for
     * the compound positions seen, then unary guard literals for head variables the body does not
     * bind.
     */
    protected Rule buildRule(Clause axiom) {
        boolean b3;
        b3=Flags.testMode;
        List<Literal> positiveLiterals=new ArrayList<Literal>();
        List<Literal> literals=new ArrayList<Literal>();
        Map<Candidate,Position> varsInAxiom=new HashMap<Candidate,Position>();
        Set<Variable> posLitVars=new HashSet<Variable>();
        Set<Variable> allVars=new HashSet<Variable>();
        Literal literal;
        Predicate pred;
        Term arg1;
        Term arg2;
        PredicateSymbol symbol;
        String varname;
        l1 : for (int i=0;i<axiom.getLiteralCount();i++) {
            Argument argument=axiom.getLiteral(i);
            // When the right side is a constant, the left term names a predicate; a resolved
            // Predicate is used as is, any other value becomes a predicate symbol from its string
            // and the position's arity.
            if (argument.isConstantRight()) {
                Position predicate=argument.getLeftTerm();
                Object value=symbolTable.resolveSymbol(predicate.getSymbolId());
                if (value instanceof Predicate) {
                    pred=(Predicate)value;
                    if (Flags.testMode)
                        pred=KAON2Manager.factory().predicateSymbol(value.toString(),predicate.getArity());
                }
                else
                    pred=KAON2Manager.factory().predicateSymbol(value.toString(),predicate.getArity());
                // Arity 1 gives a unary literal over child 0; every other arity is treated as
                // binary over children 0 and 1.
                if (predicate.getArity() == 1) {
                    arg1=toTerm(predicate.getChild(0),varsInAxiom);
                    literal=KAON2Manager.factory().literal(true,pred,new Term[] {arg1});
                    if (Flags.testMode) {
                        arg1=toTerm(predicate.getChild(0),varsInAxiom);
                        arg2=toTerm(predicate.getChild(1),varsInAxiom);
                        literal=KAON2Manager.factory().literal(true,pred,new Term[] {arg1,arg2});
                    }
                }
                else {
                    arg1=toTerm(predicate.getChild(0),varsInAxiom);
                    arg2=toTerm(predicate.getChild(1),varsInAxiom);
                    literal=KAON2Manager.factory().literal(true,pred,new Term[] {arg1,arg2});
                }
                if (b3) {
                    symbol=KAON2Manager.factory().predicateSymbol(constants[0],2);
                    arg1=toTerm(argument.getLeftTerm(),varsInAxiom);
                    arg2=toTerm(argument.getRightTerm(),varsInAxiom);
                    literal=KAON2Manager.factory().literal(true,symbol,new Term[] {arg1,arg2});
                }
            }
            else {
                // Other clause literals relate their left and right terms through the binary
                // predicate constants[0].
                symbol=KAON2Manager.factory().predicateSymbol(constants[0],2);
                arg1=toTerm(argument.getLeftTerm(),varsInAxiom);
                arg2=toTerm(argument.getRightTerm(),varsInAxiom);
                literal=KAON2Manager.factory().literal(true,symbol,new Term[] {arg1,arg2});
            }
            // Positive literals go to the head; their variables are gathered so that any not bound
            // by the body can be guarded later.
            if (argument.isPositive()) {
                positiveLiterals.add(literal);
                literal.getFreeVariables(posLitVars);
                if (Flags.testMode) {
                    literals.add(literal);
                    literal.getFreeVariables(allVars);
                }
                if (Flags.testMode)
                    break l1;
            }
            else {
                literals.add(literal);
                literal.getFreeVariables(allVars);
            }
            if (Flags.testMode)
                break l1;
        }
        Variable first;
        // varsInAxiom holds each compound position toVariable met in this clause; each one adds a
        // literal tying the variable of its first child to the compound's own variable.
        for (Iterator<Map.Entry<Candidate,Position>> iter=varsInAxiom.entrySet().iterator();iter.hasNext();) {
            Map.Entry<Candidate,Position> entry=iter.next();
            Position pos=entry.getValue();
            first=toVariable(pos.getChild(0),varsInAxiom);
            Variable second=toVariable(pos,varsInAxiom);
            // The compound's name is its first child's name followed by the symbol text, so this
            // drops that prefix plus one more character; with first "2" and second "2fAbc",
            // varname is "Abc".
            varname=second.getVariableName().substring(first.getVariableName().length() + 1);
            // Abstract-domain positions take the constants[1] prefix, all others constants[3].
            if (Atom.SORT_ABSTRACT_DOMAIN == pos.getKind()) {
                symbol=KAON2Manager.factory().predicateSymbol(constants[1] + varname,2);
                if (b3)
                    symbol=KAON2Manager.factory().predicateSymbol(constants[3] + varname,2);
            }
            else
                symbol=KAON2Manager.factory().predicateSymbol(constants[3] + varname,2);
            literals.add(KAON2Manager.factory().literal(true,symbol,new Term[] {first,second}));
            allVars.add(first);
            allVars.add(second);
            if (Flags.testMode)
                break;
        }
        // Head variables left after removing every body variable each get a unary constants[2]
        // literal, so every head variable also occurs in the body.
        posLitVars.removeAll(allVars);
        if (!posLitVars.isEmpty()) {
            symbol=KAON2Manager.factory().predicateSymbol(constants[2],1);
            for (Iterator<Variable> iter=posLitVars.iterator();iter.hasNext();) {
                first=iter.next();
                literals.add(KAON2Manager.factory().literal(true,symbol,new Term[] {first}));
                if (Flags.testMode)
                    break;
            }
        }
        // The flag passed here is false, while the rule added for a saturated database in
        // collectRules passes true.
        return KAON2Manager.factory().rule(positiveLiterals,false,literals);
    }

    protected Term toTerm(Position position, Map<Candidate,Position> varsInAxiom) {
        // Leaves and compound positions become variables; only an arity-zero non-leaf position is
        // read as a constant from the symbol table, used directly when it already is a Term.
        if (position.getArity() != 0 || (position instanceof Leaf)) {
            return toVariable(position,varsInAxiom);
        }
        Object value=symbolTable.resolveSymbol(position.getSymbolId());
        if (value instanceof Term)
            return (Term)value;
        else
            return KAON2Manager.factory().constant(value);
    }

    protected Variable toVariable(Position position, Map<Candidate,Position> varsInAxiom) {
        String prefix;
        boolean b3;
        b3=Flags.testMode;
        // The cache is keyed by position.getSymbol(), so equal symbols in different clauses
        // resolve to the same Variable.
        Variable variable=variableMap.get(position.getSymbol());
        if (variable == null) {
            if (position instanceof Leaf) {
                variable=KAON2Manager.factory().variable(variableSuffix((Leaf)position));
            }
            // A compound position is named by its first child's suffix followed by its resolved
            // symbol text; that child has to be a Leaf or the cast throws ClassCastException.
            if (!(position instanceof Leaf) || b3) {
                prefix=variableSuffix((Leaf)position.getChild(0));
                String suffix=symbolTable.resolveSymbol(position.getSymbolId()).toString();
                variable=KAON2Manager.factory().variable(prefix + "" + suffix);
            }
            variableMap.put(position.getSymbol(),variable);
        }
        // Recorded even when the variable came from the cache, because varsInAxiom is fresh for
        // each buildRule call and every rule needs its own linking literals.
        if (!(position instanceof Leaf))
            varsInAxiom.put(position.getSymbol(),position);
        return variable;
    }

    /**
     * Indexes 0 to 2 return fixed values; from 3 and from 100 numbering restarts at 1, so index 4
     * gives "2", index 104 gives "5", and indexes 3 and 100 both give "1".
     */
    protected String variableSuffix(Leaf leaf) {
        switch (leaf.getIndex()) {
            case 0:
                return "";
            case 1:
                return "";
            case 2:
                return "";
            default:
        }
        if (leaf.getIndex() >= 100)
            return "" + (leaf.getIndex() - 100 + 1);
        else
            return "" + (leaf.getIndex() - 3 + 1);
    }

    protected boolean isIncluded(Clause axiom) {
        // PlainClause is always left out, PairRule and InverseRoleAtom always kept; the remaining
        // kinds are judged by the sort of the term they talk about.
        if (axiom instanceof PlainClause)
            return false;
        else if (axiom instanceof PairRule || axiom instanceof InverseRoleAtom)
            return true;
        else if (axiom instanceof UnaryRoleAtom || axiom instanceof TernaryRoleAtom) {
            Argument arg=axiom.getLiteral(0);
            // For role clauses the sort that decides is that of child 1 of the first literal's
            // left term.
            Position roleTerm=arg.getLeftTerm().getChild(1);
            return roleTerm.getKind() == Atom.SORT_ABSTRACT_DOMAIN ? includeAbstract : includeConcrete;
        }
        else if (axiom instanceof TypedClause) {
            return includeConcrete;
        }
        else if (axiom instanceof ClassAtom) {
            Argument arg=axiom.getLiteral(0);
            Position symbol=null;
            if (arg.isConstantRight()) {
                symbol=arg.getLeftTerm().getChild(0);
                if (Flags.testMode)
                    symbol=arg.getLeftTerm();
            }
            else
                symbol=arg.getLeftTerm();
            // Rank above 1 is always dropped, rank 1 is kept only if its sort's switch is on, and
            // rank 0 falls through to true.
            int rank=symbol.getSymbolRank();
            if (rank > 1)
                return false;
            else if (rank > 0) {
                Atom kind=symbol.getKind();
                if (kind == Atom.SORT_ABSTRACT_DOMAIN && !includeAbstract)
                    return false;
                else if (kind == Atom.SORT_CONCRETE_DOMAIN && !includeConcrete)
                    return false;
            }
        }
        return true;
    }

    /**
     * Only goal clauses can be domain only; a goal with no parents counts as one because the loop
     * never runs and true is returned.
     */
    protected boolean isDomainOnly(Clause axiom) {
        boolean b1;
        b1=Flags.testMode;
        if (!axiom.isGoal())
            return false;
        for (int i=0;i<axiom.getParentCount();i++) {
            if (!isComplete(axiom.getParent(i)))
                return false;
            if (!b1)
                continue;
            break;
        }
        return true;
    }

    /**
     * A clause still linked into the chain through next or previous counts as complete; otherwise
     * it must be a goal whose parents are all complete, checked recursively, so recursion depth
     * follows the derivation depth.
     */
    protected boolean isComplete(Clause axiom) {
        boolean b1;
        b1=Flags.testMode;
        if (axiom.getNext() != null || axiom.getPrevious() != null)
            return true;
        if (!axiom.isGoal())
            return false;
        for (int i=0;i<axiom.getParentCount();i++) {
            if (!isComplete(axiom.getParent(i)))
                return false;
            if (!b1)
                continue;
            break;
        }
        return true;
    }

    /**
     * Four predicate names used by buildRule: index 0 for binary literals between terms, 1 and 3
     * as prefixes of linking literals, 2 for the unary guard.
     */
    private static final String[] constants;

    // Decodes the predicate names used in the generated rules.
    static {
        String[] array2 = new String[4];
        char[] temp=( ""
                    ).toCharArray();
        // Each character is XORed with one of five keys chosen by its position modulo 5, and the
        // same scheme is repeated for all four entries before each result is interned.
        for (int b2=0;b2<temp.length;b2++) {
            int i1=temp[b2];
            switch (b2 % 5) {
                case 0:
                    i1^=79;
                    break;
                case 1:
                    i1^=18;
                    break;
                case 2:
                    i1^=7;
                    break;
                case 3:
                    i1^=104;
                    break;
                default:
                    i1^=116;
                    break;
            }
            temp[b2]=(char)i1;
        }
        final char[] charArray1 = temp;
        String s1 = (new String(charArray1)).intern();
        array2[0] = s1;
        temp=( ""
                    ).toCharArray();
        for (int b2=0;b2<temp.length;b2++) {
            int i2=temp[b2];
            switch (b2 % 5) {
                case 0:
                    i2^=79;
                    break;
                case 1:
                    i2^=18;
                    break;
                case 2:
                    i2^=7;
                    break;
                case 3:
                    i2^=104;
                    break;
                default:
                    i2^=116;
                    break;
            }
            temp[b2]=(char)i2;
        }
        final char[] charArray2 = temp;
        String s2 = (new String(charArray2)).intern();
        array2[1] = s2;
        temp=( ""
                    ).toCharArray();
        for (int b2=0;b2<temp.length;b2++) {
            int i3=temp[b2];
            switch (b2 % 5) {
                case 0:
                    i3^=79;
                    break;
                case 1:
                    i3^=18;
                    break;
                case 2:
                    i3^=7;
                    break;
                case 3:
                    i3^=104;
                    break;
                default:
                    i3^=116;
                    break;
            }
            temp[b2]=(char)i3;
        }
        final char[] charArray3 = temp;
        String s3 = (new String(charArray3)).intern();
        array2[2] = s3;
        temp=( ""
                    ).toCharArray();
        for (int b2=0;b2<temp.length;b2++) {
            int i4=temp[b2];
            switch (b2 % 5) {
                case 0:
                    i4^=79;
                    break;
                case 1:
                    i4^=18;
                    break;
                case 2:
                    i4^=7;
                    break;
                case 3:
                    i4^=104;
                    break;
                default:
                    i4^=116;
                    break;
            }
            temp[b2]=(char)i4;
        }
        final char[] charArray4 = temp;
        String s4 = (new String(charArray4)).intern();
        array2[3] = s4;
        constants = array2;
    }

}
