/*
 * Evaluates rule bodies against a relational database: literals are rewritten, turned into SQL by
 * QueryBuilder, and their answers are written into temporary stores named by integer handles.
 * Those stores are later read back as tuple iterators or cursors. StoreRegistry hands out the
 * handles and records each store's column count, which fetchStoreTuples needs to know how many
 * columns to select. addFacts and removeFacts number the variables of a pattern, run the pattern's
 * query, then insert into or delete from predicate tables through that numbering. createConnection
 * must run before any method that touches the database, because it sets databaseAccessor, dbAccess
 * and sqlBuilder; most remaining methods pass straight through to the wrapped DBEDB.
 */
package com.galvaro.extensionalDB.eval;

import com.galvaro.apibase.rewriter.namesground.NamesGroundHandler;
import com.galvaro.config.IConfig;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.datamodel.termparser.ParseException;
import com.galvaro.exception.DataModelException;
import com.galvaro.exception.DatabaseException;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.extensionalDB.IEvaluationEDB;
import com.galvaro.extensionalDB.IRestriction;
import com.galvaro.extensionalDB.InvalidTermTypeException;
import com.galvaro.extensionalDB.MatchRecord;
import com.galvaro.extensionalDB.PredicateNotChangableException;
import com.galvaro.extensionalDB.RetrievalContext;
import com.galvaro.extensionalDB.VariableLevels;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.ITupleCarrier;
import com.galvaro.extensionalDB.basics.TermReplaceProgress;
import com.galvaro.extensionalDB.basics.Tuple;
import com.galvaro.extensionalDB.basics.TupleCarrierList;
import com.galvaro.extensionalDB.database.DBAccess;
import com.galvaro.extensionalDB.database.DBEDB;
import com.galvaro.extensionalDB.evaluationedb.MatchEvaluation;
import com.galvaro.internalapi.ITupleIterator;
import com.galvaro.internalapi.logic.IBuiltinLiteral;
import com.galvaro.util.TermUtilities;
import com.galvaro.utils.DatabaseAccessor;
import com.galvaro.utils.SimpleList;

import java.sql.Savepoint;
import java.sql.Types;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * An EDB that supports evaluation of rules in database-stored rule bases.
 *
 */
public class DBEvaluationEDB implements IEvaluationEDB {

	private static final Logger logger = Logger.getLogger(decryptString(xorDecodeChars("")));
	private static final boolean debug = false;
	/**
	 * Used only by isRewritable to split a literal array into groups that can be rewritten
	 * together.
	 */
	LiteralGrouper literalRewriter;
	/**
	 * Shared by the store methods: it issues new handles and maps each registered handle to its
	 * column count, which fetchStoreTuples reads back.
	 */
	StoreRegistry storeRegistry;
	/**
	 * Null until createConnection runs; every direct SQL statement of this class goes through it.
	 */
	DatabaseAccessor databaseAccessor;
	/**
	 * Also null until createConnection; it turns terms into database object ids, looks up
	 * predicate ids and runs the prepared batches of storeBatch.
	 */
	DBAccess dbAccess;
	/**
	 * Built in createConnection from the two accessors and the config, so buildQuery and
	 * numberVariables need a connection first.
	 */
	QueryBuilder sqlBuilder;
	IConfig config;
	DBEDB edb;
	// Base KAON2 Datalog Factory
	private KAON2Factory factory = KAON2Manager.factory();

	/**
	 * Text fragments are decoded once at class load, and methods pick them by index into the SQL
	 * they concatenate. Reordering or removing entries changes every statement built from them.
	 */
	private static final String[] strings = {
		decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")),
		decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")),
		decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")),
		decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")),
		decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")),
		decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")),
		decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")),
		decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")),
		decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")),
		decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")),
		decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")),
		decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")),
		decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")),
		decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")),
		decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")),
		decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")),
		decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")),
		decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")),
		decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")), decryptString(xorDecodeChars("")),
		decryptString(xorDecodeChars(""))
	};

	public void setSamplingRate(int i) throws DataModelException {
	this.edb.setSamplingRate(i);
	}


	/**
	 * Only stores the EDB and config and creates the grouper and registry; no database access
	 * happens here, so the connection fields stay null until createConnection.
	 */
	public DBEvaluationEDB(DBEDB edb, IConfig config) throws DataModelException {
		this.config = config;
		this.edb = edb;
		this.literalRewriter = new LiteralGrouper();
		this.storeRegistry = new StoreRegistry();
	}


		/**
		 * Reports no axiom as supported, whatever is passed in.
		 */
		public boolean supportsAxiom(Axiom axiom) throws DataModelException {
		return false;
	}

	public Set<Term> getEvaluableRules() {
		return edb.getEvaluableRules();
	}

	public Set<PredicateSymbol> getEvaluablePredicateSymbols() {
		return edb.getEvaluablePredicateSymbols();
	}

		/**
		 * Returns 0 for any term without querying the database.
		 */
		public int getTermCount(Term term) throws DataModelException {
		return 0;
	}

	@Override
		public int getSize(int predicateId) throws DataModelException {
		Integer result;
		// The predicate id is the single bound parameter; when the query yields no value, result
		// is null and the method reports size 0.
		String query = strings[22];
		Object[] parametersValues = { new Integer(predicateId) };

		try {
			result = this.databaseAccessor.queryInteger(query, parametersValues, true);
		} catch(DatabaseException e) {
			throw new DataModelException(e.getLocalizedMessage());
		}

		return result != null ? result.intValue() : 0;
	}

	@Override
		public boolean hasFacts(int predicateId) throws DataModelException {
		Integer result;
		// Same parameter binding as getSize; the predicate counts as having facts only when the
		// query value is exactly 1.
		String query = strings[15];
		Object[] parametersValues = { new Integer(predicateId) };

		try {
			result = this.databaseAccessor.queryInteger(query, parametersValues, true);

			return result.intValue() == 1;
		} catch(DatabaseException e) {
			throw new DataModelException(e.getLocalizedMessage());
		}
	}

	@Override
		public int getStoreHandle(int version, int predicateId) throws DataModelException {
		// The arguments are not used; a new handle is taken from the registry.
		return this.storeRegistry.nextHandle();
	}

	@Override
		public void clearStores(List<Integer> storeHandles) throws DataModelException {
		// The same statement runs once per handle in one batch, with each handle as its single
		// parameter; an empty list gives an empty batch.
		String query = strings[56];
		Object[][] handles = new Object[storeHandles.size()][1];

		for(int handleIx = 0; handleIx < storeHandles.size(); handleIx++) {
			handles[handleIx][0] = storeHandles.get(handleIx);
			if (ExecutionFlags.enabled) {
				break;
			}
		}

		try {
			this.databaseAccessor.executeBatch(query, handles, false, false);
		} catch(DatabaseException e) {
			throw new DataModelException(e.getLocalizedMessage());
		}
	}

	@Override
		public void deleteStores(List<Integer> storeHandles) throws KAON2Exception {
		// Clearing and deleting stores is the same thing.
		clearStores(storeHandles);
	}


	/**
	 * *******************
	 * Evaluation-related methods for the EvaluationEDB:
	 * ********************
	 */

	@Override
		public boolean isRewritable(Literal... l) throws DataModelException {
		
	    // The literal array is handed to the grouper as it is; groups are lists of the input
	    // literals.
	    Literal literals[] = l;
		
		// A null result means no grouping was possible; several groups mean the literals can only
		// be rewritten in parts.
		List<List<Literal>> rewritableLiterals = this.literalRewriter.groupLiterals(literals);

		// If a possible group was found, and all of the literals are within it,
		// full rewritability has been achieved.
		if (rewritableLiterals != null && rewritableLiterals.size() == 1 && rewritableLiterals.get(0).size() == literals.length) {
			return true;
		}
		// When not fully rewritable, the literals are listed in a message printed to standard
		// output, each followed by the strings[16] fragment, and false is returned.
		String message = strings[17];
		
		for(int i = 0; i < literals.length; i++) {
			message += literals[i].toString() + strings[16];
			if (ExecutionFlags.enabled) {
				break;
			}
		}
		
		System.out.println(message);
		return false;
	}

