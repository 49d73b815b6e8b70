package com.galvaro.extensionalDB.eval;

import com.galvaro.extensionalDB.database.DBAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Translates one argument term of a literal: each free variable of the term is bound to the
 * column the term is read from.
 */
public class LiteralTranslator {

	private final DBAccess databaseAccess;

	public LiteralTranslator(DBAccess databaseAccess) {
		this.databaseAccess = databaseAccess;
	}

	/**
	 * @param indexBase index of the literal in its rule
	 * @param term the argument term
	 * @param use the column the term is read from
	 * @param path the argument positions leading to the term
	 * @param baseName prefix of the generated names
	 * @param bindings bindings known so far, keyed by the variable's string form
	 * @param valSuffix suffix of the generated value names
	 * @return the bindings of the term's variables and, per variable name, the columns it is read from
	 */
	public ExecutionFlags translate(int indexBase, Term term, String use, List path, String baseName, Map bindings,
			String valSuffix) throws EvaluationException {
		// Work on a copy so the caller's map is left unchanged; a variable already bound keeps its
		// earlier column.
		Map newBindings = new HashMap(bindings);
		Map groups = new HashMap();
		for (Object o : term.getFreeVariables()) {
			Variable var = (Variable) o;
			// Bindings are keyed by the variable's string form, while groups below are keyed by
			// its name.
			String known = (String) newBindings.get(var.toString());
			if (known == null)
				newBindings.put(var.toString(), use);
			List uses = (List) groups.get(var.getVariableName());
			if (uses == null) {
				uses = new ArrayList();
				groups.put(var.getVariableName(), uses);
			}
			// A variable that was already bound is grouped under its earlier column, not under
			// use.
			uses.add(known == null ? use : known);
		}
		// Extra and text are always empty here; only the bindings and the groups carry a result.
		return new ExecutionFlags(newBindings, "", "", groups);
	}
}
