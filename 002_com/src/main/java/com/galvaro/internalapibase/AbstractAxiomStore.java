/*
 * Stores the axioms of one F-Logic ontology module and routes each change by its kind.
 * applyChanges is the single path for additions and removals. Ground positive literals become
 * facts in the datamodel's fact store with the module term appended as the last argument. Every
 * other axiom is keyed in axiomBase, rewritten into rules that are remembered in rulesOfAxiom, and
 * added to the program. Queries such as collectAxioms and fetchMatches read both stores back
 * without the module argument. Listeners hear each effective batch once, and nested
 * beginTransaction and commitTransaction calls map to one fact store transaction.
 */
package com.galvaro.internalapibase;

import com.galvaro.apibase.formatting.AxiomCanonicalizer;
import com.galvaro.apibase.formatting.AxiomFormattingTable;
import com.galvaro.apibase.hierarchy.KernelConceptHierarchy;
import com.galvaro.apibase.reasoner.OntoBrokerReasoner;
import com.galvaro.apibase.rewriter.CompositeRewriter;
import com.galvaro.config.IConfig;
import com.galvaro.datamodel.IDatamodel;
import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.extensionalDB.basics.Tuple;
import com.galvaro.intensionalDB.IProgram;
import com.galvaro.intensionalDB.Program;
import com.galvaro.internalapi.InternalContext;
import com.galvaro.internalapi.ITupleIterator;
import com.galvaro.internalapi.TermReplacer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.FLogicConceptHierarchy;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.semanticweb.kaon2.apicore.FlaggedRandomId;
import org.semanticweb.kaon2.apicore.OntologyChangeListener;
import org.semanticweb.kaon2.apicore.OntologyHandle;
import org.semanticweb.kaon2.apicore.PredicateMapper;
import org.semanticweb.kaon2.apicore.TokenLock;
import org.semanticweb.kaon2.apicore.ValueList;

/**
 * <p>
 * The engine of an F-Logic ontology of a datamodel: the ground literals of
 * the ontology are facts of the fact store (the extensional database of the
 * datamodel), with the module of the ontology as their last argument; the
 * other axioms are kept in the axiom base and rewritten into
 * rules of the rule store (the program of the ontology).
 * </p>
 * <p>
 * Subclasses decide how the axiom base and the facts are stored.
 * </p>
 */
public abstract class AbstractAxiomStore implements InternalContext {

    protected static final Logger logger = Logger.getLogger(AbstractAxiomStore.class);

    /** the URI of the ontology */
    protected String name;

    /** the physical location of the ontology */
    protected final String host;

    /** the module of the ontology: it names the ontology in the fact store */
    protected final Term moduleId;

    /** the module of the ontology */
    protected final Term ontologyTerm;

    protected final String ontoIRI;

    /**
     * Never null, because the constructor substitutes an empty Namespaces. The formatting table,
     * mapPrefix, clearPrefix and isDefined all work on this one object.
     */
    protected final Namespaces namespaces;

    /** whether facts go to the fact store at once */
    protected final boolean directStorage;

    /** whether the ontology only holds facts */
    protected final boolean factsOnly;

    /**
     * May be null. getAllImportURIs then stops at the direct imports.
     */
    protected final OntologyManager manager;

    protected final IDatamodel datamodel;

    /** the extensional database that holds the facts */
    protected final IEDB factStore;

    /** the same as {@link #factStore} */
    protected final IEDB edb;

    /** the program that holds the rules */
    protected final IProgram ruleStore;

    /** the configuration the axioms are rewritten with */
    protected final IConfig rewriteContext;

    protected final KAON2Factory factory;

    /** the axioms that are not facts, by axiom ID */
    protected final Map<Object, Axiom> axiomBase = new LinkedHashMap<Object, Axiom>();

    /** the rules each axiom of the axiom base was rewritten to */
    protected final Map<Axiom, Collection<Rule>> rulesOfAxiom = new HashMap<Axiom, Collection<Rule>>();

    /** the text of the axioms */
    protected final AxiomFormattingTable axiomMapping;

    /**
     * Guarded by synchronizing on the set itself, and getAnnotations hands out copies.
     */
    protected final Set<Annotation> annotations = new LinkedHashSet<Annotation>();

    /**
     * Guarded by synchronizing on the set itself, and getImportURIs hands out copies.
     */
    protected final Set<String> imports = new LinkedHashSet<String>();

    /**
     * Guarded by its own monitor. fireChanges notifies a copy, so listeners run without the lock
     * held.
     */
    protected final List<OntologyChangeListener> listeners = new ArrayList<OntologyChangeListener>();

    /**
     * Backs acquireLock and releaseLock. It is separate from the monitor of this object, which
     * guards axiomBase, rulesOfAxiom and transactionDepth.
     */
    protected final TokenLock tokenLock = new TokenLock();

