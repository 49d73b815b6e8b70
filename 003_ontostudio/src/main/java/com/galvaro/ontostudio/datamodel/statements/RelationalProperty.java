package com.galvaro.ontostudio.datamodel.statements;

import com.galvaro.datamodel.AlgebraicProperty;
import com.galvaro.ontostudio.datamodel.DatamodelControl;
import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.Messages;
import com.galvaro.ontostudio.datamodel.api.Statement;

import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Statement class for 'relation_property'.
 */
public class RelationalProperty extends Statement {
	/**
	 * Create a new statement.
	 * @param domain the domain of the relation
	 * @param relation the relation
	 * @param property the property of the relation
	 * @param module the module
	 */
	public RelationalProperty(Term domain, Term relation, Term property, Term module) {
		super(module);
		Term ruleId = null;
		try {
			// If any argument is a variable, the rule id is a variable too, because no concrete id
			// can be derived.
			if (domain instanceof Variable || relation instanceof Variable || property instanceof Variable || module instanceof Variable) {
				ruleId = DatamodelControl.createVariable("R_ID_VAR");
			} else {
				// Only the exact text "symmetric" selects the symmetric rule id; any other
				// property value is treated as transitive.
				if(property.toString().equals("symmetric")) {
					ruleId = DatamodelControl.createTerm(AlgebraicProperty.getRuleIdForSymmetricProperty(domain, relation, module));
				} else {
					ruleId = DatamodelControl.createTerm(AlgebraicProperty.getRuleIdForTransitiveProperty(domain, relation, module));
				}
			}
		} catch(Exception e){
			// A failure is logged and the rule id is left null, while the statement is still
			// built.
			DatamodelPlugin.getDefault().logError(Messages.getString("RelationalProperty.1"), e);
		}
		// The rule id is kept at index 3, and getRule passes it as the first argument to the
		// F-Logic builders.
		_arguments = new Term[]{domain, relation, property, ruleId};
	}
	
	/**
	 * Create a new statement.
	 * @param domain the domain of the relation
	 * @param relation the relation
	 * @param property the property of the relation
	 * @param ruleId the id of the rule
	 * @param module the module
	 */
	public RelationalProperty(Term domain, Term relation, Term property, Term ruleId, Term module){
		super(module);
		_arguments = new Term[]{domain, relation, property, ruleId};
	}

	public String getPredicateName(){
		return "relation_property_";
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

	public void setProperty(Term property){
		_arguments[2] = property;
	}

	public Term getProperty(){
		return _arguments[2];
	}
	
	public void setRuleId(Term ruleId){
		_arguments[3] = ruleId;
	}
	
	public Term getRuleId(){
		return _arguments[3];
	}

	/**
	 * Returns the F-Logic rule for this statement.
	 * @return the F-Logic rule for this statement
	 */
	public String getRule(){
		// This uses the same "symmetric" test as the constructor, so every other property gets the
		// transitive rule.
		if(_arguments[2].toString().equals("symmetric")) {
			return AlgebraicProperty.getFlogicForSymmetricProperty(_arguments[3], _arguments[0], _arguments[1], _module);
		}
		return AlgebraicProperty.getFlogicForTransitiveProperty(_arguments[3], _arguments[0], _arguments[1], _module);
	}
}
