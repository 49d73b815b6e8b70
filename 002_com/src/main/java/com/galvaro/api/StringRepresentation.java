/*
 * Renders API objects as F-Logic text by appending to one StringBuffer the caller passes in. Each
 * public entry point picks a branch by runtime type: a term, a literal with an optional module, or
 * an axiom with optional flags. Private helpers then recurse through argument lists, literals and
 * formula trees. Objects that no branch recognises fall back to the object's own toString(buffer,
 * namespaces), which is the only place the Namespaces argument is used besides the library axiom
 * rendering.
 */
package com.galvaro.api;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Exists;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Writes terms, literals, rules and formulas in F-Logic syntax.
 * <p>
 * The flags of the rule and formula forms are, in this order: write the axiom
 * ID in front (<code>@{id}</code>) and end the text with a full stop.
 */
public class StringRepresentation {

    /**
     * @return the F-Logic text of the term.
     */
    public static String toString(Term term) {
        // A null Namespaces is passed, so constants holding axioms and unrecognised terms are
        // rendered without prefix mapping.
        StringBuffer buffer = new StringBuffer();
        toFLogic(buffer, null, term, false);
        return buffer.toString();
    }

    public static void toFLogic(StringBuffer buffer, Namespaces namespaces, Term term) {
        toFLogic(buffer, namespaces, term, false);
    }

    /**
     * Writes a term.
     * 
     * @param inArgument
     *            whether the term is written as the argument of another term
     *            (the value of a nested individual is then put in brackets)
     */
    public static void toFLogic(StringBuffer buffer, Namespaces namespaces, Term term, boolean inArgument) {
        // A null term is written as the literal text "null" rather than throwing, so a partly
        // built rule can still be printed.
        if (term == null) {
            buffer.append("null");
        } else if (term instanceof Variable) {
            // A variable named X is written as ?X, the form appendQuantified also uses for bound
            // variables.
            buffer.append('?').append(((Variable) term).getVariableName());
        } else if (term instanceof Constant) {
            Object value = ((Constant) term).getValue();
            // A constant wrapping a whole axiom is written inside square brackets, e.g. [p(a)], so
            // it stays one argument when nested.
            if (value instanceof Axiom) {
                buffer.append('[');
                ((Axiom) value).toString(buffer, namespaces);
                buffer.append(']');
            } else if (value instanceof Term && value != term) {
                toFLogic(buffer, namespaces, (Term) value, inArgument);
            } else {
                // Any other value goes through StringBuffer.append(Object), i.e. String.valueOf:
                // the Integer 5 becomes "5", and a String value is written as it is, without added
                // quotes.
                buffer.append(value);
            }
        } else if (term instanceof FunctionalTerm) {
            // A functional term with no arguments gets no parentheses, because appendArguments
            // writes nothing for an empty array, so f and f() print alike.
            buffer.append(((FunctionalTerm) term).getFunctionSymbol());
            appendArguments(buffer, namespaces, term.getArguments());
        } else {
            term.toString(buffer, namespaces);
        }
    }

    /**
     * Writes a literal in the given module.
     */
    public static void toFLogic(StringBuffer buffer, Namespaces namespaces, Literal literal, String module) {
        // The literal itself is written with no module term; the module string, if any, is added
        // after '@', e.g. literal p(a) with module "m" gives p(a)@m.
        appendLiteral(buffer, namespaces, literal, null);
        if (module != null) {
            buffer.append('@').append(module);
        }
    }

    /**
     * Writes a rule; the ontology URI is accepted for the callers that name
     * the ontology of the rule, the text does not depend on it.
     */
    public static void toFLogic(StringBuffer buffer, Namespaces namespaces, Rule rule, boolean withAxiomID,
            boolean fullStop, boolean unused, String ontologyURI) {
        // The third flag and the ontology URI are not read. The call goes on to the varargs axiom
        // form with the ID and full-stop flags in that order.
        toFLogic(buffer, namespaces, rule, withAxiomID, fullStop);
    }

    /**
     * Writes an axiom.
     * 
     * @param flags
     *            write the axiom ID in front, end with a full stop
     */
    public static void toFLogic(StringBuffer buffer, Namespaces namespaces, Axiom axiom, boolean... flags) {
        // Missing flags count as false: toFLogic(buf, ns, axiom, true) writes the ID but no full
        // stop, and a call with no flags writes neither.
        boolean withAxiomID = flags.length > 0 && flags[0];
        boolean fullStop = flags.length > 1 && flags[1];
        // The @{id} prefix is skipped when the axiom has no ID, even if it was asked for.
        if (withAxiomID && axiom.getAxiomID() != null) {
            buffer.append("@{").append(axiom.getAxiomID()).append("} ");
        }
        if (axiom instanceof Rule) {
            Rule rule = (Rule) axiom;
            // A rule without a head is a query: "?- " followed by the body literals joined with
            // AND.
            if (rule.getHeadLength() == 0) {
                buffer.append("?- ");
                appendFormulas(buffer, namespaces, rule.getBodyFormulae(), " AND ");
            } else {
                // Head formulas are joined with AND or OR depending on isHeadConjunctive. The
                // body, when present, is always joined with AND after " :- ".
                appendFormulas(buffer, namespaces, rule.getHeadFormulae(), rule.isHeadConjunctive() ? " AND " : " OR ");
                // A rule with a head and an empty body is a fact and is written without " :- ".
                if (rule.getBodyLength() > 0) {
                    buffer.append(" :- ");
                    appendFormulas(buffer, namespaces, rule.getBodyFormulae(), " AND ");
                }
            }
        } else if (axiom instanceof Formula) {
            appendFormula(buffer, namespaces, (Formula) axiom);
        } else if (axiom instanceof Term) {
            toFLogic(buffer, namespaces, (Term) axiom, false);
        } else {
            axiom.toString(buffer, namespaces);
        }
        // The full stop is added after every kind of axiom, including those rendered by the
        // fallback toString.
        if (fullStop) {
            buffer.append('.');
        }
    }