    protected final Map<String, String> properties = new HashMap<String, String>();

    /**
     * Cleared by close and volatile, so isOpen sees the change from any thread.
     */
    protected volatile boolean open = true;

    /**
     * Written only by setAutoFlush, and turning it on flushes pending tuples at once.
     */
    protected boolean autoFlush = true;

    /**
     * Nesting depth of beginTransaction calls, guarded by this object's monitor. Only the steps
     * from 0 to 1 and from 1 to 0 touch the fact store.
     */
    protected int transactionDepth;

    public AbstractAxiomStore(String name, String host, Term uniqueName, String ontoIRI, Namespaces namespaces,
            boolean directStorage, boolean factsOnly, OntologyManager manager, IDatamodel datamodel)
            throws KAON2Exception {
        this.name = name;
        this.host = host;
        // moduleId and ontologyTerm hold the same term. The first names the module facts are filed
        // under, and the second is returned by getDefaultTerm.
        this.moduleId = uniqueName;
        this.ontologyTerm = uniqueName;
        this.ontoIRI = ontoIRI;
        this.namespaces = namespaces != null ? namespaces : new Namespaces();
        this.directStorage = directStorage;
        this.factsOnly = factsOnly;
        this.manager = manager;
        this.datamodel = datamodel;
        // datamodel must not be null, or this line throws. edb refers to the same fact store
        // object.
        this.factStore = datamodel.getEDB();
        this.edb = factStore;
        // Each store starts with its own empty program, filled only by the rules rewritten from
        // its axioms.
        this.ruleStore = new Program();
        this.rewriteContext = datamodel.getConfig();
        this.factory = KAON2Manager.factory();
        // The canonicalizer returns each axiom unchanged, so the formatting table keys text by the
        // axiom exactly as given.
        this.axiomMapping = new AxiomFormattingTable(this, new AxiomCanonicalizer() {
            public Axiom canonicalize(Axiom axiom) {
                return axiom;
            }
        }, "", this.namespaces);
        // The module is created in the fact store before any of its facts can be added.
        factStore.createModule(moduleId);
    }

    /**
     * Turns a value read from the fact store into a term.
     */
    public static Term toTerm(Object value) {
        // Values that are already terms pass through, and anything else read from a tuple is
        // wrapped as a constant by the factory.
        if (value instanceof Term) {
            return (Term) value;
        }
        return KAON2Manager.factory().constant(value);
    }

    // ------------------------------------------------------------------ hooks of the subclasses

    /** stores a fact */
    protected void addFactFromLiteral(Literal l) throws KAON2Exception {
        // The default writes at once. A subclass that buffers tuples can override this and write
        // them in flushPendingTuples.
        addLiteralTuple(l);
    }

    /** removes a fact */
    protected void removeFactFromLiteral(Literal l) throws KAON2Exception {
        // The literal must already carry the module as its last argument, as inModule builds it,
        // to match the stored tuple.
        edb.removeFacts(l.getPredicateSymbol(), new Tuple(l.getArguments()));
    }

    /** stores the tuple of a fact in the fact store */
    protected void addLiteralTuple(Literal lit) throws KAON2Exception {
        edb.addFact(lit.getPredicateSymbol(), new Tuple(lit.getArguments()));
    }

    /** writes the facts kept back by the subclass to the fact store */
    public void flushPendingTuples() throws KAON2Exception, DataModelException {
    }

    /** puts an axiom into the axiom base */
    protected void addAxiom(Axiom axiom, String mappedAxiomText) throws KAON2Exception {
        synchronized (this) {
            // keyOf files an axiom under its axiom ID when it has one, so a later axiom with the
            // same ID replaces this entry.
            axiomBase.put(keyOf(axiom), axiom);
        }
        if (mappedAxiomText != null) {
            axiomMapping.setAxiomText(axiom, mappedAxiomText);
        }
    }

    /** the stored form of an axiom besides the axiom base */
    protected void removeAxiomFact(Axiom axiom) throws KAON2Exception {
    }

    /** takes an axiom out of the axiom base */
    public void removeAxiom(Axiom axiom) throws KAON2Exception, InterruptedException {
        synchronized (this) {
            // Only the axiom base entry goes here. applyChanges removes the axiom's rules from
            // rulesOfAxiom and the program after calling this.
            axiomBase.remove(keyOf(axiom));
        }
    }

    protected boolean hasAxiomWithId(Object axiomID) throws DataModelException {
        synchronized (this) {
            return axiomBase.containsKey(axiomID);
        }
    }

    protected Axiom getAxiomById(Object axiomID) throws DataModelException {
        synchronized (this) {
            return axiomBase.get(axiomID);
        }
    }

    protected Collection<Axiom> getAxioms() throws DataModelException {
        synchronized (this) {
            // A copy is returned, so callers can iterate while other threads change axiomBase.
            return Collections.unmodifiableCollection(new ArrayList<Axiom>(axiomBase.values()));
        }
    }