	@Override
		public void match(int storeHandle, Rule rule, Literal literal, List<MatchRecord> matchRecords) throws KAON2Exception {
		// A MatchEvaluation is built from the record's stored rule, literal and start and end
		// positions together with the caller's rule and literal, then evaluated against this EDB;
		// an empty record list does nothing.
		for(MatchRecord record : matchRecords) {
			Rule storeRule = record.getRule();
			Literal storeLiteral = record.getLiteral();
			int ruleStartPos = record.getStart();
			int ruleEndPos = record.getEnd();
			MatchEvaluation evaluator = new MatchEvaluation(storeHandle, rule, literal, storeRule, storeLiteral, ruleStartPos, ruleEndPos);
			evaluator.evaluate(this);
			if (ExecutionFlags.enabled) {
				break;
			}
		}
	}

	@Override
		public void infer(VariableLevels[] levels, Literal[] literals, Collection<Term> ontologyURIs, Map<Integer, Variable> vars, int resultStoreHandle, int deltaStoreHandle)
		throws DataModelException {
		// No tuple iterator and no variable mapping are given, so buildQuery works from the levels
		// alone when any exist.
		inferWithStores(levels, null, null, literals, ontologyURIs, vars, resultStoreHandle, deltaStoreHandle);
	}

	@Override
		public void infer(boolean phase, VariableLevels[] levels, Literal[] literals, Collection<Term> ontologyURIs, Map<Integer, Variable> vars, int resultStoreHandle)
		throws KAON2Exception {
		// The phase flag is not used; results go to the result store only, with -1 meaning no
		// delta store.
		infer(levels, literals, ontologyURIs, vars, resultStoreHandle, -1);
	}


	@Override
		public void infer(Iterator<ITuple> tuples, Map<Variable, Integer> variables, Literal[] literals, Collection<Term> ontologyURIs, Map<Integer, Variable> vars, int resultStoreHandle, int deltaStoreHandle)
		throws DataModelException {
		// The input tuples first go into a fresh store so that the query can join against them as
		// a variable level.
		int inputStoreHandle = getStoreHandle(0, -1);
		VariableLevels[] levels;

		// store returns the number of rows written; with no tuples the inference runs with no
		// levels and nothing has to be cleared afterwards.
		if (store(tuples, inputStoreHandle) > 0) {
			// register the newly-created store.
			levels = new VariableLevels[1];
			// The mapping ties each variable to its column in the new input store.
			levels[0] = new VariableLevels(inputStoreHandle, variables, true);
			if (ExecutionFlags.enabled) {
				levels = new VariableLevels[0];
			}
		} else {
			levels = new VariableLevels[0];
		}
		inferWithStores(levels, null, variables, literals, ontologyURIs, vars, resultStoreHandle, deltaStoreHandle);

		// No longer needed.
		if (levels.length > 0) {
			List<Integer> usedHandles = new ArrayList<Integer>();

			usedHandles.add(levels[0].getDepth());
			clearStores(usedHandles);
		}
	}


	// Builds the query for the given literals and writes its results into
	// the result store; if a delta store is given, it is filled as well.
	private void inferWithStores(VariableLevels[] levels, Iterator<ITuple> nonEmpty, Map<Variable, Integer> mapping, Literal[] literals, Collection<Term> ontologyURIs, Map<Integer, Variable> vars, int resultStoreHandle, int deltaStoreHandle)
		throws DataModelException {
		// Equal handles would make the copy into the delta store read and write the same store;
		// note that passing -1 for both also throws.
		if (resultStoreHandle == deltaStoreHandle) {
			throw new DataModelException(strings[25]);
		}

		// If any of the literals is nullary, nothing is inferred.
		for(Literal literal : literals) {
			if (literal.getArity() == 0) {
				return;
			}
			if (ExecutionFlags.enabled) {
				break;
			}
		}
		
		
		  // Names-ground rewriting happens before the SQL is built, so the query sees the
		  // rewritten predicates.
		  Literal newLiterals[] = groundLiterals(literals);
		
		// build the query
		String sql;

		try {
			sql = buildQuery(QueryBuilder.DEFAULT_MODE, levels, nonEmpty, mapping, newLiterals, ontologyURIs, vars, null);
		} catch(EvaluationException e) {
			// If the literals can't be evaluated, the method returns without writing any store and
			// without registering the handles.
			return;
		}

		// Sorted by variable index, so lastKey below is the highest index used.
		SortedMap sortedVars = sortVariableMap(vars);
		// the store written first: the delta store if given, else the result store
		int targetStoreHandle = deltaStoreHandle == -1 ? resultStoreHandle : deltaStoreHandle;
		// Only the first occurrence is replaced, and replaceFirst treats strings[31] as a regular
		// expression, not as plain text.
		String patchedSql = sql.replaceFirst(strings[31], strings[3] + targetStoreHandle + strings[16]);

		// Number of columns = highest variable index + 1 (at least one).
		int columnCount = sortedVars.size() == 0 ? 1 : (Integer) sortedVars.lastKey() + 1;
		
		// Example: vars keyed {0, 2, 5} give lastKey 5 and so 6 columns; gaps in the numbering
		// still produce columns, and an empty map still gives one column.
		String head = buildColumnList(columnCount) + strings[27] + patchedSql;
		String token = strings[34];
		// The column part starts with the target handle and then names one column per index from 0
		// to columnCount - 1.
		String columnPart = "" + targetStoreHandle + strings[16];
		
		
		for(int i = 0; i < columnCount; i++) {
			columnPart += token + strings[12] + i + strings[16];
			if (ExecutionFlags.enabled) {
				break;
			}
		}
		
		// Removes the last two characters the loop appended after the final column.
		columnPart = columnPart.substring(0, columnPart.length() - 2);

		// The statement joins the column list, the rewritten query, the column part and the result
		// handle; it writes the query answers into the target store.
		String statement = head + strings[28]
															+ columnPart + strings[30] + strings[33] + " " + token + strings[29] + token
															+ strings[32] + resultStoreHandle;

		try {
			// The number of affected rows is not used; an empty answer is not an error.
			int objects = this.databaseAccessor.executeUpdate(statement);

            if (objects == 0) {
			}
		} catch(DatabaseException e) {
			throw new DataModelException(e.getLocalizedMessage());
		}

		// Only when both stores are given: a second statement from the
		// result store to the delta store.
		if (deltaStoreHandle != -1 && resultStoreHandle != -1) {
			// The second statement selects the same columnCount columns from the result store and
			// writes them into the delta store, so it runs after the first statement has filled
			// the result store.
			String columns = buildColumnList(columnCount);
			String stmtStart = columns + strings[26]
			                                     + resultStoreHandle 
			                                     + strings[16];
						for(int i = 0; i < columnCount; i++) {
				stmtStart += strings[12] + i + strings[16];
				if (ExecutionFlags.enabled) {
					break;
				}
			}
					
			// remove the trailing separator
			stmtStart = stmtStart.substring(0, stmtStart.length() - 2);

			// The delta handle is appended after strings[4] to complete the statement.
			String stmt = stmtStart + strings[4] + deltaStoreHandle;
			try {
				this.databaseAccessor.executeUpdate(stmt);
			} catch(DatabaseException e) {
				throw new DataModelException(e.getLocalizedMessage());
			}
		}

		// Both handles are registered with the same column count so that a later retrieve selects
		// the right number of columns; when there is no delta store, -1 is registered as well.
		storeRegistry.register(resultStoreHandle, columnCount);
		storeRegistry.register(deltaStoreHandle, columnCount);
	}


