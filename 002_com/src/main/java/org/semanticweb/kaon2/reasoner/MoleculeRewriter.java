/*
 * Turns F-logic molecules in rules into ordinary literals over a fixed set of two- and three-place
 * predicates, and adds the rules that derive closure predicates from base predicates. rewrite
 * sends each Rule to rewriteRule and passes other axioms through unchanged. rewriteRule first
 * moves molecules out of disjunctive heads into helper rules, then expands the remaining head and
 * body molecules through translateMolecule, and splits negated body molecules into several rules.
 * The instance fields freshCounter and changed are shared across these recursive calls and are
 * reset when rewrite finishes. When changed is set, addClosureAxioms appends the closure rules
 * once for literals with no module and once for literals whose module is a variable.
 */
package org.semanticweb.kaon2.reasoner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;
import org.semanticweb.kaon2.util.InterruptFlag;

public class MoleculeRewriter implements Rewriter<Axiom,Axiom> {
    // Prefix of the fresh predicates introduced for molecules in disjunctive heads.
    protected static final String freshPredicatePrefix = fromXorChars(toXorChars(""));
    /**
     * Numeric suffix for fresh head predicates; each replaced molecule takes the current value and
     * bumps it, so two molecules in one rewrite get the prefix followed by 0 and by 1.
     */
    protected int freshCounter;

    /**
     * Base predicates are produced for molecules in rule heads and closure predicates for
     * molecules in bodies, so bodies query what the closure rules derive rather than only what was
     * stated; these take the object and the class as arguments.
     */
    public static final PredicateSymbol instanceOfBase = KAON2Manager.factory().predicateSymbol(fromXorChars(toXorChars("")),2);
    public static final PredicateSymbol instanceOfClosure = KAON2Manager.factory().predicateSymbol(fromXorChars(toXorChars("")),2);
    public static final PredicateSymbol subClassOfBase = KAON2Manager.factory().predicateSymbol(fromXorChars(toXorChars("")),2);
    public static final PredicateSymbol subClassOfClosure = KAON2Manager.factory().predicateSymbol(fromXorChars(toXorChars("")),2);    

    /**
     * Three-place predicates take object, method term and result; the signature predicate is used
     * for both head and body and has no closure rules in addClosureRules.
     */
    public static final PredicateSymbol methodCallSignature = KAON2Manager.factory().predicateSymbol(fromXorChars(toXorChars("")),3);
    public static final PredicateSymbol methodResultBase = KAON2Manager.factory().predicateSymbol(fromXorChars(toXorChars("")),3);
    public static final PredicateSymbol methodResultClosure = KAON2Manager.factory().predicateSymbol(fromXorChars(toXorChars("")),3);
    public static final PredicateSymbol inheritedMethodBase = KAON2Manager.factory().predicateSymbol(fromXorChars(toXorChars("")),3);
    public static final PredicateSymbol inheritedMethodClosure = KAON2Manager.factory().predicateSymbol(fromXorChars(toXorChars("")),3);
    public static final PredicateSymbol inheritedResultBase = KAON2Manager.factory().predicateSymbol(fromXorChars(toXorChars("")),3);
    public static final PredicateSymbol inheritedResultClosure = KAON2Manager.factory().predicateSymbol(fromXorChars(toXorChars("")),3);
    /**
     * Functor that wraps a method name together with its arguments when a call has arguments, so
     * the method stays a single term in a three-place literal.
     */
    public static final String methodFunctorName = fromXorChars(toXorChars(""));