    public boolean containsAxiomId(Object axiomID) throws DataModelException {
        return hasAxiomWithId(axiomID);
    }

    public boolean containsAxiomNamed(String axiomDescription) throws DataModelException {
        // Compares the text form of each axiom ID, so an ID of 42 matches the string "42". Facts
        // in the fact store are not searched.
        for (Axiom axiom : getAxioms()) {
            if (String.valueOf(axiom.getAxiomID()).equals(axiomDescription)) {
                return true;
            }
        }
        return false;
    }

    public Iterator<Axiom> iterator() {
        try {
            // The checked DataModelException is rethrown unchecked because this method declares
            // none. The iterator runs over a snapshot of the axiom base only.
            return getAxioms().iterator();
        } catch (DataModelException e) {
            throw new IllegalStateException(e);
        }
    }

    /** @return the number of axioms in the axiom base */
    public int size2() {
        synchronized (this) {
            // Counts the axiom base only. Unlike countAxiomsOfType, facts in the fact store are
            // not included.
            return axiomBase.size();
        }
    }

    /** removes all axioms and the facts of the module */
    public void clearAxioms() throws KAON2Exception {
        synchronized (this) {
            axiomBase.clear();
        }
        // Drops every fact of the module. The rules made from the removed axioms stay in the
        // program unless clearAxiomsAndRules is used.
        factStore.removeModule(moduleId);
    }

    /** removes all axioms, their rules and the facts of the module */
    protected synchronized void clearAxiomsAndRules() throws KAON2Exception {
        // Rules go first, while rulesOfAxiom still maps each axiom to its rules. clearAxioms then
        // empties the axiom base and the module's facts.
        for (Collection<Rule> rules : rulesOfAxiom.values()) {
            ruleStore.removeRules(rules);
        }
        rulesOfAxiom.clear();
        clearAxioms();
    }

    public void mapPrefix(String prefix, String namespace) throws KAON2Exception {
        namespaces.registerPrefix(prefix, namespace);
    }

    public void clearPrefix(String prefix) throws KAON2Exception {
        namespaces.unregisterPrefix(prefix);
    }

    public boolean isTransient() {
        return !factStore.isPersistent();
    }

    /** @return the predicates of the facts in the fact store */
    protected Collection<PredicateSymbol> getPredicates2() throws KAON2Exception {
        return factStore.getPredicateSymbols();
    }

    protected Term getDefaultTerm() {
        return ontologyTerm;
    }

    protected boolean isDirectStorage() {
        return directStorage;
    }

    /** @return the formatting of the ontology */
    protected OntologyFormatting getOptions() {
        return axiomMapping;
    }

    private static Object keyOf(Axiom axiom) {
        // Axioms without an ID are keyed by themselves, so their equals and hashCode decide what
        // counts as a duplicate.
        return axiom.getAxiomID() != null ? axiom.getAxiomID() : axiom;
    }

    /** a ground positive literal is kept as a fact */
    protected static boolean isFact(Axiom axiom) {
        // Negative or non-ground literals, such as p(X), are not facts, so they go to the axiom
        // base and are rewritten into rules.
        return axiom instanceof Literal && ((Literal) axiom).isPositive() && ((Literal) axiom).isGround();
    }

    // ------------------------------------------------------------------ adding and removing axioms

    public void addAxiom(Axiom axiom) throws KAON2Exception, InterruptedException {
        addAxioms(Collections.singletonList(axiom));
    }

    public void addAxioms(Collection<Axiom> axioms) throws KAON2Exception {
        List<OntologyChangeEvent> changes = new ArrayList<OntologyChangeEvent>();
        for (Axiom axiom : axioms) {
            changes.add(new OntologyChangeEvent(axiom, OntologyChangeEvent.ChangeType.ADD));
        }
        applyChanges(changes);
    }

    public void removeAxioms(Collection<Axiom> axioms) throws KAON2Exception {
        List<OntologyChangeEvent> changes = new ArrayList<OntologyChangeEvent>();
        for (Axiom axiom : axioms) {
            changes.add(new OntologyChangeEvent(axiom, OntologyChangeEvent.ChangeType.REMOVE));
        }
        applyChanges(changes);
    }