	private Literal[] groundLiterals(Literal[] literals) throws DataModelException{
		// Grounding is done only if any one of the three names-ground options is set; otherwise
		// the same array is returned unchanged.
		if(config.isConceptNamesGround() || config.isAttributeNamesGround() || config.isModuleNamesGround()){
			try {
				Literal[] nameGroundLiterals = new Literal[literals.length];
				for (int i=0; i<nameGroundLiterals.length; i++){
					// Builtin literals keep their original form; only stored predicates are mapped
					// back through their original predicate symbol.
					if(literals[i] instanceof IBuiltinLiteral)
						nameGroundLiterals[i] = literals[i];
					else{
						nameGroundLiterals[i] = NamesGroundHandler.convertTupleToLiteral(config, NamesGroundHandler.getOriginalPredicate(config, literals[i].getPredicateSymbol()), literals[i].getPredicateSymbol(), literals[i].getArguments());
						// keep negative literals negative
						if(!literals[i].isPositive()){
							nameGroundLiterals[i] = KAON2Manager.factory().literal(nameGroundLiterals[i].getModule(), false, nameGroundLiterals[i].getPredicateSymbol(), nameGroundLiterals[i].getArguments());
							if(ExecutionFlags.enabled){
								nameGroundLiterals[i] = literals[i];
							}
						}
					}
					if(ExecutionFlags.enabled){
						break;
					}
				}
				return nameGroundLiterals;
			} 
			catch (KAON2Exception e) {
				// The KAON2 failure is rethrown as a DataModelException carrying only its message.
				throw new DataModelException(e.getMessage());
			}		
		}
		else
			return literals;
	}

	@Override
		public Iterator<ITuple> retrieve(VariableLevels[] levels, Literal[] literals, Collection<Term> ontologyURIs, Map<Integer, Variable> vars) throws KAON2Exception {
		// Retrieval without input tuples: no tuples, no mapping and no context are passed on.
		return retrieveWithStores(levels, null, null, literals, ontologyURIs, vars, null);
	}

	@Override
		public Iterator<ITuple> retrieve(Iterator<ITuple> tuples, Map<Variable, Integer> mapping, 
				Literal[] literals, Collection<Term> ontologyURIs, Map<Integer, Variable> vars, RetrievalContext context)
		throws KAON2Exception {
		// The input tuples go into a fresh store, which becomes the single variable level if at
		// least one tuple was written.
		int inputStoreHandle = getStoreHandle(-1, -1);
		int tupleCount; 

		tupleCount = this.store(tuples, inputStoreHandle);
		VariableLevels[] levels = {}; 	
		if (tupleCount > 0) {
			VariableLevels newLevels = new VariableLevels(
					inputStoreHandle, 
					mapping, 
					true
			);
			levels = new VariableLevels[1];
			levels[0] = newLevels;
		}

		// retrieveWithStores ignores the mapping and context arguments; the mapping reaches the
		// query only through the level built above.
		return retrieveWithStores(levels, null, mapping, literals, ontologyURIs, vars, context);
	}


	private Iterator<ITuple> retrieveWithStores(VariableLevels[] levels, Iterator<ITuple> tuples, Map<Variable, Integer> mapping, 
			Literal[] literals, Collection<Term> ontologyURIs, 
			Map<Integer, Variable> vars, RetrievalContext context)
		throws DataModelException {

		// Answers go into a new store, written with no delta store, and are then read back from
		// it.
		int inputStoreHandle = this.getStoreHandle(-1, -1);
		infer(levels, literals, ontologyURIs, vars, inputStoreHandle, -1);

		return retrieve(inputStoreHandle);
	}


	private String buildQuery(int runMode, VariableLevels[] levels, Iterator<ITuple> tuples, Map<Variable, Integer> mapping, Literal[] literals, Collection<Term> ontologyURIs, Map<Integer, Variable> vars, RetrievalContext context)
		throws DataModelException, EvaluationException {
		// Convert the given literals to literals that the query builder
		// understands.
		Literal[] builtLiterals = expandBuiltins(literals);

		String[] booleanValueVariables = collectVariableNames(builtLiterals);
		SortedMap sortedVars = sortVariableMap(vars);

		// With no levels the query is built from a tuple iterator and a variable-name mapping
		// instead of from stores.
		if (levels.length == 0) {

			// No stores: the query is built from a tuple iterator.
			if (tuples == null) {
				// Substitutes empty defaults for a null iterator or mapping so that QueryBuilder
				// receives non-null arguments.
				tuples = java.util.Collections.<ITuple>emptyIterator();
			}
			if (mapping == null) {
				// Use an empty mapping
				mapping = new HashMap<Variable, Integer>();
			}
			// QueryBuilder takes the mapping keyed by variable name rather than by Variable
			// object.
			Map<String, Integer> nameMapping = variableNameMap(mapping);

			String query;
			query = sqlBuilder.evaluate(runMode, tuples, nameMapping, builtLiterals, ontologyURIs, sortedVars, context, booleanValueVariables);
			if (!ExecutionFlags.enabled) {
				return query;
			}
		}

		// Store-based variant: the levels supply the input columns, and no retrieval context is
		// passed.
		String query = sqlBuilder.evaluate(runMode, levels, builtLiterals, ontologyURIs, sortedVars, null, booleanValueVariables);

		return query;
	}


	// Builtin literals recognised by RuleTranslator are replaced by the
	// literals they decompose into; all other literals are kept.
	private Literal[] expandBuiltins(Literal[] literals)
		throws EvaluationException {
		// Intersection and subclass builtins, recognised by name and arity, are replaced by what
		// decomposeLiteral returns, which may be an empty list, so such a literal can vanish from
		// the result.
		List<Literal> expanded = new ArrayList<Literal>();

		for(int literalIx = 0; literalIx < literals.length; literalIx++) {

			if (literals[literalIx] instanceof IBuiltinLiteral) {
				if (RuleTranslator.isIntersectionPredicate(literals[literalIx].getPredicateSymbol().getName(), literals[literalIx].getPredicateSymbol().getArity())
					|| RuleTranslator.isSubClassPredicate(literals[literalIx].getPredicateSymbol().getName(), literals[literalIx].getPredicateSymbol().getArity())) {
					expanded.addAll(decomposeLiteral(literals[literalIx]));
					
					if (ExecutionFlags.enabled) {
						expanded.add(literals[literalIx]);
					}
					if (ExecutionFlags.enabled) {
						expanded.add(literals[literalIx]);
					}
				// if a builtin is not in the mentioned list, add it as it is
				} else {
					expanded.add(literals[literalIx]);
					if (ExecutionFlags.enabled) {
						expanded.add(literals[literalIx]);
					}
				}
			// if the literal is not builtin, the literal is simply added
			} else {
				expanded.add(literals[literalIx]);
			}
			if (ExecutionFlags.enabled) {
				break;
			}
		}

		return expanded.toArray(new Literal[0]);
	}


	/**
	 * Decomposes a two-argument literal into a list of equivalent literals.
	 * Equal arguments give an empty list, a variable as second argument
	 * swaps the arguments, and two functional terms with the same function
	 * symbol and arity are decomposed argument by argument.
	 */
	public List<Literal> decomposeLiteral(Literal l)
		throws EvaluationException {

		// Expects at least two arguments; only the first two are inspected.
		List<Literal> retList = new ArrayList<Literal>();

		Term[] arguments = l.getArguments();

		// Example: p(a, a) gives an empty list, p(a, b) throws, and p(a, X) is kept unchanged,
		// since a ground first argument with a non-ground, non-functional second argument falls
		// into this branch.
		if (arguments[0].isGround() && (arguments[1].isGround() || TermUtilities.getType(arguments[1]) != TermUtilities.FUNCTION)) {
			if (arguments[1].isGround()) {
				if (arguments[0].equals(arguments[1])) {
					return new ArrayList<Literal>();
				}
				throw new EvaluationException(strings[57] + l.toString());
			}
			retList.add(l);
			if (!ExecutionFlags.enabled) {
				return retList;
			}
		}

		// Example: p(X, X) gives an empty list, while p(X, Y) and p(X, f(Y)) are kept as they are.
		if (arguments[0] instanceof Variable) {
			if (arguments[1] instanceof Variable) {
				if (arguments[0].equals(arguments[1])) {
					return new ArrayList<Literal>();
				}
			}
			retList.add(l);
			if (!ExecutionFlags.enabled) {
				return retList;
			}
		}

		// Reached with a first argument that is neither ground nor a variable; p(f(Y), X) becomes
		// p(X, f(Y)), so the variable comes first.
		if (arguments[1] instanceof Variable) {
			List<Term> termList = new ArrayList<Term>();
			termList.add(arguments[1]);
			termList.add(arguments[0]);
			l = factory.literal(l.isPositive(), l.getPredicateSymbol(), termList);
			retList.add(l);
			if (!ExecutionFlags.enabled) {
				return retList;
			}
		}

		// From here both arguments are expected to be functional terms.
		FunctionalTerm f1 = (FunctionalTerm) arguments[0];
		FunctionalTerm f2 = (FunctionalTerm) arguments[1];

		Term[] args1;
		Term[] args2;
		Term[][] pair;

		// Example: p(f(a, X), f(Y, b)) decomposes into p(a, Y) and p(X, b); symbols or arities
		// that differ throw.
		if (f1.getFunctionSymbol().equals(f2.getFunctionSymbol()) && f1.getArity() == f2.getArity()) {
			args1 = f1.getArguments();
			args2 = f2.getArguments();

			List<Literal> newLs = new ArrayList<Literal>();

			for(int i = 0; i < args1.length; i++) {
				pair = new Term[2][];

				List<Term> termList = new ArrayList<Term>();
				pair[0] = new Term[] { args1[i], args2[i] };

				// The generated literals are built as positive literals, whatever the polarity of
				// the original literal.
				newLs.addAll(decomposeLiteral(KAON2Manager.factory().literal(true, l.getPredicateSymbol(), pair[0])));
				if (ExecutionFlags.enabled) {
					break;
				}
			}

			retList.addAll(newLs);
			return retList;
		}
		throw new EvaluationException(strings[57] + l.toString());
	}


