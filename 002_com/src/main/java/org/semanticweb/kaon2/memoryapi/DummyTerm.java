package org.semanticweb.kaon2.memoryapi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.apicore.PredicateMapper;
import org.semanticweb.kaon2.apicore.logic.Predicate2;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.LiteralMatcher;
import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.RuleVisitor;
import org.semanticweb.kaon2.datalog.extension.TupleCursor;
import org.semanticweb.kaon2.datalog.memory.IndexedMemoryExtension;
import org.semanticweb.kaon2.datalog.memory.MemoryExtension;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * The store of an in-memory ontology: the facts of each predicate symbol, the axioms of each axiom type and
 * the reference-counted entities and terms, each in a memory extension. It answers conjunctive queries over
 * the facts.
 */
public class DummyTerm implements PredicateMapper {

	protected static final String INTERNAL_PREFIX = "internal:";
	/**
	 * The chunk size is passed to every indexed extension this store creates.
	 */
	protected static final int CHUNK_SIZE = 512;

	/** The predicate of the table of the terms that occur in the ontology. */
	public static final PredicateSymbol termPredicate = Predicate2.getInstance(INTERNAL_PREFIX + "term", 1);

	protected final String ontologyURI;
	protected final Predicate classPredicate = Predicate2.getInstance(INTERNAL_PREFIX + "class", 2);
	protected final Predicate propertyPredicate = Predicate2.getInstance(INTERNAL_PREFIX + "objectProperty", 3);
	protected final Predicate individualPredicate = Predicate2.getInstance(INTERNAL_PREFIX + "dataProperty", 3);
	protected final Predicate dataPredicate = Predicate2.getInstance(INTERNAL_PREFIX + "annotationProperty", 3);

	/** the facts, by predicate symbol */
	protected final Map<PredicateSymbol, MemoryExtension> factExtensions = new LinkedHashMap<PredicateSymbol, MemoryExtension>();
	/** the axioms, by axiom interface */
	protected final Map<Class<?>, MemoryExtension> axiomExtensions = new HashMap<Class<?>, MemoryExtension>();
	/** the entities of each entity type and the terms */
	protected final Map<Predicate, MemoryExtension> countedExtensions = new HashMap<Predicate, MemoryExtension>();

	public DummyTerm(String ontologyURI) {
		this.ontologyURI = ontologyURI;
		// The term table exists from construction on, so findExtension finds it before any entity
		// table is made.
		countedExtensions.put(termPredicate, new CountedPredicateTable(termPredicate, this));
	}

	/**
	 * @return the predicate under which the facts of the given predicate are stored
	 */
	public PredicateSymbol storedPredicate(PredicateSymbol predicate) {
		// Called for its side effect of creating the extension; facts are stored under the
		// predicate itself.
		extensionOf(predicate);
		return predicate;
	}

	/**
	 * @return the extension holding the facts of the predicate, created if there is none
	 */
	public synchronized MemoryExtension extensionOf(PredicateSymbol predicate) {
		// Getting and creating happen under the store's lock, so concurrent callers receive the
		// same extension.
		MemoryExtension extension = factExtensions.get(predicate);
		if (extension == null) {
			extension = new IndexedMemoryExtension(predicate, this, false, CHUNK_SIZE);
			factExtensions.put(predicate, extension);
		}
		return extension;
	}

	/**
	 * @return the extension holding the given predicate, or null if there is none
	 */
	public synchronized MemoryExtension findExtension(Predicate predicate) {
		// Fact extensions are looked up before counted ones, so a predicate present in both
		// resolves to its facts.
		MemoryExtension extension = factExtensions.get(predicate);
		if (extension == null)
			extension = countedExtensions.get(predicate);
		return extension;
	}

	/**
	 * @return the reference-counted extension of the entity or term predicate, created if there is none
	 */
	public synchronized MemoryExtension getExtension(Predicate predicate) {
		MemoryExtension extension = countedExtensions.get(predicate);
		if (extension == null) {
			extension = new CountedPredicateTable(predicate, this);
			countedExtensions.put(predicate, extension);
		}
		return extension;
	}

