/*
 * Builds a relation for each predicate symbol that appears in a rule body and whose URI starts
 * with one of two prefixes, plus fixed relations for named objects and for hu. Predicates matching
 * the second prefix are also passed to the hu relation as derived predicates. materialize fills a
 * one-column fact store once per load cycle with the given individuals and with every answer of
 * each PredicateMapper's hu query. reset clears the store and the loaded flag, so the next
 * materialize call refills it.
 */
package org.semanticweb.kaon2.reasoner;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.extension.Relation;
import org.semanticweb.kaon2.util.InterruptFlag;
import org.semanticweb.kaon2.util.collections.CompactHashSet;

// The extensional part of the datalog program. Contains the facts of a knowledge base that are 
// involved in execution of a rule model
public class RuleModel extends org.semanticweb.kaon2.datalog.extension.DatalogExtension {

    /**
     * Looked up by findExtension; keys are the gathered predicates plus the named-objects and hu
     * predicates.
     */
    protected final Map<Predicate, Relation> extensions = new HashMap<Predicate, Relation>();

    protected final org.semanticweb.kaon2.apicore.PredicateMapper[] ruleEvaluators;
    protected final Individual[] individuals;
    private final static String[] URI_PREFIXES;
    /**
     * One-element row reused for every individual inserted by materialize.
     */
    protected final Object[] individualBuffer;

    /**
     * Single-column table; every stored fact is a one-value tuple.
     */
    protected final org.semanticweb.kaon2.datalog.storage.TupleTable storage;
    protected final org.semanticweb.kaon2.datalog.storage.TupleHashIndex factStore;
    /**
     * Guards materialize so the store is filled at most once between resets.
     */
    protected boolean loaded;
    protected static final boolean[] DEFAULT_FLAGS;

    public RuleModel(Collection<Rule> rules, org.semanticweb.kaon2.apicore.PredicateMapper[] ruleEvaluators, Individual[] individuals) {
        this.ruleEvaluators = ruleEvaluators;
        this.individuals = individuals;
        this.individualBuffer = new Object[1];

        Set<PredicateSymbol> predicates = new CompactHashSet<PredicateSymbol>();
        Set<PredicateSymbol> derivedPredicates = new CompactHashSet<PredicateSymbol>();
        PredicateSymbol predicate;
        String uri;
        Literal literal;

        // gather the predicates used in rule bodies
        for (Rule rule : rules) {
            // Only body literals are scanned, so a predicate that appears only in rule heads gets
            // no extension.
            for (int i = 0; i < rule.getBodyLength(); i++) {
                literal = rule.getBodyLiteral(i);
                // Literals whose predicate is not a PredicateSymbol are skipped.
                if (literal.getPredicate() instanceof PredicateSymbol) {
                    predicate = (PredicateSymbol) literal.getPredicate();
                    uri = predicate.getURI();
                    // The second prefix is tested first: a matching URI lands in both sets, one
                    // matching only the first prefix lands only in predicates, and all others are
                    // ignored.
                    if (uri.startsWith(URI_PREFIXES[1])) {
                        predicates.add(predicate);
                        derivedPredicates.add(predicate);
                    } else if (uri.startsWith(URI_PREFIXES[0])) {
                        predicates.add(predicate);
                    }
                }
            }
        }

        for (PredicateSymbol p : predicates)
            extensions.put(p, new PredicateExtension(this, p));
        // These two puts run after the loop, so they replace any gathered extension that used the
        // same predicate keys.
        extensions.put(KAON2Manager.factory().namedObjects(), new NamedObjectsExtension(this));
        extensions.put(KAON2Manager.factory().hu(), new PredicateIndexExtension(this, derivedPredicates));

        this.storage = new org.semanticweb.kaon2.datalog.storage.TupleTable(1);
        this.factStore = new org.semanticweb.kaon2.datalog.storage.TupleHashIndex(storage);
    }

    /**
     * Always true; readiness does not depend on whether materialize has run.
     */
    public boolean isReady() {
        return true;
    }

    public void reset() {
        loaded = false;
        factStore.clear();
    }

    @Override
    public Relation findExtension(Predicate predicate) {
        return extensions.get(predicate);
    }

    public Collection<Relation> getExtensions() {
        return extensions.values();
    }

    protected void materialize(org.semanticweb.kaon2.datalog.ExecutionContext context) throws KAON2Exception {
        // Returns at once when already filled; only reset clears the flag.
        if (loaded)
            return;
        // Clearing first keeps a retry after an earlier failed fill from stacking on leftover
        // rows.
        factStore.clear();
        // A null individuals array is allowed and simply adds no individuals.
        if (individuals != null) {
            for (Individual i : individuals) {
                individualBuffer[0] = i;
                factStore.getOrAdd(individualBuffer, null);
            }
        }

        // Builds a one-argument query literal on each mapper's hu predicate, with x as its only
        // answer variable.
        Variable x = KAON2Manager.factory().variable("");
        Variable[] answerVariables = new Variable[]{x};
        Term[] terms = new Term[]{x};
        Literal queryLiteral;
        ResultCursor cursor;
        Object[] tuple;
        Predicate predicate;
        // For each mapper, its own hu predicate is queried and every returned row is copied into
        // the fact store; getOrAdd keeps a row that is already present only once. The finally
        // block closes the cursor even when evaluation fails.
        for (org.semanticweb.kaon2.apicore.PredicateMapper ruleEvaluator : ruleEvaluators) {
            predicate = ruleEvaluator.getPredicate(KAON2Manager.factory().hu());
            queryLiteral = KAON2Manager.factory().literal(true, predicate, terms);
            cursor = ruleEvaluator.evaluateBase(null, InterruptFlag.NO_INTERRUPT, context, new Literal[]{queryLiteral}, answerVariables, 0);
            cursor.open();
            try {
                tuple = cursor.currentRow();
                while (!cursor.isAfterLast()) {
                    factStore.getOrAdd(tuple, null);
                    cursor.moveToNextRow();
                }
            } finally {
                cursor.closeCursor();
            }
        }

        // Set only after all mappers succeed; an exception leaves loaded false so the next call
        // starts again.
        loaded = true;
    }

    static {
        // Index 0 marks URIs of predicates given only a plain extension; index 1 marks those also
        // treated as derived.
        URI_PREFIXES = new String[]{decode(""), decode("")};
        DEFAULT_FLAGS = new boolean[]{false};
    }

    // strings are stored masked with a repeating five-value key
    private static String decode(String masked) {
        // Each character is XORed with one of five masks chosen by its index modulo 5, then the
        // result is interned.
        char[] chars = masked.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 127;
                    break;
                case 3:
                    mask = 95;
                    break;
                default:
                    mask = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        return new String(chars).intern();
    }
}