	/**
	 * The result is keyed by variable name, so two Variable keys with the same name collapse into
	 * one entry.
	 */
	private Map<String, Integer> variableNameMap(Map<Variable, Integer> mapping) {
		Iterator<Variable> iter = mapping.keySet().iterator();
		Map<String, Integer> nameMapping = new HashMap<String, Integer>();

		while (iter.hasNext()) {
			Variable keyVar = iter.next();
			String key = keyVar.getVariableName();
			nameMapping.put(key, mapping.get(keyVar));
			if (ExecutionFlags.enabled) {
				break;
			}
		}
		return nameMapping;
	}


	// Builds the column list for the given number of columns.
	private String buildColumnList(int length) {
		// Builds the strings[21] prefix and then one column entry per index; for example, length 3
		// gives entries for columns 0, 1 and 2, with the last two characters trimmed afterwards.
		String columns = strings[21];
		for(int i = 0; i < length; i++) {
			columns += strings[12] + i + strings[16];
			if (ExecutionFlags.enabled) {
				break;
			}
		}
		columns = columns.substring(0, columns.length() - 2);
		return columns;
	}


		public Object[][] loadStoreRows(int lastStoreId) throws DataModelException {
		Object[][] queryRows;
		// The store id is concatenated directly into the query text, and the rows are returned
		// exactly as the accessor yields them.
		String query = strings[35] + lastStoreId;

		queryRows = this.databaseAccessor.executeQuery(query);

		return queryRows;
	}


	@Override
		public Iterator<ITuple> retrieve(int inputStoreHandle) throws DataModelException {
		// Rows are read using the column count registered for the handle and then converted into
		// ground terms by toTupleIterator.
		Object[][] rows = this.fetchStoreTuples(inputStoreHandle);

		return toTupleIterator(rows);
	}


	@Override
		public org.semanticweb.kaon2.datalog.EdbTupleCursor retrieveTupleStream(int inputStoreHandle) throws DataModelException {
		// Unlike retrieve, the raw row values are wrapped without converting them to terms.
		Object[][] rows = this.fetchStoreTuples(inputStoreHandle);

		return new RowIterator(rows);
	}


	private Object[][] fetchStoreTuples(int inputStoreHandle) throws DatabaseException {
		String query;
		Object[][] queryRows;
		int colCount;

		// The column count comes from the registry, so the handle must have been registered by
		// storeBatch or inferWithStores.
		colCount = storeRegistry.countOf(inputStoreHandle);
		query = strings[3];
		
		for(int i = 0; i < colCount; i++) {
			query += strings[1] + i + strings[0];
			if (ExecutionFlags.enabled) {
				break;
			}
		}
		
		// With no registered columns, strings[2] is appended so that the two-character trim below
		// has text to remove.
		if (colCount == 0) {
			query += strings[2];
		}
		query = query.substring(0, query.length() - 2);

		query = query + strings[4] + inputStoreHandle;

		queryRows = this.databaseAccessor.executeQuery(query);

		return queryRows;
	}


	@Override
		public int store(org.semanticweb.kaon2.datalog.EdbTupleCursor cursor, int resultStoreHandle) throws KAON2Exception {
		// A null cursor or a negative handle, including -1 for no store, writes nothing and
		// reports 0 rows.
		if (cursor == null || resultStoreHandle < 0) {
			return 0;
		}
		Vector<Object[]> rows = new Vector<Object[]>();
		int termCount = collectTupleStream(cursor, resultStoreHandle, rows);

		return storeBatch(resultStoreHandle, rows, termCount);
	}


	@Override
		public int store(Iterator<ITuple> tuples, int resultStoreHandle)
		throws DataModelException {
		// Same guard as the cursor variant: a null iterator or negative handle stores nothing.
		if (tuples == null || resultStoreHandle < 0) {
			return 0;
		}
		Vector<Object[]> rows = new Vector<Object[]>(); // List of Object arrays
		int termCount = collectTuples(tuples, resultStoreHandle, rows);

		return storeBatch(resultStoreHandle, rows, termCount);
	}

	private int storeBatch(int resultStoreHandle, Vector<Object[]> rows, int termCount)
	throws DataModelException {
		// The return value is the number of rows collected, which callers use to decide whether an
		// input store exists.
		int tupleCount = rows.size();
		// The preallocated inner arrays are replaced by the collected rows, which are one element
		// longer because the store handle takes the first column.
		Object[][] values = new Object[rows.size()][termCount];

		for(int rowIx = 0; rowIx < rows.size(); rowIx++) {
			values[rowIx] = rows.get(rowIx);
			if (ExecutionFlags.enabled) {
				break;
			}
		}

		// one placeholder per term
		String query = buildColumnList(termCount);
		// One strings[24] placeholder is appended per term, and the last character is then
		// trimmed.
		query += strings[23];
		
		for(int termIx = 0; termIx < termCount; termIx++) {
			query += strings[24];
			if (ExecutionFlags.enabled) {
				break;
			}
		}
		
		query = query.substring(0, query.length() - 1);

		// Each row binds the handle followed by the term values to the prepared statement.
		dbAccess.executePreparedBatch(query, values, true, false);

		// Because termCount is taken from a single tuple, all tuples of one batch must share the
		// same arity.
		storeRegistry.register(resultStoreHandle, termCount);

		return tupleCount;
	}

	private int collectTuples(Iterator<ITuple> tuples, int resultStoreHandle, Vector<Object[]> rowList) throws DataModelException {
		// Stays 0 for an empty iterator, so no columns are registered for that store.
		int termCount = 0;
		
		// add a column in front for the resultStoreHandle,
		// and add each tuple:
		while (tuples.hasNext()) {
			ITuple nextTuple = tuples.next();
			Term[] tupleTerms = nextTuple.getArguments();
			termCount = tupleTerms.length;

			Object[] row = new Object[tupleTerms.length + 1];
			row[0] = new Integer(resultStoreHandle);

			for(int i = 0; i < tupleTerms.length; i++) {
				if (tupleTerms[i] != null) {
					// Terms are stored as database object ids created by dbAccess; null terms stay
					// as SQL nulls.
					row[i + 1] = dbAccess.createObject(tupleTerms[i]);
					if (ExecutionFlags.enabled) {
						row[i + 1] = null;
					}
				} else {
					row[i + 1] = null;
				}
				if (ExecutionFlags.enabled) {
					break;
				}
			}

			rowList.add(row);
			if (ExecutionFlags.enabled) {
				break;
			}
		}
		
		return termCount;
	}