    /**
     * Applies the changes: facts go to and from the fact store, the other
     * axioms to and from the axiom base and, rewritten into rules, the rule
     * store. The listeners hear of the changes that had an effect.
     */
    public void applyChanges(List<OntologyChangeEvent> changes) throws KAON2Exception {
        List<OntologyChangeEvent> applied = new ArrayList<OntologyChangeEvent>();
        for (OntologyChangeEvent change : changes) {
            Axiom axiom = change.getAxiom();
            boolean add = change.getChangeType() == OntologyChangeEvent.ChangeType.ADD;
            // Skips changes with no effect, such as adding an axiom already present or removing
            // one that is absent. These are neither applied nor reported. A repeat of a change in
            // the same list is skipped once the first copy has been applied.
            if (add == containsAxiom(axiom)) {
                continue;
            }
            if (isFact(axiom)) {
                if (add) {
                    // The fact is stored with the module appended: p(a,b) in module m becomes
                    // p(a,b,m) under p/3.
                    addFactFromLiteral(inModule((Literal) axiom));
                } else {
                    removeFactFromLiteral(inModule((Literal) axiom));
                }
            } else if (add) {
                addAxiom(axiom, change.getAxiomText());
                // Rewriting may store facts on its own, and only the resulting rules are
                // remembered here for later removal.
                Collection<Rule> rules = rewrite(axiom);
                // The map is guarded by this object's monitor, while the program is updated
                // outside it.
                synchronized (this) {
                    rulesOfAxiom.put(axiom, rules);
                }
                ruleStore.addRules(new ArrayList<Axiom>(rules));
            } else {
                // Removal runs the subclass hook first, then drops the axiom base entry, and
                // finally removes the rules the axiom was rewritten to. An axiom with no recorded
                // rules removes none.
                removeAxiomFact(axiom);
                try {
                    removeAxiom(axiom);
                } catch (InterruptedException e) {
                    // Wrapped because this method declares only KAON2Exception.
                    throw new KAON2Exception(e.getMessage(), e);
                }
                Collection<Rule> rules;
                synchronized (this) {
                    rules = rulesOfAxiom.remove(axiom);
                }
                if (rules != null) {
                    ruleStore.removeRules(rules);
                }
            }
            applied.add(change);
        }
        // Formatting and listeners are updated once per call, with the effective changes only. If
        // a change throws, the earlier ones stay applied and nobody is notified.
        if (!applied.isEmpty()) {
            axiomMapping.applyChanges(applied);
            fireChanges(applied);
        }
    }

    /**
     * Rewrites an axiom into rules; the facts the rewriting yields are stored
     * at once.
     */
    protected Collection<Rule> rewrite(Axiom axiom) throws KAON2Exception {
        List<Rule> rules = new ArrayList<Rule>();
        // With factsOnly nothing is rewritten, so non-fact axioms stay in the axiom base but yield
        // no rules.
        Collection<Axiom> rewritten = factsOnly ? Collections.<Axiom> emptyList()
                : new CompositeRewriter(rewriteContext, this, false).rewriteAxiomSafely(null, axiom);
        // Results that are neither rules nor ground positive literals are dropped.
        for (Axiom result : rewritten) {
            if (result instanceof Rule) {
                rules.add((Rule) result);
            } else if (isFact(result)) {
                addFactFromLiteral(inModule((Literal) result));
            }
        }
        return rules;
    }

    protected void fireChanges(List<OntologyChangeEvent> changes) {
        List<OntologyChangeListener> current;
        // Listeners are copied under the lock and called outside it, so a listener may add or
        // remove listeners during notification without disturbing the loop.
        synchronized (listeners) {
            current = new ArrayList<OntologyChangeListener>(listeners);
        }
        // The added and dropped entity sets are always empty in these notifications.
        Set<Entity> none = Collections.emptySet();
        for (OntologyChangeListener listener : current) {
            listener.onOntologyChanged(changes, none, none);
        }
    }

    public void addFacts(FactFormula[] factsToAdd, FactFormula[] result) throws KAON2Exception {
        // The facts go through the same change path as any other axiom, so a fact already present
        // is skipped.
        addAxioms(new ArrayList<Axiom>(Arrays.asList(factsToAdd)));
    }

    public void removeFacts(FactFormula[] factsToRemove, FactFormula[] result) throws KAON2Exception {
        removeAxioms(new ArrayList<Axiom>(Arrays.asList(factsToRemove)));
    }

    public boolean containsAxiom(Axiom axiom) throws KAON2Exception {
        if (isFact(axiom)) {
            // Facts are looked up in module form in the fact store. Other axioms must sit under
            // their key and equal the stored one, so a different axiom that shares the ID does not
            // count.
            Literal literal = inModule((Literal) axiom);
            return factStore.hasFacts(literal.getPredicateSymbol(), new Tuple(literal.getArguments()));
        }
        synchronized (this) {
            return axiomBase.containsKey(keyOf(axiom)) && axiomBase.get(keyOf(axiom)).equals(axiom);
        }
    }

    public boolean containsEntity(Entity entity) throws KAON2Exception {
        return entity instanceof Term && containsTerm((Term) entity);
    }

    public boolean containsTerm(Term term) throws KAON2Exception {
        // No module is passed, so this asks the fact store as a whole.
        return factStore.existsTerm(term);
    }