	/**
	 * @return the predicate of the table of the entities of the given type; the table is created with it
	 */
	public PredicateSymbol predicateFor(Class<? extends Entity> entityType) {
		// The entity type's class name names the predicate. Calling this again for the same type
		// reuses the table, because getExtension only creates a missing one.
		PredicateSymbol predicate = Predicate2.getInstance(INTERNAL_PREFIX + entityType.getName(), 1);
		getExtension(predicate);
		return predicate;
	}

	/**
	 * @return the extension of the axioms of the given type, or null if the type has none
	 */
	public synchronized MemoryExtension extensionForClass(Class<? extends Axiom> axiomType) {
		return axiomExtensions.get(axiomType);
	}

	/**
	 * Creates the extension of the axioms of the given type; each tuple holds the given number of columns,
	 * the axiom last.
	 */
	public synchronized MemoryExtension extensionForClass(Class<? extends Axiom> axiomType, int arity) {
		// The arity counts only when the extension is first created; a later call with another
		// arity returns the existing extension.
		MemoryExtension extension = axiomExtensions.get(axiomType);
		if (extension == null) {
			extension = new IndexedMemoryExtension(Predicate2.getInstance(INTERNAL_PREFIX + axiomType.getName(), arity), this, false, CHUNK_SIZE);
			axiomExtensions.put(axiomType, extension);
		}
		return extension;
	}

	/**
	 * @return the extensions of the facts
	 */
	public synchronized Collection<MemoryExtension> allExtensions() {
		// This is a copy, so callers can iterate it while new extensions are added.
		return new ArrayList<MemoryExtension>(factExtensions.values());
	}

	/**
	 * @return the predicate symbols that have facts
	 */
	public synchronized Collection<PredicateSymbol> predicateSymbols() {
		return new ArrayList<PredicateSymbol>(factExtensions.keySet());
	}

	/**
	 * Each extension is reset but stays in its map, so extensions handed out earlier remain
	 * registered.
	 */
	public synchronized void clearStore() {
		for (MemoryExtension extension : factExtensions.values())
			extension.reset();
		for (MemoryExtension extension : axiomExtensions.values())
			extension.reset();
		for (MemoryExtension extension : countedExtensions.values())
			extension.reset();
	}

	public Predicate getClassPredicate() {
		return classPredicate;
	}

	public Predicate getPropertyPredicate() {
		return propertyPredicate;
	}

	public Predicate getIndividualPredicate() {
		return individualPredicate;
	}

	public Predicate getDataPredicate() {
		return dataPredicate;
	}

	public Predicate getPredicate(PredicateSymbol symbol) throws KAON2Exception {
		return storedPredicate(symbol);
	}

	/**
	 * A rewriter need not consult this store for a description it holds no facts of; so this answers
	 * true when there are none.
	 */
	public boolean isDescriptionSupported(Description description) throws KAON2Exception {
		return !holdsFactsOf(classPredicate, description);
	}

	public boolean isObjectPropertySupported(ObjectProperty property) throws KAON2Exception {
		return !holdsFactsOf(propertyPredicate, property);
	}

	public boolean isAnnotationPropertySupported(AnnotationProperty property) throws KAON2Exception {
		return !holdsFactsOf(dataPredicate, property);
	}

	public boolean isDataPropertySupported(DataProperty property) throws KAON2Exception {
		return !holdsFactsOf(individualPredicate, property);
	}

	public boolean isPredicateSymbolMapped(PredicateSymbol symbol) throws KAON2Exception {
		return findExtension(symbol) == null;
	}

	/**
	 * @return whether the two objects are stored as equal
	 */
	public boolean matchesPair(Object first, Object second) throws KAON2Exception {
		// The first object must not be null. Equal objects match without consulting the equality
		// facts.
		if (first.equals(second))
			return true;
		MemoryExtension equality = findExtension(KAON2Manager.factory().equal());
		if (equality == null)
			return false;
		// Only the pair in the given order is looked up against the equality facts.
		return countRows(equality, new Object[] { asTerm(first), asTerm(second) }) > 0;
	}