    // All base and closure predicates, also in the form mapped by ModuleLiteralRewriter.prefixedSymbol.
    public static final Set<PredicateSymbol> auxiliaryPredicates = new HashSet<PredicateSymbol>();
    static {
        auxiliaryPredicates.add(instanceOfBase);
        auxiliaryPredicates.add(instanceOfClosure);
        auxiliaryPredicates.add(subClassOfBase);
        auxiliaryPredicates.add(subClassOfClosure);
        auxiliaryPredicates.add(methodCallSignature);
        auxiliaryPredicates.add(methodResultBase);
        auxiliaryPredicates.add(methodResultClosure);
        auxiliaryPredicates.add(inheritedMethodBase);
        auxiliaryPredicates.add(inheritedMethodClosure);
        auxiliaryPredicates.add(inheritedResultBase);
        auxiliaryPredicates.add(inheritedResultClosure);

        auxiliaryPredicates.add(ModuleLiteralRewriter.prefixedSymbol(instanceOfBase));
        auxiliaryPredicates.add(ModuleLiteralRewriter.prefixedSymbol(instanceOfClosure));
        auxiliaryPredicates.add(ModuleLiteralRewriter.prefixedSymbol(subClassOfBase));
        auxiliaryPredicates.add(ModuleLiteralRewriter.prefixedSymbol(subClassOfClosure));
        auxiliaryPredicates.add(ModuleLiteralRewriter.prefixedSymbol(methodCallSignature));
        auxiliaryPredicates.add(ModuleLiteralRewriter.prefixedSymbol(methodResultBase));
        auxiliaryPredicates.add(ModuleLiteralRewriter.prefixedSymbol(methodResultClosure));
        auxiliaryPredicates.add(ModuleLiteralRewriter.prefixedSymbol(inheritedMethodBase));
        auxiliaryPredicates.add(ModuleLiteralRewriter.prefixedSymbol(inheritedMethodClosure));
        auxiliaryPredicates.add(ModuleLiteralRewriter.prefixedSymbol(inheritedResultBase));
        auxiliaryPredicates.add(ModuleLiteralRewriter.prefixedSymbol(inheritedResultClosure));
    }

    /**
     * Set whenever some rule was rewritten; rewrite reads it to decide whether the closure rules
     * are needed.
     */
    protected boolean changed = false;