    /**
     * Renames a term in the facts and in the axioms of the ontology.
     */
    public void replaceTerm(Term oldTerm, Term newTerm, ProgressListener listener) throws KAON2Exception {
        // Facts of this module are renamed in the fact store first. The axiom base is then changed
        // through the normal change path, so the rules are rebuilt.
        factStore.renameTerm(oldTerm, newTerm, moduleId, null);
        TermReplacer replacer = new TermReplacer(oldTerm, newTerm);
        List<Axiom> oldAxioms = new ArrayList<Axiom>();
        List<Axiom> newAxioms = new ArrayList<Axiom>();
        for (Axiom axiom : getAxioms()) {
            Axiom replaced = (Axiom) axiom.accept(replacer);
            if (replaced != null && !replaced.equals(axiom)) {
                oldAxioms.add(axiom);
                newAxioms.add(replaced);
            }
        }
        // Removing before adding matters when a replaced axiom keeps the old ID. Both share one
        // key, so a removal done second would find the new axiom under it, fail the equality check
        // and leave the old rules in place.
        removeAxioms(oldAxioms);
        addAxioms(newAxioms);
        synchronized (listeners) {
            // Listeners hear onTermRenamed after the remove and add events that the axiom changes
            // produced.
            for (OntologyChangeListener l : listeners) {
                l.onTermRenamed(oldTerm, newTerm);
            }
        }
    }

    public <T> Set<T> getAxioms(Class<? extends Axiom> type) throws KAON2Exception {
        Set<T> result = new LinkedHashSet<T>();
        // Searches the facts as well as the axiom base, so asking for Literal also returns the
        // module's facts.
        for (Axiom axiom : collectAxioms()) {
            if (type.isInstance(axiom)) {
                @SuppressWarnings("unchecked")
                T t = (T) axiom;
                result.add(t);
            }
        }
        return result;
    }

    public int countAxiomsOfType(Class<Axiom> type) throws KAON2Exception {
        return getAxioms(type).size();
    }

    public int countAxioms() throws DataModelException {
        return size2();
    }

    /**
     * @return the axioms of the axiom base and the facts of the fact store, in
     *         the module of the ontology
     */
    protected List<Axiom> collectAxioms() throws KAON2Exception {
        // A stored predicate p/3 is read back as p/2. factsOf adds one to the arity again, keeps
        // the tuples whose third argument is this module, and returns them without that argument.
        List<Axiom> result = new ArrayList<Axiom>(getAxioms());
        for (PredicateSymbol stored : factStore.getPredicateSymbols()) {
            // A predicate of arity 0 cannot carry the module argument, so it is skipped.
            if (stored.getArity() > 0) {
                PredicateSymbol predicate = factory.predicateSymbol(stored.getName(), stored.getArity() - 1);
                for (Term[] arguments : factsOf(factStore, predicate, moduleId)) {
                    result.add(factory.literal(moduleId, true, predicate, arguments));
                }
            }
        }
        return result;
    }

    /**
     * @return the fact as the fact store keeps it: the module of the ontology
     *         is its last argument
     */
    protected Literal inModule(Literal literal) {
        // Example: p(a,b) with module m yields p(a,b,m), since the copy is one longer and its last
        // slot is filled with the module.
        Term[] arguments = Arrays.copyOf(literal.getArguments(), literal.getArity() + 1);
        arguments[literal.getArity()] = moduleId;
        return factory.literal(true, inModule(literal.getPredicateSymbol()), arguments);
    }

    /** @return the predicate the fact store keeps the facts of the predicate under, with their module */
    public static PredicateSymbol inModule(PredicateSymbol predicate) {
        // Only the arity changes, so p/2 becomes p/3 with the same name.
        return KAON2Manager.factory().predicateSymbol(predicate.getName(), predicate.getArity() + 1);
    }

    /**
     * @return the arguments of the facts of the predicate in the fact store
     *         whose module (their last argument) is the given one
     */
    public static List<Term[]> factsOf(IEDB edb, PredicateSymbol predicate, Term module) throws KAON2Exception {
        List<Term[]> result = new ArrayList<Term[]>();
        PredicateSymbol stored = inModule(predicate);
        // A predicate with no stored facts yields an empty list without opening an iterator.
        if (edb.hasFacts(stored)) {
            ITupleIterator tuples = edb.tupleIterator(stored, (Term) null, null);
            try {
                while (tuples.hasNext()) {
                    Term[] arguments = tuples.next().getArguments();
                    // The module sits at index arity of the stored tuple. Only tuples of the given
                    // module are kept, cut back to their first arity arguments.
                    if (module.equals(arguments[predicate.getArity()])) {
                        result.add(Arrays.copyOf(arguments, predicate.getArity()));
                    }
                }
            } finally {
                // Closed in finally so that an exception while reading does not leave the iterator
                // open.
                tuples.close();
            }
        }
        return result;
    }

