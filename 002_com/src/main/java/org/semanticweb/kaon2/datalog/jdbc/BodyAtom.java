/*
 * Holds the predicate, table source and column definitions used to match a body literal against a
 * table, and answers the matcher queries with fixed values: never final, never recursive.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.datalog.DatalogCompiler;
import org.semanticweb.kaon2.datalog.LiteralMatcher;

public class BodyAtom implements LiteralMatcher {
	protected final Program program;
	protected final Predicate predicate;
	protected final TableSource source;
	protected final ColumnDef[] columns;
	
	public BodyAtom(Program program,Predicate predicate,TableSource source,ColumnDef[] columns) {
		this.program=program;
		this.predicate=predicate;
		this.source=source;
		this.columns=columns;
	}
	
	public Predicate getPredicate() {
		return predicate;
	}

	/**
	 * The program doubles as the compiler.
	 */
	public DatalogCompiler getCompiler() {
		return program;
	}
	
	public boolean isFinal() {
		return false;
	}

	public int getArity() {
		return predicate.getArity();
	}

	public boolean isRecursive() {
		return false;
	}

	/**
	 * Ignores the literal and scores the match as the number of true entries in binding, e.g.
	 * {true,false,true} gives 2.
	 */
	public int matchLiteral(Literal literal,boolean[] binding) {
		int count=0;
		for (boolean bind : binding)
			if (bind)
				count++;
		return count;
	}
	
	public TableSource getSource() {
		return source;
	}

	public ColumnDef[] getColumns() {
		return columns;
	}
}