    private static void appendArguments(StringBuffer buffer, Namespaces namespaces, Term[] arguments) {
        // Null and empty argument arrays both write nothing at all, not "()".
        if (arguments == null || arguments.length == 0) {
            return;
        }
        buffer.append('(');
        for (int i = 0; i < arguments.length; i++) {
            if (i > 0) {
                buffer.append(',');
            }
            // Arguments are written with inArgument set to true and separated by a comma with no
            // space, e.g. p(a,?X).
            toFLogic(buffer, namespaces, arguments[i], true);
        }
        buffer.append(')');
    }

    private static void appendLiteral(StringBuffer buffer, Namespaces namespaces, Literal literal, Term module) {
        // Negative literals are written with the same "NOT " prefix that appendFormula uses for
        // default negation.
        if (!literal.isPositive()) {
            buffer.append("NOT ");
        }
        // The symbol's name is written when the literal has a predicate symbol. Otherwise the
        // predicate object itself is appended via String.valueOf.
        buffer.append(literal.getPredicateSymbol() != null ? literal.getPredicateSymbol().getName() : literal.getPredicate());
        appendArguments(buffer, namespaces, literal.getArguments());
        if (module != null) {
            buffer.append('@');
            toFLogic(buffer, namespaces, module, true);
        }
    }

    private static void appendFormulas(StringBuffer buffer, Namespaces namespaces, Formula[] formulas,
            String separator) {
        // The separator goes only between formulas, so a single formula is written bare and an
        // empty array writes nothing.
        for (int i = 0; i < formulas.length; i++) {
            if (i > 0) {
                buffer.append(separator);
            }
            appendFormula(buffer, namespaces, formulas[i]);
        }
    }

    private static void appendFormulaList(StringBuffer buffer, Namespaces namespaces, List<Formula> formulas,
            String separator) {
        // Conjunctions and disjunctions are always bracketed, so nesting keeps its grouping; an
        // empty list gives "()".
        buffer.append('(');
        appendFormulas(buffer, namespaces, formulas.toArray(new Formula[formulas.size()]), separator);
        buffer.append(')');
    }

    private static void appendQuantified(StringBuffer buffer, Namespaces namespaces, String quantifier,
            Set<Variable> variables, Formula formula) {
        buffer.append(quantifier);
        // Variables follow the set's iteration order. Bound ?X and ?Y are written as FORALL ?X, ?Y
        // (body), each name preceded by a space and all but the last followed by a comma.
        for (Iterator<Variable> it = variables.iterator(); it.hasNext();) {
            buffer.append(" ?").append(it.next().getVariableName());
            if (it.hasNext()) {
                buffer.append(',');
            }
        }
        buffer.append(" (");
        appendFormula(buffer, namespaces, formula);
        buffer.append(')');
    }

    /**
     * Literal is tested first because a literal is also a Formula. Any formula type not listed
     * falls back to its own toString.
     */
    private static void appendFormula(StringBuffer buffer, Namespaces namespaces, Formula formula) {
        if (formula instanceof Literal) {
            appendLiteral(buffer, namespaces, (Literal) formula, null);
        } else if (formula instanceof Conjunction) {
            appendFormulaList(buffer, namespaces, ((Conjunction) formula).getConjuncts(), " AND ");
        } else if (formula instanceof Disjunction) {
            appendFormulaList(buffer, namespaces, ((Disjunction) formula).getDisjuncts(), " OR ");
        } else if (formula instanceof DefaultNegation) {
            // Default negation is written NOT and classical negation NEG; neither adds brackets
            // around the negated formula.
            buffer.append("NOT ");
            appendFormula(buffer, namespaces, ((DefaultNegation) formula).getFormula());
        } else if (formula instanceof ClassicalNegation) {
            buffer.append("NEG ");
            appendFormula(buffer, namespaces, ((ClassicalNegation) formula).getFormula());
        } else if (formula instanceof Implication) {
            // An implication is written as (A --> B) and an equivalence as (A <--> B). The outer
            // brackets keep either one unambiguous inside AND and OR lists.
            buffer.append('(');
            appendFormula(buffer, namespaces, ((Implication) formula).getAntecedent());
            buffer.append(" --> ");
            appendFormula(buffer, namespaces, ((Implication) formula).getConsequent());
            buffer.append(')');
        } else if (formula instanceof Equivalence) {
            buffer.append('(');
            appendFormula(buffer, namespaces, ((Equivalence) formula).getFormula1());
            buffer.append(" <--> ");
            appendFormula(buffer, namespaces, ((Equivalence) formula).getFormula2());
            buffer.append(')');
        } else if (formula instanceof Forall) {
            appendQuantified(buffer, namespaces, "FORALL", ((Forall) formula).getBoundVariables(),
                    ((Forall) formula).getFormula());
        } else if (formula instanceof Exists) {
            appendQuantified(buffer, namespaces, "EXISTS", ((Exists) formula).getBoundVariables(),
                    ((Exists) formula).getFormula());
        } else if (formula instanceof Rule) {
            // A rule nested in a formula goes through the axiom form with no flags, so it is
            // written without an ID and without a full stop.
            toFLogic(buffer, namespaces, formula);
        } else {
            formula.toString(buffer, namespaces);
        }
    }
}