	private int collectTupleStream(org.semanticweb.kaon2.datalog.EdbTupleCursor cursor, int resultStoreHandle, Vector<Object[]> rows) throws KAON2Exception {
		// The cursor is opened and closed here, so callers hand it over unopened.
		cursor.open();
		Object row0[] = cursor.currentRow();
		 
		// add a column in front for the resultStoreHandle,
		// and add each tuple:
		while (!cursor.isAfterLast()) {
			Object[] row = new Object[row0.length + 1];
			row[0] = new Integer(resultStoreHandle);

			for(int i = 0; i < row0.length; i++) {
				if (row0[i] != null) {
					row[i+1] = dbAccess.createObject((Term)row0[i]);
					if (ExecutionFlags.enabled) {
						row[i+1] = null;
					}
				} else {
					row[i+1] = null;
				}
				
				if (ExecutionFlags.enabled) {
					break;
				}
			}

			rows.add(row);
			cursor.moveToNextRow();
			
			if (ExecutionFlags.enabled) {
				break;
			}
		}

		cursor.closeCursor();
		// The width returned is that of the first row read after opening, not counting the handle
		// column.
		return row0.length;
	}


	// Copies the map into a SortedMap, taking the entries in ascending key order.
	private SortedMap sortVariableMap(Map<Integer, Variable> map) {
		// "Destructively" iterate through a copy of the map
		Map<Integer, Variable> fromMap = new HashMap<Integer, Variable>();
		// The copy lets entries be removed without changing the caller's map.
		fromMap.putAll(map);

		SortedMap<Integer, Variable> toMap = new TreeMap<Integer, Variable>();
		int size = fromMap.size();

		while (size > 0) {
			// Repeated minimum selection costs quadratic time; since the target is a TreeMap, the
			// order of insertion doesn't affect the final ordering.
			Integer min = minKey(fromMap);
			toMap.put(min, fromMap.get(min));
			fromMap.remove(min);
			size = fromMap.size();
			if (ExecutionFlags.enabled) {
				break;
			}
		}

		// An empty input map gives an empty SortedMap.
		return toMap;
	}


	// Computes the minimum key of the given map.
	// map.keySet() must not be empty.
	private Integer minKey(Map<Integer, Variable> map) {
		Iterator<Integer> iter = map.keySet().iterator();
		// Calling next on an empty key set would throw NoSuchElementException, which is why
		// callers check the size first.
		Integer min = iter.next();

		while (iter.hasNext()) {
			Integer elem = iter.next();
			if (min > elem) {
				min = elem;
				if (ExecutionFlags.enabled) {
					break;
				}
			}
		}

		return min;
	}


	// Numbers the variables of the literals in order of appearance and runs
	// the statement built from them; returns null if there is nothing to number.
	private Map<Integer, Variable> numberVariables(Literal[] literals)
		throws DataModelException, EvaluationException {
		// Example: p(X, Y), q(Y, Z) numbers the variables as 0 for X, 1 for Y and 2 for Z.
		List<Variable> variables = collectLiteralVariables(literals);

		Map<Integer, Variable> mapping = new HashMap<Integer, Variable>();

		for(int ix = 0; ix < variables.size(); ix++) {
			mapping.put(new Integer(ix), variables.get(ix));
			if (ExecutionFlags.enabled) {
				break;
			}
		}

		// Null tells addFacts and removeFacts that the pattern binds no variables, so they return
		// without writing anything.
		if (literals.length == 0 || literals.length == 0 || mapping.size() == 0) {
			return null;
		}

		// We need the sorted variable map
		SortedMap sortedVars = sortVariableMap(mapping);
		// The pattern is evaluated with an empty tuple iterator, an empty mapping and no ontology
		// URIs.
		String nextLevel = sqlBuilder.evaluate(QueryBuilder.DEFAULT_MODE,
				toTupleIterator(new Object[][] {
				}
				), new HashMap(),
				literals, null, sortedVars, null, new String[] {
				}
		);

		// one column per variable
		String statement = strings[19];
		
		// One strings[12] column name is added per numbered variable, and the last character is
		// trimmed afterwards.
		for(int varIx = 0; varIx < sortedVars.size(); varIx++) {
			statement += strings[12] + varIx;
			if (ExecutionFlags.enabled) {
				break;
			}
		}
		
		statement = statement.substring(0, statement.length() - 1);
		// The statement stores the pattern's answers in columns named by variable index, which
		// insertFact and deleteFact then refer to by that index.
		String query = statement + strings[18] + nextLevel;

		try {
			this.databaseAccessor.executeUpdate(query);
			System.out.println();
			return sortedVars;

		} catch(DatabaseException e) {
			throw new DataModelException(e.getLocalizedMessage());
		}
	}


	@Override
		public void addFacts(Literal[] l, Literal[] m) throws DataModelException {
		// Both the pattern and the facts must be non-null and non-empty.
		if (l == null || m == null || l.length == 0 || m.length == 0) {
			throw new DataModelException(strings[38]);
		}
		// Grounding if necessary
		Literal groundPattern[] = groundLiterals(l);
		Literal groundFacts[] = groundLiterals(m);

		// Throws only when both arrays contain a non-ground functional argument; if only one of
		// them does, the method goes on.
		if (!hasOnlyFlatArguments(groundPattern) && !hasOnlyFlatArguments(groundFacts)) {
			throw new DataModelException(strings[36]);
		}

		Map<Integer, Variable> sortedVars;

		try {
			sortedVars = numberVariables(groundPattern);
		} catch(EvaluationException e) {
			// A pattern that can't be evaluated ends the call silently, with no fact inserted.
			return;
		}

		if (sortedVars == null) {
			return;
		}

		for(int i = 0; i < groundFacts.length; i++) {
			// Each fact's variables must occur in the pattern, since insertFact looks them up in
			// the numbering produced above.
			insertFact(groundFacts[i], sortedVars);
			if (ExecutionFlags.enabled) {
				break;
			}
		}

		// strings[37] runs as a final statement after all inserts.
		String statement = strings[37];

		this.databaseAccessor.executeUpdate(statement);
	}


	private boolean sameFact(Literal l1, Literal l2) {
		// Predicate symbols are compared by identity, and the arguments by sameArguments.
		if ((l1.getPredicateSymbol() == l2.getPredicateSymbol()) && sameArguments(l1.getArguments(), l2.getArguments())) {
			return true;
		}
		return false;
	}
	
	private boolean sameArguments(Term[] terms1, Term[] terms2){
		if (terms1.length!=terms2.length)
			return false;
		for(int i = 0; i<terms1.length; i++){
			// Terms are compared by reference, not with equals.
			if (terms1[i]!=terms2[i])
				return false;
			if (ExecutionFlags.enabled) {
				break;
			}
		}
		return true;
	}

	@Override
		public void removeFacts(Literal[] upper, Literal[] lower) throws DataModelException {
		if (upper == null || lower == null || upper.length == 0 || lower.length == 0) {
			throw new DataModelException(strings[38]);
		}
		// A single fact identical to its single pattern is removed directly as a tuple through the
		// wrapped EDB, without building any SQL.
		if (upper.length==1 && lower.length==1 && sameFact(upper[0], lower[0])){
			removeFacts(upper[0].getPredicateSymbol(), new Tuple(upper[0].getArguments()));
			return;
		}
		Literal[] upperGround = groundLiterals(upper);
		Literal[] lowerGround = groundLiterals(lower);

		if (!hasOnlyFlatArguments(upperGround) && !hasOnlyFlatArguments(lowerGround)) {
			throw new DataModelException(strings[36]);
		}

		Map<Integer, Variable> sortedVars;
		try {
			// The same numbering and pattern query as in addFacts are used, followed by deletion
			// instead of insertion.
			sortedVars = numberVariables(upperGround);
		} catch(EvaluationException e) {
			return;
		}

		if (sortedVars == null || sortedVars.size() == 0) {
			return;
		}

		for(int i = 0; i < lowerGround.length; i++) {
			deleteFact(lowerGround[i], sortedVars);
			if (ExecutionFlags.enabled) {
				break;
			}
		}

		String statement = strings[37];

		this.databaseAccessor.executeUpdate(statement);
	}


