/*
 * Holds a statement that pairs a relation and its inverse, each with its own domain, together with
 * a rule id, in five fixed argument slots, while the module goes to the superclass. The first
 * constructor works out the rule id itself. The second constructor takes the rule id as given.
 * Each accessor reads or writes one slot by index.
 */
package com.galvaro.ontostudio.datamodel.statements;

import com.galvaro.datamodel.AlgebraicProperty;
import com.galvaro.ontostudio.datamodel.DatamodelControl;
import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.Messages;
import com.galvaro.ontostudio.datamodel.api.Statement;

import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Statement class for 'inverse_relations'.
 */
public class InverseProperty extends Statement {
	/**
	 * Create a new statement.
	 * @param domain the domain of the relation
	 * @param relation the relation
	 * @param inverseDomain the domain of the inverse relation
	 * @param inverseRelation the inverse relation
	 * @param module the module
	 */
	public InverseProperty(Term domain, Term relation, Term inverseDomain, Term inverseRelation, Term module){
		super(module);
		Term ruleId = null;
		try {
			// If any input, including the module, is a Variable, the rule id is also a variable
			// named R_ID_VAR instead of an id computed by AlgebraicProperty.
			if (domain instanceof Variable || relation instanceof Variable || inverseDomain instanceof Variable || inverseRelation instanceof Variable || module instanceof Variable) {
				ruleId = DatamodelControl.createVariable("R_ID_VAR");
			} else {
				ruleId = DatamodelControl.createTerm(AlgebraicProperty.getRuleIdForInverseProperty(domain, relation, inverseDomain, inverseRelation, module));
			}
		} catch(Exception e){
			// A failure is only logged, so ruleId stays null and slot 4 holds null.
			DatamodelPlugin.getDefault().logError(Messages.getString("InverseProperty.1"), e);
		}
		// The slot order (domain, relation, inverse domain, inverse relation, rule id) must match
		// the indices 0 to 4 used by the accessors below.
		_arguments = new Term[]{domain, relation, inverseDomain, inverseRelation, ruleId};
	}

	/**
	 * Nothing is computed or checked here, so a null ruleId is stored as is.
	 */
	public InverseProperty(Term domain, Term relation, Term inverseDomain, Term inverseRelation, Term ruleId, Term module){
		super(module);
		_arguments = new Term[]{domain, relation, inverseDomain, inverseRelation, ruleId};
	}

	public void setDomain(Term domain){
		_arguments[0] = domain;
	}
	
	public Term getDomain(){
		return _arguments[0];
	}
	
	public void setRelation(Term relation){
		_arguments[1] = relation;
	}

	public Term getRelation(){
		return _arguments[1];
	}
	
	public void setInverseDomain(Term domain){
		_arguments[2] = domain;
	}
	
	public Term getInverseDomain(){
		return _arguments[2];
	}

	public void setInverseRelation(Term relation){
		_arguments[3] = relation;
	}
	
	public Term getInverseRelation(){
		return _arguments[3];
	}
	
	public void setRuleId(Term ruleId){
		_arguments[4] = ruleId;
	}
	
	public Term getRuleId(){
		return _arguments[4];
	}
	
	public String getPredicateName(){
		return "inverse_relations_";
	}
}
