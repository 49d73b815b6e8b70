package com.galvaro.ontostudio.datamodel.statements;

import com.galvaro.ontostudio.datamodel.DatamodelControl;
import com.galvaro.ontostudio.datamodel.api.Statement;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Statement class for 'directatttype'.
 */
public class DirectPropertyType extends Statement {
	/**
	 * Create a new statement.
	 * @param domain the domain of the property
	 * @param attribute the property
	 * @param range the range of the property
	 * @param minCard the minimal cardinality
	 * @param maxCard the maximal cardinality
	 * @param module the module
	 */
	public DirectPropertyType(Term domain, Term attribute, Term range, Term minCard, Term maxCard, Term module) {
		super(module);
		// Slots 0 to 4 are domain, property, range, min cardinality and max cardinality, and the
		// getters below index into this order.
		_arguments = new Term[]{domain, attribute, range, minCard, maxCard};
	}
	
	/**
	 * Returns the minimal cardinality of the statement.
	 * @return the minimal cardinality of the statement
	 */
	public int getMinCard(){
		// The cardinality term is parsed as a double and then truncated, so "2.0" gives 2 and
		// "2.7" also gives 2.
		try{
			return (int)Double.parseDouble(_arguments[3].toString()); 
		} catch(NumberFormatException nfe){
			// A text that is not a number, such as a variable name, gives a minimum of 0.
			return 0;
		}
	}
	
	/**
	 * Returns the maximal cardinality of the statement.
	 * @return the maximal cardinality of the statement
	 */
	public int getMaxCard(){
		try{
			return (int)Double.parseDouble(_arguments[4].toString());
		} catch(NumberFormatException nfe){
			// A text that is not a number gives -1, which callers can read as an unknown or
			// unbounded maximum.
			return -1;
		}
	}

	public void setDomain(Term domain){
		_arguments[0] = domain;
	}
	
	public Term getDomain(){
		return _arguments[0];
	}
	
	public void setProperty(Term property){
		_arguments[1] = property;
	}
	
	public Term getProperty(){
		return _arguments[1];
	}
	
	public void setRange(Term range){
		_arguments[2] = range;
	}
	
	public Term getRange(){
		return _arguments[2];
	}
	
	public String getPredicateName(){
		return "directatttype_";
	}
	
	/**
	 * Returns <code>true</code> if the range is a datatype, else <code>false</code>.
	 * @return <code>true</code> if the range is a datatype, else <code>false</code>
	 */
	public boolean isAttribute(){
		// Looks only at the range slot; a datatype range makes this an attribute rather than a
		// relation.
		return DatamodelControl.isDatatype(_arguments[2]);
	}
}