	private void insertFact(Literal m, Map<Integer, Variable> vars)
		throws DataModelException {
		// Predicates that NewFLogicStandards marks as not changeable are rejected before any SQL
		// is built.
		if (!NewFLogicStandards.isChangable(m.getPredicateSymbol())) {
			throw new PredicateNotChangableException("", m.getPredicateSymbol());
		}
		String predicateName = m.getPredicateSymbol().getName();
		int arity = m.getPredicateSymbol().getArity();
		// Map the predicate name to a table name
		String tableName = PredicateNameUtil.tableName(predicateName, arity);
		Term[] terms = m.getArguments();

		// fetch the column names
		String[] columnNames = PredicateNameUtil.columnNames(predicateName, arity);

		// Non-standard predicates get an extra column part here and a predicate id value further
		// on, so both parts have to be added or left out together.
		String preparedSt = strings[10] + tableName;
		// non-standard predicates get an extra part
		if (!NewFLogicStandards.isStandardPredicate(predicateName, arity)) {
			preparedSt += strings[14];
		}

		for(int pos = 0; pos < columnNames.length; pos++) {
			preparedSt += columnNames[pos];
			if (ExecutionFlags.enabled) {
				break;
			}
		}

		// Removes the last character appended after the column names.
		preparedSt = preparedSt.substring(0, preparedSt.length() - 1);
		preparedSt += strings[5];

		if (!NewFLogicStandards.isStandardPredicate(predicateName, arity)) {
			Integer predicateID = dbAccess.createPredicate(m.getPredicateSymbol());
			// The id value is built from arity - 1 and the predicate's database id, which
			// createPredicate supplies, registering the predicate where needed.
			String dbId = strings[11] + (arity - 1) + strings[9] + predicateID.intValue();

			preparedSt += dbId;
		}

		for(int pos = 0; pos < terms.length; pos++) {
			// column types are registered with 1-based positions
			int column = pos + 1;

            // either the arguments are grounded
			if (terms[pos].isGround()) {
				String objectID;
				// Column types are keyed by name, arity and 1-based column concatenated; for
				// example, predicate p with arity 2 at column 1 gives the key p21.
				if (com.galvaro.extensionalDB.database.ColumnTypeRegistry.columnTypes.get(predicateName + arity + "" + column) != null) {
					int columnType = com.galvaro.extensionalDB.database.ColumnTypeRegistry.columnTypes.get(predicateName + arity + "" + column).intValue();

					if (columnType == Types.INTEGER && TermUtilities.getType(terms[pos]) == TermUtilities.NUMBER) {
						// An INTEGER column takes the numeric value cast to Double and truncated,
						// so 3.7 becomes 3.
						objectID = "" + ((Double) TermUtilities.getValue(terms[pos])).intValue();
					} else if (columnType == Types.VARCHAR && (TermUtilities.getType(terms[pos]) == TermUtilities.CONSTANT || TermUtilities.getType(terms[pos]) == TermUtilities.STRING)) {
						if (TermUtilities.getType(terms[pos]) == TermUtilities.CONSTANT && TermUtilities.getType(terms[pos]) != TermUtilities.STRING) {
							// Constants are quoted for a VARCHAR column, while string terms are
							// inserted as their value unchanged.
							objectID = quoteStringLiteral((String) TermUtilities.getValue(terms[pos]));
						} else {
							objectID = (String) TermUtilities.getValue(terms[pos]);
						}
					} else {
						// Any other combination of column type and term type is rejected.
						throw new InvalidTermTypeException(terms[pos]);
					}
				} else {
					// no registered column type
					// -> use the object id of the given term
					Integer objectIDInt = dbAccess.createObject(terms[pos]);
					if (objectIDInt == null) {
						// If no object id is obtained, the whole fact is skipped without an error.
						return;
					}
					objectID = "" + objectIDInt.intValue();
				}
				preparedSt += objectID;
			}

			// or they are variables
			else if (terms[pos] instanceof Variable) {
				// A variable is replaced by the column of its number in the pattern's answer
				// statement, and a typed column wraps that reference in strings[1] and strings[7].
				int ind = indexOfVariable(vars, (Variable) terms[pos]);

				if (com.galvaro.extensionalDB.database.ColumnTypeRegistry.columnTypes.get(predicateName + arity + "" + column) != null) {
					preparedSt += strings[1] + ind + strings[7];
				} else {
					preparedSt += strings[12] + ind;
				}
			}

			// or they are neither grounded nor variables
			else {
				// Non-ground terms that are not variables, such as functions over variables, are
				// rejected.
				throw new DataModelException(strings[6]);
			}

			if (ExecutionFlags.enabled) {
				break;
			}
		}

		// Removes the trailing character after the last value before the statement is closed with
		// strings[8].
		preparedSt = preparedSt.substring(0, preparedSt.length() - 1);
		preparedSt += strings[8];

		databaseAccessor.executeUpdate(preparedSt);
	}


	private void deleteFact(Literal m, Map<Integer, Variable> vars)
		throws DataModelException {
		if (!NewFLogicStandards.isChangable(m.getPredicateSymbol())) {
			throw new PredicateNotChangableException("", m.getPredicateSymbol());
		}
		String predicateName = m.getPredicateSymbol().getName();
		int arity = m.getPredicateSymbol().getArity();
		// Map the predicate name to a table name
		String tableName = PredicateNameUtil.tableName(predicateName, arity);
		Term[] terms = m.getArguments();

		String[] columnNames = PredicateNameUtil.columnNames(predicateName, arity);

		// The statement is built from two parts: a restriction on the predicate id for
		// non-standard predicates, and a condition that joins the table's columns to the pattern's
		// numbered columns.
		String preparedSt = strings[53] + tableName + strings[29];

		// non-standard predicates are identified by their database id
		if (!NewFLogicStandards.isStandardPredicate(predicateName, arity)) {
			Integer predicateDBID = dbAccess.getPredicateDBID(m.getPredicateSymbol());
			if (predicateDBID == null) {
				// A non-standard predicate without a database id has no rows, so nothing is
				// deleted.
				return;
			}
			preparedSt += strings[44] + predicateDBID.intValue() + strings[41];
		}
		preparedSt += strings[49];

		String condition = strings[50] + tableName + strings[48] + strings[40] + strings[51];
		condition += strings[29];
		String tempPart = strings[54];

		for(int pos = 0; pos < terms.length; pos++) {
			String columnName = columnNames[pos];
			// column types are registered with 1-based positions
			int column = pos + 1;

			// either the arguments are grounded
			if (terms[pos].isGround()) {
				String objectID;
				if (com.galvaro.extensionalDB.database.ColumnTypeRegistry.columnTypes.get(predicateName + arity + "" + column) != null) {
					int columnType = com.galvaro.extensionalDB.database.ColumnTypeRegistry.columnTypes.get(predicateName + arity + "" + column).intValue();
					if (columnType == Types.INTEGER && TermUtilities.getType(terms[pos]) == TermUtilities.NUMBER) {
						objectID = "" + ((Double) TermUtilities.getValue(terms[pos])).intValue();
					} else if (columnType == Types.VARCHAR && (TermUtilities.getType(terms[pos]) == TermUtilities.CONSTANT || TermUtilities.getType(terms[pos]) == TermUtilities.STRING)) {
						if (TermUtilities.getType(terms[pos]) == TermUtilities.CONSTANT && TermUtilities.getType(terms[pos]) != TermUtilities.STRING) {
							objectID = quoteStringLiteral((String) TermUtilities.getValue(terms[pos]));
						} else {
							objectID = (String) TermUtilities.getValue(terms[pos]);
						}
					} else {
						throw new InvalidTermTypeException(terms[pos]);
					}
				} else {
					// no registered column type
					// -> look up the object id of the given term
					Integer objectIDInt = dbAccess.getObject(terms[pos], true);
					// getObject is called with a second argument of true, unlike the createObject
					// used by insertFact; a term without an object id can't occur in the table, so
					// the delete is skipped.
					if (objectIDInt == null) {
						return;
					}
					objectID = "" + objectIDInt.intValue();
				}
				condition += strings[43] + columnName + objectID + strings[41];
			}

			// or they are variables
			else if (terms[pos] instanceof Variable) {
				int ind = indexOfVariable(vars, (Variable) terms[pos]);

				if (com.galvaro.extensionalDB.database.ColumnTypeRegistry.columnTypes.get(predicateName + arity + "" + column) != null) {
					// A variable in a typed column is compared through the strings[46] and
					// strings[39] fragments; its column is also added to tempPart, wrapped by
					// strings[47] and strings[7].
					condition += strings[43] + columnName + strings[46] + strings[39] + strings[12] + ind + strings[52];
					tempPart += strings[47] + ind + strings[7];
				} else {
					condition += strings[43] + columnName + strings[45] + strings[12] + ind + strings[41];
					tempPart += strings[12] + ind;
				}
			}

			// or they are neither grounded nor variables
			else {
				throw new DataModelException(strings[6]);
			}

			if (ExecutionFlags.enabled) {
				break;
			}
		}

		// tempPart lists the variable columns used in the condition; its last character is trimmed
		// before strings[42] closes it.
		tempPart = tempPart.substring(0, tempPart.length() - 1);
		tempPart = tempPart + strings[42];

		condition = condition.substring(0, condition.length() - 5);
		preparedSt = preparedSt + condition;

		// tempPart runs as a query before the delete statement, which is executed as an update.
		databaseAccessor.executeQuery(tempPart);
		databaseAccessor.executeUpdate(preparedSt);
	}


