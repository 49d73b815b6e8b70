package com.galvaro.ontostudio.datamodel.statements;

import com.galvaro.ontostudio.datamodel.DatamodelControl;
import com.galvaro.ontostudio.datamodel.api.DerivedStatement;

import org.semanticweb.kaon2.api.logic.Term;

/**
 *  Derived statement class for 'atttype'.
 */
public class PropertyType extends DerivedStatement {
	/**
	 * Create a new statement.
	 * @param domain the domain of the property
	 * @param attribute the property
	 * @param range the range of the property
	 * @param minCard the minimal cardinality
	 * @param maxCard the maximal cardinality
	 * @param module the module
	 */
	public PropertyType(Term domain, Term attribute, Term range, Term minCard, Term maxCard, Term module) {
		super(module);
		// Same slot layout as DirectPropertyType: domain, property, range, min cardinality, max
		// cardinality.
		_arguments = new Term[]{domain, attribute, range, minCard, maxCard};
	}
	
	/**
	 * Returns the minimal cardinality of the statement.
	 * @return the minimal cardinality of the statement
	 */
	public int getMinCard(){
		try{
			// The term is parsed as a double and truncated, so "3.0" gives 3; a text that is not a
			// number falls back to 0.
			return (int)Double.parseDouble(_arguments[3].toString()); 
		} catch(NumberFormatException nfe){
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
			// A text that is not a number gives -1, which matches DirectPropertyType.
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
	
	public Term getRange() {
		return _arguments[2];
	}
	
	public String getPredicateName(){
		return "atttype_";
	}
	
	/**
	 * Returns <code>true</code> if the range is a datatype, else <code>false</code>.
	 * @return <code>true</code> if the range is a datatype, else <code>false</code>
	 */
	public boolean isAttribute(){
		return DatamodelControl.isDatatype(_arguments[2]);
	}
}