    /**
     * @return the predicates of the facts of the module and of the
     *         literals of the rules of the axiom base
     */
    protected Set<Entity> collectEntities() throws KAON2Exception {
        Set<Entity> result = new LinkedHashSet<Entity>();
        for (Axiom axiom : collectAxioms()) {
            // Fact predicates come from the literals that collectAxioms rebuilt, so they lack the
            // module argument.
            if (isFact(axiom)) {
                result.add(((Literal) axiom).getPredicateSymbol());
            }
        }
        // Rules add the predicates of the literals in their heads and bodies, and other formula
        // types are passed over.
        for (Axiom axiom : getAxioms()) {
            if (axiom instanceof Rule) {
                Rule rule = (Rule) axiom;
                List<Formula> formulas = new ArrayList<Formula>(Arrays.asList(rule.getHeadFormulae()));
                formulas.addAll(Arrays.asList(rule.getBodyFormulae()));
                for (Formula formula : formulas) {
                    if (formula instanceof Literal) {
                        result.add(((Literal) formula).getPredicateSymbol());
                    }
                }
            }
        }
        return result;
    }

    // ------------------------------------------------------------------ requests

    public int countMatches(Map<String, ValueList> conditions) throws KAON2Exception {
        // Counts by building the whole match set.
        return fetchMatches(conditions).size();
    }

    /**
     * Selects the axioms that fit the conditions. The meaning of a condition
     * is given by its values: classes select the axioms of these types,
     * predicates the literals with these predicates, a comparator sorts the
     * result; a condition named with an index, name[i], gives the values the
     * i-th argument of a literal may take. When all classes are classes of
     * entities, the entities of the ontology are selected instead.
     */
    @SuppressWarnings("unchecked")
    public <T> Set<T> fetchMatches(Map<String, ValueList> conditions) throws KAON2Exception {
        List<Class<?>> classes = new ArrayList<Class<?>>();
        List<Predicate> predicates = new ArrayList<Predicate>();
        Map<Integer, List<Object>> arguments = new HashMap<Integer, List<Object>>();
        Comparator<Object> comparator = null;
        for (Map.Entry<String, ValueList> condition : conditions.entrySet()) {
            String name = condition.getKey();
            ValueList values = condition.getValue();
            // A key such as "arg[1]" with values a and b lets argument 1 be a or b. The index is
            // the text between the last '[' and the closing bracket, and it must parse as an
            // integer.
            if (name.endsWith("]")) {
                List<Object> allowed = new ArrayList<Object>();
                for (int i = 0; i < values.size(); i++) {
                    allowed.add(values.get(i));
                }
                arguments.put(Integer.valueOf(name.substring(name.lastIndexOf('[') + 1, name.length() - 1)), allowed);
                continue;
            }
            for (int i = 0; i < values.size(); i++) {
                Object value = values.get(i);
                // Single-element value lists are unwrapped however deeply they nest, so
                // [[Literal.class]] counts as a class.
                while (value instanceof ValueList && ((ValueList) value).size() == 1) {
                    value = ((ValueList) value).get(0);
                }
                if (value instanceof Class) {
                    classes.add((Class<?>) value);
                } else if (value instanceof Predicate) {
                    predicates.add((Predicate) value);
                } else if (value instanceof Comparator) {
                    // When several comparators are given, the last one read wins.
                    comparator = (Comparator<Object>) value;
                }
            }
        }
        // Entities are searched only when at least one class is given and every class is an Entity
        // type. A mix of entity and axiom types searches axioms.
        boolean entities = !classes.isEmpty();
        for (Class<?> clazz : classes) {
            entities &= Entity.class.isAssignableFrom(clazz);
        }
        // With a comparator the result is a TreeSet, which keeps only one of the elements it ranks
        // equal. Without one, insertion order is kept.
        Set<T> result = comparator != null ? new TreeSet<T>((Comparator<T>) comparator) : new LinkedHashSet<T>();
        for (Object axiom : entities ? collectEntities() : collectAxioms()) {
            // Each filter applies only when its condition was given. Classes and predicates match
            // if any listed one does, and every argument condition must hold.
            if (!classes.isEmpty() && !isInstanceOfAny(axiom, classes)) {
                continue;
            }
            if (!predicates.isEmpty()
                    && !(axiom instanceof Literal && predicates.contains(((Literal) axiom).getPredicate()))) {
                continue;
            }
            if (!arguments.isEmpty() && !matchesArguments(axiom, arguments)) {
                continue;
            }
            result.add((T) axiom);
        }
        return result;
    }

