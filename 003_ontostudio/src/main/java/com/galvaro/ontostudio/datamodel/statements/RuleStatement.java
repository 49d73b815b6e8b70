package com.galvaro.ontostudio.datamodel.statements;

import com.galvaro.ontostudio.datamodel.api.Statement;
import com.galvaro.utils.StringUtil;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Define a rule in the datamodel.
 */
public class RuleStatement extends Statement {
	/**
	 * Create a new rule statement.
	 * @param identifier the id of the rule
	 * @param rule the rule in F-Logic
	 * @param module the module
	 */
	public RuleStatement(Term identifier, Term rule, Term module){
		super(module);
		// Index 0 is the identifier and index 1 is the rule text; QueryStatement depends on this
		// layout too.
		_arguments = new Term[]{identifier, rule};
	}
	
	public void setIdentifier(Term identifier) {
		_arguments[0] = identifier;
	}
	
	public Term getIdentifier(){
		return _arguments[0];
	}
	
	public void setRule(Term rule){
		_arguments[1] = rule;
	}
	
	public Term getRule(){
		return _arguments[1];
	}
		
	public String getPredicateName(){
		return "rule_";
	}
	
	/**
	 * Returns the string representation of this rule.
	 */
	public String toString(){
		StringBuffer str = new StringBuffer();
		str.append("RULE ");
		// The output has the form "RULE <id> @<module>: <rule>", for example "RULE r1 @m: a:C <-
		// b:D."
		str.append(_arguments[0].toString());
		str.append(" @");
		str.append(_module);
		str.append(": ");
		// The stored rule is a quoted string term, so it is unquoted for display.
		str.append(StringUtil.unQuote(_arguments[1].toString()));
		return str.toString();
	}
}
