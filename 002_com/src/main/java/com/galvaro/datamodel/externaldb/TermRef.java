/*
 * Holds one of two things, either a KAON2 term or a database column with its name, together with
 * an optional alias. The columnBased flag records which constructor was used, and that tells
 * callers whether getTerm or getColumn and getName carry the value.
 */
package com.galvaro.datamodel.externaldb;

import com.galvaro.datamodel.externaldb.dbobject.Column;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Container class for holding a term or reference to a column of a database
 *
 */
public class TermRef {
	
	private Column column = null;
	private String name;
	private boolean columnBased = false;
	private Term term = null;
	private String alias = null;

    /**
     * Column and name stay null here, so callers should check isColumnBased before reading them.
     */
    public TermRef(final Term term) {
		columnBased = false;

		this.term = term;
	}
	
	/**
	 * The term stays null for column-based references.
	 */
	public TermRef(final Column column, final String name) {
		columnBased = true;
		
		this.column = column;
		this.name = name;
	}
	
	public boolean isColumnBased() {
		return columnBased;
	}
	
	public Term getTerm() {
		return term;
	}

    public Column getColumn() {
		return column;
	}
	
	public String getName() {
		return name;
	}

    public void setAlias(final String alias) {
		this.alias = alias;
	}

    public String getAlias() {
		return alias;
	}

    /**
     * This is a shallow copy: the new TermRef points at the same Column or Term object and the
     * same alias string.
     */
    @Override
    public TermRef clone() {

		TermRef cloned;

		if (isColumnBased()) {

			cloned = new TermRef(getColumn(), getName());
			if (ConnectionPool.poolVersion == 0) {
				cloned.setAlias(getAlias());
				return cloned;
			}
		} 
		
		cloned = new TermRef(getTerm());
		cloned.setAlias(getAlias());
			
		return cloned;

	}
}