	protected boolean holdsFactsOf(Predicate reifiedPredicate, Predicate predicate) throws KAON2Exception {
		MemoryExtension extension = findExtension(reifiedPredicate);
		if (extension == null)
			return false;
		// Only the first column is bound; null columns are free. For arity 3 the values are
		// {constant(predicate), null, null}.
		Object[] values = new Object[reifiedPredicate.getArity()];
		values[0] = KAON2Manager.factory().constant(predicate);
		return countRows(extension, values) > 0;
	}

	protected static Term asTerm(Object object) {
		// Plain values are wrapped as constants, so lookups compare terms with terms.
		return object instanceof Term ? (Term) object : KAON2Manager.factory().constant(object);
	}

	/**
	 * Counts the tuples of an extension that agree with the non-null values.
	 */
	protected int countRows(MemoryExtension extension, Object[] values) throws KAON2Exception {
		boolean[] bound = new boolean[values.length];
		for (int i = 0; i < values.length; i++)
			bound[i] = values[i] != null;
		TupleCursor cursor = extension.createCursor(null, null, bound, (int[][]) null);
		// The cursor is created without values, so the bound columns are copied into its own array
		// before it is opened.
		System.arraycopy(values, 0, cursor.getValues(), 0, values.length);
		int count = 0;
		// The cursor is closed even if moving through it throws.
		cursor.open();
		try {
			while (!cursor.isAfterLast()) {
				++count;
				cursor.moveToNextRow();
			}
		} finally {
			cursor.closeCursor();
		}
		return count;
	}

	/**
	 * Each matching tuple gives one row, duplicates included. A predicate with no extension gives
	 * 0.
	 */
	public int countLiteralMatches(Literal literalTemplate) throws KAON2Exception {
		Set<Variable> variables = literalTemplate.getFreeVariables();
		List<Object[]> rows = new ArrayList<Object[]>();
		join(new Literal[] { literalTemplate }, 0, new HashMap<Variable, Term>(), variables.toArray(new Variable[variables.size()]), rows);
		return rows.size();
	}

	public LiteralMatcher findMatcher(Predicate predicate) throws KAON2Exception {
		MemoryExtension extension = findExtension(predicate);
		return extension instanceof LiteralMatcher ? (LiteralMatcher) extension : null;
	}

	/**
	 * Evaluates the literals for each tuple of the input cursor, whose values bind the input variables.
	 */
	public ResultCursor evaluate(RuleVisitor visitor, InterruptFlag interrupt, ExecutionContext context, Literal[] literals, ResultCursor inputTuples,
			Variable[] headVariables, Variable[] tupleInputVariables, int tupleInputIndex) throws KAON2Exception {
		List<Object[]> rows = new ArrayList<Object[]>();
		inputTuples.open();
		try {
			Object[] input = inputTuples.currentRow();
			while (!inputTuples.isAfterLast()) {
				// Each input tuple starts from fresh bindings, so bindings never carry over from
				// one tuple to the next.
				Map<Variable, Term> bindings = new HashMap<Variable, Term>();
				for (int i = 0; i < tupleInputVariables.length; i++)
					bindings.put(tupleInputVariables[i], asTerm(input[i]));
				// The join starts at tupleInputIndex; literals before that index are not evaluated
				// here.
				join(literals, tupleInputIndex, bindings, headVariables, rows);
				inputTuples.moveToNextRow();
			}
		} finally {
			inputTuples.closeCursor();
		}
		// All answers are computed before returning and are held in memory by the cursor.
		return new RowCursor(rows);
	}

	/**
	 * Evaluates the conjunction of the literals from the given index on; the rows hold the values of the
	 * variables.
	 */
	public ResultCursor evaluateBase(RuleVisitor visitor, InterruptFlag interrupt, ExecutionContext context, Literal[] literals, Variable[] variables,
			int startIndex) throws KAON2Exception {
		List<Object[]> rows = new ArrayList<Object[]>();
		join(literals, startIndex, new HashMap<Variable, Term>(), variables, rows);
		return new RowCursor(rows);
	}