    private static boolean matchesArguments(Object axiom, Map<Integer, List<Object>> arguments) {
        if (!(axiom instanceof Literal)) {
            return false;
        }
        Literal literal = (Literal) axiom;
        for (Map.Entry<Integer, List<Object>> argument : arguments.entrySet()) {
            int index = argument.getKey();
            // Indexes refer to the literal without its module argument, and an index past the
            // arity rejects the literal.
            if (index >= literal.getArity() || !argument.getValue().contains(literal.getArgument(index))) {
                return false;
            }
        }
        return true;
    }

    private static boolean isInstanceOfAny(Object object, List<Class<?>> classes) {
        for (Class<?> clazz : classes) {
            if (clazz.isInstance(object)) {
                return true;
            }
        }
        return false;
    }

    public <T> Set<T> fetchMatchesRange(Map<String, ValueList> conditions, int from, int to) throws KAON2Exception {
        Set<T> result = new LinkedHashSet<T>();
        int index = 0;
        // from is inclusive and to exclusive over the match order, so from 2 to 4 keeps the third
        // and fourth matches. The whole set is still computed first.
        for (T match : this.<T> fetchMatches(conditions)) {
            if (index >= from && index < to) {
                result.add(match);
            }
            index++;
        }
        return result;
    }

    public <T> Cursor<T> openMatchCursor(Map<String, ValueList> conditions) throws KAON2Exception {
        // Matches are computed once when the cursor opens, so later changes to the ontology do not
        // show in it.
        final List<T> matches = new ArrayList<T>(this.<T> fetchMatches(conditions));
        return new Cursor<T>() {
            private int position;
            private boolean isOpen = true;

            public boolean hasNext() {
                // hasNext turns false after close.
                return isOpen && position < matches.size();
            }

            public T next() {
                return matches.get(position++);
            }

            public int size() {
                return matches.size();
            }

            public boolean isOpen() {
                return isOpen;
            }

            public void close() {
                isOpen = false;
            }
        };
    }

    // ------------------------------------------------------------------ the ontology

    public void acquireLock(FlaggedRandomId lock, long timeout) throws KAON2Exception {
        tokenLock.acquire(lock, timeout);
    }

    public void releaseLock(FlaggedRandomId lock) throws KAON2Exception {
        tokenLock.release(lock);
    }

    public void reset() {
        // Only the formatting table is cleared, and axioms, facts and rules stay.
        axiomMapping.clear();
    }

    public void close() {
        // Only marks the store closed, leaving every store as it is.
        open = false;
    }