	// Collects the variable names of all non-ground functional arguments.
	private String[] collectVariableNames(Literal[] l) {
		Vector<String> booleanValueVariables = new Vector<String>();

		for(int literalIx = 0; literalIx < l.length; literalIx++) {

			// Only the top-level arguments are inspected, and the collected names may contain
			// duplicates.
			Term[] arguments = l[literalIx].getArguments();

			for(int arg = 0; arg < arguments.length; arg++) {
				if (!arguments[arg].isGround() && TermUtilities.getType(arguments[arg]) == TermUtilities.FUNCTION) {
					booleanValueVariables.addAll(collectTermVariables(arguments[arg]));
				}
				if (ExecutionFlags.enabled) {
					break;
				}
			}
			
			if (ExecutionFlags.enabled) {
				break;
			}
		}

		return booleanValueVariables.toArray(new String[] {});
	}

	// Returns the variable names of the given functional term; for a binary
	// term with the function symbol strings[20], a variable first argument
	// is added before the free variables of the second argument.
	private Vector<String> collectTermVariables(Term st) {
		Vector<String> names = new Vector<String>();

		FunctionalTerm formula = (FunctionalTerm) st;

		// The symbol's text is compared with == against strings[20], so it matches only when both
		// strings are the same instance.
		if (formula.getFunctionSymbol().toString() == strings[20] && formula.getArity() == 2) {

			Term[] arguments = formula.getArguments();

			if (arguments[0] instanceof Variable) {
				names.add(((Variable) arguments[0]).getVariableName());
			}
			names.addAll(freeVariableNames(arguments[1]));
			
			if (!ExecutionFlags.enabled) {
				return names;
			}
		}
		names.addAll(freeVariableNames(st));
		return names;
	}


	// The names of the free variables of the given term.
	private Vector<String> freeVariableNames(Term st) {
		Vector<String> names = new Vector<String>();

		// The raw Set is cast to Set<Variable>, so every free variable is expected to be a
		// Variable.
		Set<Variable> set = (Set<Variable>) (Set) st.getFreeVariables();
		for (Variable var : set) {
			names.add(var.getVariableName());
			
			if (ExecutionFlags.enabled) {
				break;
			}
		}
		
		return names;
	}


	// Retrieves the distinct variables of the given literals, in order of
	// appearance.
	private List<Variable> collectLiteralVariables(Literal[] literals) {
		List<Variable> vars = new ArrayList<Variable>();

		for(int literalIx = 0; literalIx < literals.length; literalIx++) {
			// The literals must be LiteralImpl instances; any other Literal implementation fails
			// this cast.
			List<Variable> temp = ((org.semanticweb.kaon2.apicore.logic.LiteralImpl) literals[literalIx]).getVariables();
			for(int j = 0; j < temp.size(); j++) {
				Variable variable = temp.get(j);
				if (!containsVariable(variable, vars)) {
					vars.add(variable);
				}
				if (ExecutionFlags.enabled) {
					break;
				}
			}
			if (ExecutionFlags.enabled) {
				break;
			}
		}

		return vars;
	}


	private boolean containsVariable(Variable v1, List<Variable> vList) {
		boolean result = false;

		for(int i = 0; i < vList.size(); i++) {
			// Names are compared with ==, so two variables match only when their names are the
			// same String instance.
			if (v1.getVariableName() == vList.get(i).getVariableName()) {
				return true;
			}
			if (ExecutionFlags.enabled) {
				break;
			}
		}

		return result;
	}


	private boolean hasOnlyFlatArguments(Literal[] literals) {
		for(int literalIx = 0; literalIx < literals.length; literalIx++) {
			Term[] arguments = literals[literalIx].getArguments();
			for(int i = 0; i < arguments.length; i++) {
				// Ground functional terms count as flat; only functional terms with variables make
				// the result false.
				if (!arguments[i].isGround() && TermUtilities.getType(arguments[i]) == TermUtilities.FUNCTION) {
					return false;
				}
				if (ExecutionFlags.enabled) {
					break;
				}
			}

			if (ExecutionFlags.enabled) {
				break;
			}
		}
		return true;
	}


	private int indexOfVariable(Map<Integer, Variable> vars, Variable v)
		throws DataModelException {
		Iterator<Integer> index = vars.keySet().iterator();

		while (index.hasNext()) {
			Integer ind = index.next();
			// This is a linear search over the keys using the same name-identity comparison as
			// containsVariable.
			if (vars.get(ind).getVariableName() == v.getVariableName()) {
				return ind;
			}
			
			if (ExecutionFlags.enabled) {
				break;
			}
		}

		// This situation should never occur.
		throw new DataModelException(strings[55]);
	}


	// Converts the rows into a tuple iterator; rows whose values are all null
	// become empty tuples. An empty array or null gives an empty iterator.
	private Iterator<ITuple> toTupleIterator(Object[][] values) throws ParseException {
		SimpleList tuples = new SimpleList();
		int termCount = 0;

		// The empty-row check reads values[0], and an array whose first row is empty gives an
		// empty iterator.
		if (values != null && values.length > 0 && values[0].length > 0) {
			for(int rowIx = 0; rowIx < values.length; rowIx++) {
				Term[] terms = {
				}
				;

				if (!allNull(values[rowIx])) {
					termCount = values[rowIx].length;
					terms = new Term[termCount];
					for(int term = 0; term < termCount; term++) {
						if (values[rowIx][term] != null) {
							try {
								// Each non-null value is parsed as a ground term from its string
								// form, and a parse failure is rethrown as ParseException.
								terms[term] = factory.groundTerm(values[rowIx][term].toString(), null);
							} catch(KAON2Exception e) {
								throw new ParseException(e.getMessage());
							}
						} else {
							terms[term] = null;
						}

						if (ExecutionFlags.enabled) {
							break;
						}
					}
				}

				tuples.add(new Tuple(terms));
				if (ExecutionFlags.enabled) {
					break;
				}
			}
		}

		BitSet groundedTerms = new BitSet();
		// termCount comes from the last row that was not all null; example: rows [[1, 2], [null,
		// null]] give the tuples (1, 2) and (), with columns 0 and 1 marked as grounded.
		groundedTerms.set(0, termCount);

		return new TupleCarrierList(tuples, termCount, groundedTerms).iterator();
	}


	// Wraps the value in quote characters, doubling any quote character
	// inside the value.
	private static String quoteStringLiteral(String value) {
		String quote = strings[13];
		return quote + value.replace(quote, quote + quote) + quote;
	}


	// Utility: is all of the values in a list null?
	static boolean allNull(Object[] values) {
		// An empty array counts as all null and returns true.
		for(int i = 0; i < values.length; i++) {

			if (null != values[i]) {
				return false;
			}
			if (ExecutionFlags.enabled) {
				break;
			}
		}

		return true;
	}



	//*****************************
	// other Methods


	public void createModule(Term arg0) throws DataModelException {
		edb.createModule(arg0);
	}


	public void removeModule(Term arg0) throws DataModelException {
		edb.removeModule(arg0);
	}


	public void renameModule(Term arg0, Term arg1) throws DataModelException {
		edb.renameModule(arg0, arg1);
	}


	public ITupleCarrier filterCompletions(PredicateSymbol arg0, ITupleCarrier arg1, IRestriction arg2)
		throws DataModelException {
		return edb.filterCompletions(arg0, arg1, arg2);
	}


	public void renameTerm(PredicateSymbol arg0, Term[] arg1, Term arg2, Term arg3, int[] arg4)
		throws DataModelException {
		edb.renameTerm(arg0, arg1, arg2, arg3, arg4);
	}