    public MoleculeRewriter() {
    }
    /**
     * Adds to resultSet one or more rules equivalent to rule with its molecules expanded; it calls
     * itself for helper rules and for split negations, so everything those produce lands in the
     * same resultSet.
     */
    protected void rewriteRule(Rule rule,Collection<Axiom> resultSet) {
        // first go over the head
        if (!rule.isHeadConjunctive() && rule.getHeadLength() > 0) {
            // Only a disjunctive, non-empty head is scanned here; a molecule there expands to
            // several literals, which cannot simply be placed among the disjuncts.
            boolean foundMolecule=false;
            for (int j=0;j<rule.getHeadLength();j++) {
                if (rule.getHeadFormula(j) instanceof FMolecule) {
                    foundMolecule=true;
                    break;
                }
                if (Flags.REWRITE_IS1_EXPERIMENTAL1)
                    break;
            }

            if (foundMolecule) {
                List<Formula> newHead = new ArrayList<Formula>();
                for (int j=0;j<rule.getHeadLength();j++) {
                    Formula formula = rule.getHeadFormula(j);
                    if (formula instanceof FMolecule) {
                        // each molecule of a disjunctive head is replaced by a fresh literal over its free variables
                        Set<Variable> variables = formula.getFreeVariables();
                        // The fresh predicate has one place per free variable of the molecule; for
                        // a head disjunct X[c->V] with free variables X and V this yields a
                        // two-place literal over X and V, in the order the set returns them.
                        PredicateSymbol predicate = KAON2Manager.factory().predicateSymbol(freshPredicatePrefix + freshCounter++,variables.size());
                        Term[] arguments = new Term[variables.size()];
                        variables.toArray(arguments);
                        Literal literal = KAON2Manager.factory().literal(true,predicate,arguments);
                        // The helper rule has the molecule as its only head formula and the fresh
                        // literal as body; it is itself rewritten, so the molecule ends up as
                        // base-predicate literals derived from the fresh literal.
                        rewriteRule(KAON2Manager.factory().rule(formula,new Formula[] { literal }),resultSet);
                        newHead.add(literal);
                        if (Flags.REWRITE_IS1_EXPERIMENTAL1) {
                            newHead.add(formula);
                        }
                    }
                    else
                        newHead.add(formula);
                    if (Flags.REWRITE_IS1_EXPERIMENTAL1)
                        break;
                }
                // From here on the head holds the fresh literal in place of each molecule, and the
                // second head pass below finds molecules only if any remain.
                rule = rule.replaceHeadOrBody(newHead,null);
            }
        }

        // Stays null when the head has no molecule, and is then passed to replaceHeadOrBody as is.
        List<Formula> newHead = null;
        boolean foundHeadMolecule=false;
        for (int j=0;j<rule.getHeadLength();j++) {
            if (rule.getHeadFormula(j) instanceof FMolecule) {
                foundHeadMolecule=true;
                break;
            }
            if (Flags.REWRITE_IS1_EXPERIMENTAL1)
                break;
        }
        if (foundHeadMolecule) {
            newHead = new ArrayList<Formula>();
            for (int j=0;j<rule.getHeadLength();j++) {
                Formula formula = rule.getHeadFormula(j);
                if (formula instanceof FMolecule) {
                    // A head molecule's literals are appended in place of it, keeping the order of
                    // the other head formulas.
                    translateMolecule((FMolecule)formula,newHead,true);
                    if (Flags.REWRITE_IS1_EXPERIMENTAL1)
                        newHead.add(formula);
                }
                else
                    newHead.add(formula);
                if (Flags.REWRITE_IS1_EXPERIMENTAL1)
                    break;
            }
        }

        List<Formula> newBody = null;
        boolean foundBodyMolecule=false;
        for (int j=0;j<rule.getBodyLength();j++) {
            Formula formula = rule.getBodyFormula(j);
            if (formula instanceof FMolecule || 
                (formula instanceof DefaultNegation && ((DefaultNegation)formula).getFormula() instanceof FMolecule)) {
                foundBodyMolecule=true;
                break;
            }
            if (Flags.REWRITE_IS1_EXPERIMENTAL1)
                break;
        }
        if (foundBodyMolecule) {
            newBody = new ArrayList<Formula>();
            for (int j=0;j<rule.getBodyLength();j++) {
                Formula formula = rule.getBodyFormula(j);
                if (formula instanceof FMolecule) {
                    // Body molecules use the closure predicates, so the rule matches derived
                    // membership and inherited results, not only stated facts.
                    translateMolecule((FMolecule)formula,newBody,false);
                    if (Flags.REWRITE_IS1_EXPERIMENTAL1)
                        newBody.add(formula);
                }
                else if (formula instanceof DefaultNegation) {
                    Formula negFormula = ((DefaultNegation)formula).getFormula();
                    if (negFormula instanceof FMolecule) {
                        // a negated molecule yields one rule per negated conjunct
                        List<Literal> conjuncts = new ArrayList<Literal>();
                        translateMolecule((FMolecule)negFormula,conjuncts,false);
                        changed = true;
                        for (Literal l : conjuncts) {
                            // Each split rule starts from a fresh copy of the formulas already
                            // translated before position j, so the rules do not share one list.
                            List<Formula> newBody2 = new ArrayList<Formula>(newBody);
                            l = l.replacePredicateAndPolarity(false,l.getPredicate());
                            newBody2.add(l);
                            // The formulas after the negation are copied untranslated; the
                            // recursive call below translates any molecule among them, including
                            // further negated molecules, which split again.
                            for (int k=j+1;k<rule.getBodyLength();k++) {
                                newBody2.add(rule.getBodyFormula(k));
                                if (Flags.REWRITE_IS1_EXPERIMENTAL1)
                                    break;
                            }
                            rewriteRule(rule.replaceHeadOrBody(newHead,newBody2),resultSet);
                            if (Flags.REWRITE_IS1_EXPERIMENTAL1)
                                break;
                        }
                        // The split rules replace the original, so it must not reach the final add
                        // below.
                        return;
                    }
                    newBody.add(formula);
                    if (Flags.REWRITE_IS1_EXPERIMENTAL1)
                        newBody.add(formula);
                }
                else
                    newBody.add(formula);
                if (Flags.REWRITE_IS1_EXPERIMENTAL1)
                    break;
            }
        }

        // newHead or newBody is null when that side needed no change.
        resultSet.add(rule.replaceHeadOrBody(newHead,newBody));
        if (foundHeadMolecule || foundBodyMolecule)
            changed = true;
    }
    /**
     * Appends to literals the atoms equivalent to molecule, using base predicates when head is
     * true and closure predicates otherwise; every literal carries the molecule's module term, and
     * nested result molecules are expanded recursively into the same collection.
     */
    public static void translateMolecule(FMolecule molecule,Collection<? super Literal> literals,boolean head) {
        Term module = molecule.getModule();
        Term object = molecule.getObject();
        if (molecule.getInstanceOf()!=null)
            literals.add(KAON2Manager.factory().literal(module,true,head ? instanceOfBase : instanceOfClosure,new Term[] { object, molecule.getInstanceOf() }));
        if (molecule.getSubClassOf()!=null)
            literals.add(KAON2Manager.factory().literal(module,true,head ? subClassOfBase : subClassOfClosure,new Term[] { object, molecule.getSubClassOf() }));
        for (int i=0;i<molecule.getNumberOfMethodCalls();i++) {
            FMethodCall call=molecule.getMethodCall(i);
            PredicateSymbol massSym = null;
            // Signature calls map to the same predicate whether in head or body; an unlisted call
            // type leaves massSym null.
            switch (call.getType()) {
                case SIGNATURE_SCALAR:
                case SIGNATURE_SET_VALUED:
                    massSym = methodCallSignature;
                    break;
                case NONINHERITABLE_SCALAR:
                case NONINHERITABLE_SET_VALUED:
                    massSym = head ? methodResultBase : methodResultClosure;
                    break;
                case INHERITABLE_SCALAR:
                    massSym = head ? inheritedMethodBase : inheritedMethodClosure;
                    break;
                case INHERITABLE_SET_VALUED:
                    massSym = head ? inheritedResultBase : inheritedResultClosure;
                    break;
                default:
                    break;
            }

            Term methodName;
            // A call with no arguments uses its name directly; for m(a,b) the method term becomes
            // the functor applied to m, a and b, so literals for different argument lists stay
            // distinct.
            if (call.getNumberOfArguments()==0 && !Flags.REWRITE_IS1_EXPERIMENTAL1)
                methodName = call.getMethodName();
            else {
                Term[] arguments = new Term[call.getNumberOfArguments()+1];
                arguments[0] = call.getMethodName();
                for (int j=0;j<call.getNumberOfArguments();j++) {
                    arguments[j+1] = call.getArgument(j);
                    if (Flags.REWRITE_IS1_EXPERIMENTAL1)
                        break;
                }
                methodName = KAON2Manager.factory().functionalTerm(methodFunctorName,arguments);
            }

            // One literal per result term, all sharing object and method term; a call with results
            // V1 and V2 gives two literals.
            for (int j=0;j<call.getNumberOfResults();j++) {
                literals.add(KAON2Manager.factory().literal(module,true,massSym,new Term[] { object, methodName, call.getResultTerm(j) } ));
                if (call.getResultFMolecule(j)!=null) {
                    translateMolecule(call.getResultFMolecule(j),literals,head);
                }
                if (Flags.REWRITE_IS1_EXPERIMENTAL1)
                    break;
            }
            if (Flags.REWRITE_IS1_EXPERIMENTAL1)
                return;
        }
    }
    /**
     * The closure rules are added twice: once with a null module for literals without a module,
     * and once with a variable module so one rule set covers literals of any module.
     */
    protected void addClosureAxioms(Collection<Axiom> axioms) {
        addClosureRules((Term)null,axioms);
        addClosureRules(KAON2Manager.factory().variable(""),axioms);
    }
    /**
     * Builds the rules linking base to closure predicates for the given module term; each
     * subclass, instance and result rule either copies the base fact or combines it with the
     * subclass closure.
     */
    protected void addClosureRules(Term module,Collection<Axiom> axioms) {
        Variable x = KAON2Manager.factory().variable("");
        Variable y = KAON2Manager.factory().variable("");
        Variable z = KAON2Manager.factory().variable("");
        Variable w = KAON2Manager.factory().variable("");

        // SUB(X,Y) :- SUBBASE(X,Y).
        axioms.add(KAON2Manager.factory().rule(
            KAON2Manager.factory().literal(module,true,subClassOfClosure,new Term[] { x, y }),
            new Formula[] { KAON2Manager.factory().literal(module,true,subClassOfBase,new Term[] { x, y }) }
        ));

        // SUB(X,Z) :- SUBBASE(X,Y), SUB(Y,Z) .
        axioms.add(KAON2Manager.factory().rule(
            KAON2Manager.factory().literal(module,true,subClassOfClosure,new Term[] { x, z }),
            new Formula[] { KAON2Manager.factory().literal(module,true,subClassOfBase,new Term[] { x, y }), 
                            KAON2Manager.factory().literal(module,true,subClassOfClosure,new Term[] { y, z }) }
        ));

        // INSTANCE(X,Y) :- INSTANCEBASE(X,Y).
        axioms.add(KAON2Manager.factory().rule(
            KAON2Manager.factory().literal(module,true,instanceOfClosure,new Term[] { x, y }),
            new Formula[] { KAON2Manager.factory().literal(module,true,instanceOfBase,new Term[] { x, y }) }
        ));

        // INSTANCE(X,Z) :- INSTANCEBASE(X,Y), SUB(Y,Z) .
        axioms.add(KAON2Manager.factory().rule(
            KAON2Manager.factory().literal(module,true,instanceOfClosure,new Term[] { x, z }),
            new Formula[] { KAON2Manager.factory().literal(module,true,instanceOfBase,new Term[] { x, y }), 
                            KAON2Manager.factory().literal(module,true,subClassOfClosure,new Term[] { y, z }) }
        ));

        // METHODRESULT(X,Y,Z) :- METHODRESULTBASE(X,Y,Z) .
        axioms.add(KAON2Manager.factory().rule(
            KAON2Manager.factory().literal(module,true,methodResultClosure,new Term[] { x, y, z }),
            new Formula[] { KAON2Manager.factory().literal(module,true,methodResultBase,new Term[] { x, y, z }) }
        ));

        // METHODRESULT(X,Y,Z) :- METHODRESULTBASE(W,Y,Z), SUB(W,X).
        axioms.add(KAON2Manager.factory().rule(
            KAON2Manager.factory().literal(module,true,methodResultClosure,new Term[] { x, y, z }),
            new Formula[] { KAON2Manager.factory().literal(module,true,methodResultBase,new Term[] { w, y, z }), 
                            KAON2Manager.factory().literal(module,true,subClassOfClosure,new Term[] { w, x }) }
        ));

        // INHERITEDMETHOD(X,Y,Z) :- INHERITEDMETHODBASE(X,Y,Z) .
        axioms.add(KAON2Manager.factory().rule(
            KAON2Manager.factory().literal(module,true,inheritedMethodClosure,new Term[] { x, y, z }),
            new Formula[] { KAON2Manager.factory().literal(module,true,inheritedMethodBase,new Term[] { x, y, z }) }
        ));

        // INHERITEDMETHOD(X,Y,Z) :- INHERITEDMETHODBASE(W,Y,Z), SUB(W,X).
        axioms.add(KAON2Manager.factory().rule(
            KAON2Manager.factory().literal(module,true,inheritedMethodClosure,new Term[] { x, y, z }),
            new Formula[] { KAON2Manager.factory().literal(module,true,inheritedMethodBase,new Term[] { w, y, z }), 
                            KAON2Manager.factory().literal(module,true,subClassOfClosure,new Term[] { w, x }) }
        ));

        // INHERITEDRESULT(X,Y,Z) :- INHERITEDRESULTBASE(X,Y,Z) .
        axioms.add(KAON2Manager.factory().rule(
            KAON2Manager.factory().literal(module,true,inheritedResultClosure,new Term[] { x, y, z }),
            new Formula[] { KAON2Manager.factory().literal(module,true,inheritedResultBase,new Term[] { x, y, z }) }
        ));

        // INHERITEDRESULT(X,Y,Z) :- INHERITEDRESULTBASE(W,Y,Z), SUB(W,X).
        axioms.add(KAON2Manager.factory().rule(
            KAON2Manager.factory().literal(module,true,inheritedResultClosure,new Term[] { x, y, z }),
            new Formula[] { KAON2Manager.factory().literal(module,true,inheritedResultBase,new Term[] { w, y, z }), 
                            KAON2Manager.factory().literal(module,true,subClassOfClosure,new Term[] { w, x }) }
        ));
        if (Flags.REWRITE_IS1_EXPERIMENTAL1)
            KAON2Manager.toggleFlag = !KAON2Manager.toggleFlag;
    }
    /**
     * Rewrites each axiom, collects results in a set, and appends closure rules if any rule
     * changed; the finally block clears the per-call state even when an exception or interruption
     * ends the loop.
     */
    public Collection<Axiom> rewrite(RewriterContext context,Collection<Axiom> axioms) throws KAON2Exception, InterruptedException {
        try {
            // The context must be a Flags instance, otherwise the cast throws.
            Flags flags = (Flags)context;
            InterruptFlag interruptFlag=flags.getInterruptFlag();
            // A set, so identical axioms produced by different rules are kept once.
            Set<Axiom> result = new HashSet<Axiom>();
            for (Axiom axiom : axioms) {
                // Checked before each axiom so a long input can be stopped between axioms.
                interruptFlag.checkInterrupted();
                if (axiom instanceof Rule) {
                    rewriteRule((Rule)axiom,result);
                    if (Flags.REWRITE_IS1_EXPERIMENTAL1)
                        result.add(axiom);
                }
                else
                    result.add(axiom);
                if (Flags.REWRITE_IS1_EXPERIMENTAL1)
                    break;
            }
            // Inputs without molecules come back without closure rules.
            if (changed) {
                addClosureAxioms(result);
            }
            return result;
        }
        finally {
            // Reset so the next call starts fresh names from zero and does not inherit the changed
            // flag.
            freshCounter=0;
            changed=false;
        }
    }

	// First decoding step of the string constants: a single-char string gets its char flipped.
	private static char[] toXorChars(String s) {
		// Only a one-character string is altered, by XOR of its char with 0x47; empty and longer
		// strings pass through unchanged.
		char[] t = s.toCharArray();
		if (t.length == 1)
			t[0] ^= 0x47;
		return t;
	}

	// Second decoding step: XORs every char with a key cycling over five values.
	private static String fromXorChars(char[] s) {
		// Each char is XORed in place with a key chosen by its index modulo 5, so index 7 uses the
		// same key as index 2.
		for (int i = 0; i < s.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 26;
					break;
				case 1:
					key = 82;
					break;
				case 2:
					key = 125;
					break;
				case 3:
					key = 90;
					break;
				default:
					key = 71;
					break;
			}
			s[i] ^= key;
		}
		// Interned so equal results are the same String instance.
		return new String(s).intern();
	}

}