	public boolean isReady() {
		return true;
	}

	/**
	 * Nested-loop join: the arguments that are ground under the bindings so far are looked up, the others
	 * bind their variables.
	 */
	protected void join(Literal[] literals, int index, Map<Variable, Term> bindings, Variable[] answerVariables, List<Object[]> rows) throws KAON2Exception {
		// All literals are matched, so one row is emitted. An answer variable that was never bound
		// yields null in its column.
		if (index == literals.length) {
			Object[] row = new Object[answerVariables.length];
			for (int i = 0; i < row.length; i++)
				row[i] = bindings.get(answerVariables[i]);
			rows.add(row);
			return;
		}
		Literal literal = literals[index];
		MemoryExtension extension = findExtension(literal.getPredicate());
		// A predicate with no extension has no tuples, so this branch of the conjunction yields
		// nothing.
		if (extension == null)
			return;
		int arity = literal.getArity();
		Term[] arguments = new Term[arity];
		boolean[] bound = new boolean[arity];
		for (int i = 0; i < arity; i++) {
			// Arguments are instantiated with the bindings so far; the ground ones become lookup
			// keys for the cursor.
			arguments[i] = literal.getArgument(i).apply(bindings);
			bound[i] = arguments[i].isGround();
		}
		TupleCursor cursor = extension.createCursor(null, null, bound, (int[][]) null);
		Object[] values = cursor.getValues();
		for (int i = 0; i < arity; i++)
			if (bound[i])
				values[i] = arguments[i];
		cursor.open();
		try {
			Object[] tuple = cursor.currentRow();
			while (!cursor.isAfterLast()) {
				// Each tuple extends its own copy, so bindings made for one tuple are not seen by
				// the next.
				Map<Variable, Term> extended = new HashMap<Variable, Term>(bindings);
				boolean consistent = true;
				for (int i = 0; i < arity && consistent; i++) {
					if (bound[i])
						continue;
					if (arguments[i] instanceof Variable) {
						// A variable repeated in the literal must get equal values. For p(X,X) and
						// the tuple (a,b), X binds to a and then clashes with b. A non-ground
						// argument that is not a variable rejects the tuple.
						Term previous = extended.put((Variable) arguments[i], (Term) tuple[i]);
						consistent = previous == null || previous.equals(tuple[i]);
					} else
						consistent = false;
				}
				if (consistent)
					join(literals, index + 1, extended, answerVariables, rows);
				cursor.moveToNextRow();
			}
		} finally {
			cursor.closeCursor();
		}
	}

	/**
	 * Cursor over computed rows.
	 */
	protected static class RowCursor implements ResultCursor {
		protected final List<Object[]> rows;
		protected final Object[] current;
		protected int index;

		/**
		 * All rows are assumed to have the length of the first one. An empty list gives a
		 * zero-length current row.
		 */
		protected RowCursor(List<Object[]> rows) {
			this.rows = rows;
			this.current = new Object[rows.isEmpty() ? 0 : rows.get(0).length];
		}

		public int getArity() {
			return rows.size();
		}

		public void open() {
			index = 0;
			load();
		}

		/**
		 * Rows are copied into one shared array, so an array returned by currentRow changes when
		 * the cursor moves.
		 */
		protected void load() {
			if (index < rows.size())
				System.arraycopy(rows.get(index), 0, current, 0, current.length);
		}

		public void closeCursor() {
			// Closing moves past the end, so isAfterLast becomes true; open restarts from the
			// first row.
			index = rows.size();
		}

		public Object[] currentRow() {
			return current;
		}

		public boolean isAfterLast() {
			return index >= rows.size();
		}

		public void moveToNextRow() {
			++index;
			load();
		}

		public int getIndex() {
			return index;
		}
	}

}
