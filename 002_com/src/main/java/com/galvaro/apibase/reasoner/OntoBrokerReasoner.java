package com.galvaro.apibase.reasoner;

import com.galvaro.internalapi.InternalContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.semanticweb.kaon2.apicore.OntologyHandle;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * The reasoner of an F-Logic ontology: it answers queries over the facts and
 * rules of the ontology's datamodel.
 */
public class OntoBrokerReasoner implements Reasoner {

    private final Ontology ontology;

    private final InternalContext engine;

    /**
     * One flag for all the queries of this reasoner; dispose sets it and nothing in this class
     * clears it.
     */
    private final InterruptFlag interruptFlag = new InterruptFlag();

    public OntoBrokerReasoner(Ontology ontology, InternalContext engine) {
        this.ontology = ontology;
        this.engine = engine;
    }

    public Ontology getOntology() {
        return ontology;
    }

    InterruptFlag getInterruptFlag() {
        return interruptFlag;
    }

    /**
     * Creates a query from F-Logic text: a query <code>?- body.</code> (or
     * <code>FORALL ... &lt;- body.</code>) or the body alone. The distinguished variables are the variables of the body in
     * the order they appear.
     */
    public Query createQuery(Namespaces namespaces, String queryString) throws KAON2Exception {
        return createQuery(namespaces, queryString, null);
    }

    public Query createQuery(Namespaces namespaces, String queryString, List<OntologyChangeEvent> temporaryChanges)
            throws KAON2Exception {
        // Trimmed so the prefix and period checks ignore surrounding whitespace; a null query text
        // throws NullPointerException here.
        String text = queryString.trim();
        Formula[] atoms;
        if (text.startsWith("?-") || text.startsWith("FORALL")) {
            // The parser is given a closing period when it is missing, so "?- p(X)" is parsed as
            // "?- p(X).".
            Axiom axiom = KAON2Manager.factory().axiom(text.endsWith(".") ? text : text + ".", namespaces);
            // A query is a rule with an empty head; a fact, a formula or a rule with a head is
            // rejected.
            if (!(axiom instanceof Rule) || ((Rule) axiom).getHeadLength() != 0) {
                throw new KAON2Exception("Not a query: " + queryString);
            }
            atoms = ((Rule) axiom).getBodyFormulae();
        } else {
            // Any other text is taken as the body alone and parsed as a single formula.
            atoms = new Formula[] { KAON2Manager.factory().formula(text, namespaces) };
        }
        // Keeps the first appearance order and drops repeats: the body p(X,Y), q(Y,Z) gives the
        // distinguished variables X, Y, Z.
        Set<Variable> variables = new LinkedHashSet<Variable>();
        for (Formula atom : atoms) {
            collectVariables(atom, variables);
        }
        // A null list of temporary changes becomes an empty list; a given list is passed on as it
        // is.
        return new OntoBrokerQuery(this, atoms, variables.toArray(new Variable[variables.size()]),
                temporaryChanges == null ? Collections.<OntologyChangeEvent> emptyList() : temporaryChanges);
    }

    /**
     * A literal is walked argument by argument so that the variables keep their textual order; any
     * other formula adds its free variables in the order getFreeVariables gives them.
     */
    private static void collectVariables(Formula formula, Set<Variable> variables) {
        if (formula instanceof Literal) {
            for (Term argument : ((Literal) formula).getArguments()) {
                collectVariables(argument, variables);
            }
        } else {
            variables.addAll(formula.getFreeVariables());
        }
    }

    private static void collectVariables(Term term, Set<Variable> variables) {
        if (term instanceof Variable) {
            variables.add((Variable) term);
        } else {
            for (Term argument : term.getArguments()) {
                collectVariables(argument, variables);
            }
        }
    }

    /** stops the evaluation of the queries of this reasoner */
    public void dispose() {
        interruptFlag.interrupt();
    }

    /** the rules the queries are answered with: those of the ontology and of the ontologies it imports */
    List<Rule> getRules() throws KAON2Exception {
        List<Rule> rules = new ArrayList<Rule>();
        // The rules of this ontology come first, then those of the imported ontologies; equal
        // rules from different engines are all kept.
        for (InternalContext context : getEngines()) {
            for (Rule rule : context.getProgram().getRules()) {
                rules.add(rule);
            }
        }
        return rules;
    }

    /** @return the engines of the ontology and of the ontologies it imports, directly or indirectly */
    List<InternalContext> getEngines() {
        List<InternalContext> engines = new ArrayList<InternalContext>();
        engines.add(engine);
        for (Ontology imported : ontology.getAllImportedOntologies()) {
            // Each imported ontology must be an OntologyHandle whose engine is an InternalContext,
            // else a ClassCastException is thrown.
            engines.add((InternalContext) ((OntologyHandle) imported).getEngine());
        }
        return engines;
    }
}