    public void addListener(OntologyChangeListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(OntologyChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public boolean hasPendingChanges() throws KAON2Exception {
        return false;
    }

    public void setAutoFlush(boolean flush) throws KAON2Exception {
        autoFlush = flush;
        // Turning auto flush on writes any buffered tuples at once, while turning it off only
        // records the flag.
        if (flush) {
            flushPendingTuples();
        }
    }

    public String getOntologyURI() {
        return name;
    }

    public String getPhysicalURI() {
        return host;
    }

    public Term getModule() {
        return moduleId;
    }

    public void setOntologyURI(String uri) throws KAON2Exception {
        String old = name;
        name = uri;
        synchronized (listeners) {
            for (OntologyChangeListener l : listeners) {
                // Each listener hears the old URI removed before the new one added.
                l.onUriChanged(OntologyChangeEvent.ChangeType.REMOVE, old);
                l.onUriChanged(OntologyChangeEvent.ChangeType.ADD, uri);
            }
        }
    }

    public Set<Annotation> getAnnotations() {
        synchronized (annotations) {
            return new LinkedHashSet<Annotation>(annotations);
        }
    }

    public void addAnnotation(Annotation annotation) throws KAON2Exception {
        synchronized (annotations) {
            annotations.add(annotation);
        }
    }

    public void removeAnnotation(Annotation annotation) throws KAON2Exception {
        synchronized (annotations) {
            annotations.remove(annotation);
        }
    }

    public Set<String> getImportURIs() {
        synchronized (imports) {
            return new LinkedHashSet<String>(imports);
        }
    }

    public void addImport(String uri) throws KAON2Exception {
        synchronized (imports) {
            imports.add(uri);
        }
    }

    public void removeImport(String uri) throws KAON2Exception {
        synchronized (imports) {
            imports.remove(uri);
        }
    }

    public boolean hasImport(String uri) throws KAON2Exception {
        synchronized (imports) {
            return imports.contains(uri);
        }
    }

    /** @return the URIs of the ontologies imported directly or indirectly */
    public Set<String> getAllImportURIs() throws KAON2Exception {
        Set<String> result = new LinkedHashSet<String>();
        // Walks imports breadth first, and result.add is false for a URI already seen, which stops
        // cycles. Without a manager, only the direct imports are returned.
        List<String> todo = new ArrayList<String>(getImportURIs());
        while (!todo.isEmpty()) {
            String uri = todo.remove(0);
            if (result.add(uri) && manager != null) {
                Ontology imported = manager.getOntology(uri);
                if (imported != null) {
                    for (Ontology next : imported.getImportedOntologies()) {
                        todo.add(next.getOntologyURI());
                    }
                }
            }
        }
        return result;
    }

    public void flushIndexes() throws KAON2Exception {
        flushPendingTuples();
    }

    public synchronized void beginTransaction() throws KAON2Exception {
        // Only the outermost call starts a fact store transaction. For example, begin, begin,
        // commit, commit gives one transactionBegin and one transactionCommit, the latter at the
        // last commit.
        if (transactionDepth++ == 0) {
            factStore.transactionBegin();
        }
    }

    public synchronized boolean isInTransaction() {
        return transactionDepth > 0;
    }

    public synchronized void commitTransaction() throws KAON2Exception {
        // A commit at depth 0 is ignored. Pending tuples are flushed before the fact store
        // commits, so they are part of the commit.
        if (transactionDepth > 0 && --transactionDepth == 0) {
            flushPendingTuples();
            factStore.transactionCommit();
        }
    }

    public PredicateMapper getPredicates() throws KAON2Exception {
        return null;
    }

    public IEDB getDatabase() {
        return factStore;
    }

    public boolean isOpen() {
        return open;
    }

    public Reasoner createReasoner(OntologyHandle handle) throws KAON2Exception {
        // Buffered tuples are written first so the reasoner sees every fact added so far.
        flushPendingTuples();
        return new OntoBrokerReasoner(handle, this);
    }

    public Set<Description> getDescriptions() throws KAON2Exception {
        return Collections.emptySet();
    }

    public OntologyFormatting getOntologyFormatting() {
        return axiomMapping;
    }

    public FLogicConceptHierarchy getFLogicConceptHierarchy() throws KAON2Exception, InterruptedException {
        // A new hierarchy object is built on each call.
        return new KernelConceptHierarchy(this);
    }

    /** the axioms are stored as they are added, so there is nothing to load */
    public void loadOntology() throws KAON2Exception, InterruptedException {
    }

    // ------------------------------------------------------------------ InternalContext

    public void flush() {
        try {
            flushPendingTuples();
        } catch (KAON2Exception e) {
            // Failures are logged rather than thrown, because flush declares no exception.
            logger.error(e, e);
        }
    }

    public void commit() throws KAON2Exception {
        flushPendingTuples();
    }

    public void save() throws KAON2Exception {
        flushPendingTuples();
    }

    public void load() throws KAON2Exception {
    }

    public boolean isConsistent() {
        return true;
    }

    /** @return whether a prefix of the ontology names the namespace */
    public boolean isDefined(String namespace) throws DataModelException {
        // True when some prefix is registered for the namespace.
        return namespaces.getPrefixForNamespace(namespace) != null;
    }

    public IEDB getEDB() {
        return factStore;
    }

    public IProgram getProgram() {
        return ruleStore;
    }

    public IConfig getConfig() {
        return rewriteContext;
    }

    public void prepare() throws KAON2Exception {
        flushPendingTuples();
    }

    /** @return for each predicate name the names of the constants in its facts */
    public Map<String, Set<String>> getSymbolIndex() throws KAON2Exception {
        Map<String, Set<String>> index = new HashMap<String, Set<String>>();
        for (Axiom axiom : collectAxioms()) {
            // Example: the literals p(a,X) and p(b,c) give p mapped to {a, b, c}. Variables are
            // skipped, and predicates that share a name but differ in arity share one entry.
            if (axiom instanceof Literal) {
                Literal literal = (Literal) axiom;
                Set<String> symbols = index.get(literal.getPredicateSymbol().getName());
                if (symbols == null) {
                    symbols = new HashSet<String>();
                    index.put(literal.getPredicateSymbol().getName(), symbols);
                }
                for (Term argument : literal.getArguments()) {
                    if (argument instanceof Constant) {
                        symbols.add(String.valueOf(((Constant) argument).getValue()));
                    }
                }
            }
        }
        return index;
    }

    public void rewrite(Term queryPredicate, Term dataPredicate, ProgressListener progressListener,
            boolean alwaysMaterialize) throws KAON2Exception {
        // Delegates to replaceTerm, renaming queryPredicate to dataPredicate in this module's
        // facts and axioms.
        replaceTerm(queryPredicate, dataPredicate, progressListener);
    }

    public void validate() throws KAON2Exception, DataModelException {
        // Fails with a DataModelException when the fact store reports no connection.
        if (!factStore.isConnected()) {
            throw new DataModelException("The fact store of " + name + " is not connected.");
        }
    }

    public void setProperty(String key, String value) throws KAON2Exception {
        properties.put(key, value);
    }

    public void loadFrom(String key) throws KAON2Exception {
        properties.remove(key);
    }

    public boolean isReadOnly() {
        return false;
    }

    public boolean isRemote() {
        return false;
    }
}