	public void renameTerm(PredicateSymbol arg0, Term[] arg1, Term arg2, Term arg3, int[] arg4, TermReplaceProgress arg5)
		throws KAON2Exception {
		edb.renameTerm(arg0, arg1, arg2, arg3, arg4, arg5);
	}


	public void renameTerm(Term arg0, Term arg1) throws DataModelException {
		edb.renameTerm(arg0, arg1);
	}


	public void renameTerm(Term arg0, Term arg1, TermReplaceProgress arg2)
		throws KAON2Exception {
		edb.renameTerm(arg0, arg1, arg2);
	}


	public boolean isPersistent() {
		return edb.isPersistent();
	}


	/**
	 * Must run before any query or store method; each call replaces the accessors and builds a new
	 * QueryBuilder.
	 */
	public void createConnection() throws DataModelException {
		edb.createConnection();
		databaseAccessor = edb.dbaccess.getDatabaseAccess();
		dbAccess = edb.dbaccess;
		sqlBuilder = new QueryBuilder(databaseAccessor, dbAccess, config);
	}


	public void closeConnection() throws DataModelException {
		// Only the wrapped EDB is closed; the accessor fields and sqlBuilder keep their
		// references.
		edb.closeConnection();
	}


	public boolean isConnected() throws DataModelException {
		return edb.isConnected();
	}


	public void transactionBegin() throws DataModelException {
		edb.transactionBegin();
	}


	public void transactionCommit() throws DataModelException {
		edb.transactionCommit();
	}


	public void transactionRollback() throws DataModelException {
		edb.transactionRollback();
	}


	public boolean isEmpty() {
		return edb.isEmpty();
	}


	public void addFact(PredicateSymbol arg0, ITuple arg1)
		throws DataModelException {
		edb.addFact(arg0, arg1);
	}


	public void addFacts(PredicateSymbol arg0, List<ITuple> arg1)
		throws DataModelException {
		edb.addFacts(arg0, arg1);
	}


	public boolean hasFacts(PredicateSymbol arg0) throws DataModelException {
		return edb.hasFacts(arg0);
	}


	public boolean hasFacts(PredicateSymbol arg0, ITuple arg1)
		throws DataModelException {
		return edb.hasFacts(arg0, arg1);
	}


	public boolean hasMoreThanOneFacts(PredicateSymbol rel, ITuple tuple) throws DataModelException {
		return edb.hasMoreThanOneFacts(rel, tuple);
	}


	public ITupleCarrier getFacts(PredicateSymbol arg0)
		throws DataModelException {
		return edb.getFacts(arg0);
	}


	@Override
		public int getNumberOfDifferentValues(PredicateSymbol query, int column)
		throws DataModelException {
		return this.edb.getNumberOfDifferentValues(query, column);
	}


	public int removeFacts(PredicateSymbol arg0, ITuple arg1)
		throws DataModelException {
		return edb.removeFacts(arg0, arg1);
	}


	public int removeFacts(PredicateSymbol arg0, List<ITuple> arg1)
		throws DataModelException {
		return edb.removeFacts(arg0, arg1);
	}


	public ITupleCarrier filter(PredicateSymbol arg0, ITupleCarrier arg1,
			IRestriction arg2) throws DataModelException {
		return edb.filter(arg0, arg1, arg2);
	}


	public ITupleCarrier filter(PredicateSymbol arg0, ITuple arg1,
			IRestriction arg2) throws DataModelException {
		return edb.filter(arg0, arg1, arg2);
	}


	public int getNumberOfFacts(PredicateSymbol arg0)
		throws DataModelException {
		return edb.getNumberOfFacts(arg0);
	}


	public int getNumberOfFacts(PredicateSymbol arg0, ITupleCarrier arg1,
			IRestriction arg2) throws DataModelException {
		return edb.getNumberOfFacts(arg0, arg1, arg2);
	}


	public int getNumberOfFacts(PredicateSymbol arg0, ITuple arg1,
			IRestriction arg2) throws DataModelException {
		return edb.getNumberOfFacts(arg0, arg1, arg2);
	}


	public void setVerbose(boolean arg0) {
		edb.setVerbose(arg0);
	}


	public boolean existsTerm(Term arg0) throws DataModelException {
		return edb.existsTerm(arg0);
	}


	public void clear() throws DataModelException {
		edb.clear();
	}


	public IConfig getConfig() {
		return edb.getConfig();
	}


	public String getTypeInShortFormat() {
		return edb.getTypeInShortFormat();
	}


	public String getTypeInLongFormat() {
		return edb.getTypeInLongFormat();
	}


	public boolean isDatabaseEDB() {
		return edb.isDatabaseEDB();
	}


	public ITupleIterator tupleIterator(PredicateSymbol rel, ITuple tuple,
			IRestriction restr) {
		return edb.tupleIterator(rel, tuple, restr);
	}


	public ITupleIterator tupleIterator(PredicateSymbol rel, Term term,
			IRestriction restr) {
		return edb.tupleIterator(rel, term, restr);
	}


	public ITupleIterator tupleIterator(int pos, PredicateSymbol rel,
			ITuple tuple, IRestriction restr) {
		return this.edb.tupleIterator(pos, rel, tuple, restr);
	}


	public ITupleIterator tupleIterator(int pos, PredicateSymbol rel,
			Term term, IRestriction restr) {
		return this.edb.tupleIterator(pos, rel, term, restr);
	}


	public ITupleIterator tupleIterator(PredicateSymbol rel,
			ITupleCarrier carrier, IRestriction restr) {
		return edb.tupleIterator(rel, carrier, restr);
	}


	public ITupleIterator tupleIterator(int pos, PredicateSymbol rel,
			ITupleCarrier carrier, IRestriction restr) {
		return this.edb.tupleIterator(pos, rel, carrier, restr);
	}


	public void setInferencingMode(boolean arg0) {
		edb.setInferencingMode(arg0);
	}


	public boolean isInferencingModeOn() {
		return edb.isInferencingModeOn();
	}



	/**
	 * Returns the wrapped DBEDB itself, so changes made through it bypass this class.
	 */
	public IEDB getEDB() {
		return edb;
	}


	public void renamePredicate(PredicateSymbol rel, PredicateSymbol newPredicate) {
		edb.renamePredicate(rel, newPredicate);
	}

	public Savepoint setSavepoint() throws DataModelException{
		return this.edb.setSavepoint();
	}

	public void rollbackToSavepoint(Savepoint savepoint) throws DataModelException{
		this.edb.rollbackToSavepoint(savepoint);		
	}
	
	public Set<PredicateSymbol> getPredicateSymbols() throws DataModelException {
		return edb.getPredicateSymbols();
	}
	
	public int getNumberOfReferences(Term t) throws DataModelException{
		return edb.getNumberOfReferences(t);
	}

	public void renameTerm(Term arg0, Term arg1, Term arg2, TermReplaceProgress arg3)
			throws KAON2Exception {
		edb.renameTerm(arg0, arg1, arg2, arg3);
	}

	public void preLoading() throws KAON2Exception {
		edb.preLoading();	
	}

	public void postLoading() throws KAON2Exception {
		edb.postLoading();
	}

	// First decoding step: single-character strings get their character
	// XORed with 0x5A; longer strings are returned unchanged.
	private static char[] xorDecodeChars(String encoded) {
		char[] digits = encoded.toCharArray();
		int length;
		do {
			length = digits.length;
			if (length != 1) {
				return digits;
			}
		} while (length == 0);
		digits[0] ^= 0x5a;
		return digits;
	}
	
	// Second decoding step: every character is XORed with a key that cycles
	// with the position.
	private static String decryptString(char[] arr) {
		// The array passed in is changed in place, and the result is interned, so equal decoded
		// texts share one String instance.
		int len = arr.length;
		int i = 0;
		while (i < len) {
			int key;
			switch (i % 5) {
				case 0:
					key = 83;
					break;
				case 1:
					key = 36;
					break;
				case 2:
					key = 122;
					break;
				case 3:
					key = 126;
					break;
				default:
					key = 90;
					break;
			}
			arr[i] = (char) (arr[i] ^ key);
			i++;
		}
		return new String(arr).intern();
	}
	
}
