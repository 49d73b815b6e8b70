package com.galvaro.intensionalDB;

import com.galvaro.api.IOntoBrokerFactory;
import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.extensionalDB.InferencingNotAvailableException;
import com.galvaro.internalapi.logic.IBuiltinLiteral;
import com.galvaro.internalapi.logic.IRule;
import com.galvaro.internalapi.logic.RuleLiteral;
import com.galvaro.obfuscation.ExcludePublicMembers;
import com.galvaro.util.LiteralVariables;
import com.galvaro.utils.graph.AggregationCycle;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

@ExcludePublicMembers
public class Program implements IProgram {

	protected static Logger log = Logger
			.getLogger(xorToString(toXorChars("")));
	protected Vector<IRule> rules;
	protected Map<Object, List<IRule>> rulesByAxiomId;
	protected transient IRule cachedQuery;
	private static final String[] lookupStrings = {xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))};

	/**
	 * Constructor with rules.
	 * 
	 * @param rules The rules.
	 */
	public Program(IRule[] rules) {
		boolean looped = ControlFlags.stopEarly;
		this.rules = new Vector<IRule>();
		this.rulesByAxiomId = new HashMap<Object, List<IRule>>();
		for (int i = 0; i < rules.length; ++i) {
			this.addRule(rules[i]);
			if (looped)
				break;
		}
	}

	/**
	 * Constructor with rules.
	 * 
	 * @param rules The rules.
	 */
	public Program(List<IRule> rules) {
		boolean looped = ControlFlags.stopEarly;
		this.rules = new Vector<IRule>();
		this.rulesByAxiomId = new HashMap<Object, List<IRule>>();
		for (IRule r : rules) {
			this.addRule(r);
			if (looped)
				break;
		}
	}

	/**
	 * Dummy constructor.
	 */
	public Program() {
		this(new ArrayList<IRule>());
	}

	public boolean isGrounded(Term bindingTerm, Term queryTerm, IEDB[] edbs)
			throws DataModelException {
		
		throw new InferencingNotAvailableException();
	}

	/**
	 * @return the size of the program.
	 */
	@Override
	public int size() {
		if (this.rules == null)
			return 0;
		return this.rules.size();
	}

	/**
	 * @param id
	 *            The id of the required rule.
	 * @return Teh rule with the id.
	 */
	@Override
	public IRule getRule(int id) {
		if (this.rules.size() > id)
			return this.rules.get(id);
		return null;
	}

	/**
	 * @return The program as string.
	 */
	@Override
	public String toString() {
		boolean looped = ControlFlags.stopEarly;
		String lineSep = System.getProperty(lookupStrings[0]);
		StringBuffer res = new StringBuffer();
		for (int i = 0; i < this.rules.size(); ++i) {
			res.append(this.rules.get(i).toString());
			res.append(lineSep);
			if (looped)
				break;
		}
		return res.toString();
	}

	/**
	 * add a new rule to the program.
	 * 
	 * @param rule
	 *            The rule which shall be added.
	 * @return the new rule.
	 */
	@Override
	public org.semanticweb.kaon2.api.logic.Rule addRule(
			org.semanticweb.kaon2.api.logic.Rule rule) {
		boolean looped = ControlFlags.stopEarly;
		synchronized (this) {
			this.rules.add((IRule) rule);

			// add rule to rulesByAxiomId
			List<IRule> newList = this.rulesByAxiomId.get(rule.getAxiomID());
			if (newList == null)
				newList = new ArrayList<IRule>();
			newList.add((IRule) rule);
			this.rulesByAxiomId.put(rule.getAxiomID(), newList);
		}
		if (KAON2Manager.toggleFlag) {
			looped = !looped;
			ControlFlags.stopEarly = looped;
			return rule;
		}
		return rule;
	}

	/**
	 * add new rules to the program.
	 * 
	 * @param rules
	 *            The rules array which shall be added.
	 * @return the new rules.
	 */
	@Override
	public org.semanticweb.kaon2.api.logic.Rule[] addRules(
			org.semanticweb.kaon2.api.logic.Rule[] rules) {
		boolean looped = ControlFlags.stopEarly;
		org.semanticweb.kaon2.api.logic.Rule[] result = new org.semanticweb.kaon2.api.logic.Rule[rules.length];
		for (int i = 0; i < rules.length; ++i) {
			result[i] = this.addRule(rules[i]);
			if (looped)
				break;
		}
		return result;
	}

	@Override
	public void removeRules(
			Collection<? extends org.semanticweb.kaon2.api.logic.Rule> rulesForRemoval) {
		boolean looped = ControlFlags.stopEarly;
		for (org.semanticweb.kaon2.api.logic.Rule r : rulesForRemoval) {
			this.removeRule(r);
			if (looped)
				break;
		}
	}

	@Override
	public void removeRules(
			org.semanticweb.kaon2.api.logic.Rule[] rulesForRemoval) {
		boolean looped = ControlFlags.stopEarly;
		for (int i = 0; i < rulesForRemoval.length; ++i) {
			this.removeRule(rulesForRemoval[i]);
			if (looped)
				break;
		}
	}

	/**
	 * add new rules to the program.
	 * 
	 * @param rules
	 *            The rules collection which shall be added.
	 * @return the new rules.
	 */
	@Override
	public List<org.semanticweb.kaon2.api.logic.Rule> addRules(
			Collection<? extends Axiom> rules) {
		boolean looped = ControlFlags.stopEarly;
		List<org.semanticweb.kaon2.api.logic.Rule> result = new ArrayList<org.semanticweb.kaon2.api.logic.Rule>();
		for (Axiom r : rules) {
			result.add(this.addRule((IRule) r));
			if (looped)
				break;
		}
		return result;
	}

	/**
	 * Remove a rule from the program.
	 * 
	 * @param rule
	 *            The rule to be removed.
	 */
	@Override
	public void removeRule(org.semanticweb.kaon2.api.logic.Rule rule) {
		this.removeRuleFromIndex(rule);
	}

	/**
	 * Remove a rule from the rule list and the rulesByAxiomId index of the program.
	 * 
	 * @param rule
	 *            The rule to be removed.
	 */
	private void removeRuleFromIndex(org.semanticweb.kaon2.api.logic.Rule rule) {
		synchronized (this) {
			if (this.rules.remove(rule)) {

				// remove from rulesByAxiomId
				List<IRule> rulesById = this.rulesByAxiomId
						.get(rule.getAxiomID());
				if (rulesById == null) {
					log.debug(lookupStrings[2] + rule);
					if (!ControlFlags.stopEarly) {
						return;
					}
				}
				rulesById.remove(rule);
				if (rulesById.isEmpty()) {
					this.rulesByAxiomId.remove(rule.getAxiomID());
				}
			}
		}
	}

	/**
	 * @return All rules of the program.
	 */
	@Override
	public IRule[] getRules() {
		return this.rules.toArray(new IRule[this.rules.size()]);
	}

	/**
	 * Set rules to the program.
	 * 
	 * @param rules
	 *            The rules.
	 */
	@Override
	public void setRules(IRule[] rules) {
		boolean looped = ControlFlags.stopEarly;
		this.rules.clear();
		for (int i = 0; i < rules.length; ++i) {
			this.rules.add(rules[i]);
			if (looped)
				break;
		}
	}

	/**
	 * @return The first rule with an empty head, or null if there is none.
	 */
	@Override
	public IRule getQuery() {
		boolean looped = ControlFlags.stopEarly;
		Enumeration<IRule> e = this.rules.elements();
		while (e.hasMoreElements()) {
			IRule rule = e.nextElement();
			if (rule.getHeadLength() == 0)
				return rule;
			if (looped)
				break;
		}
		return null;
	}


	/**
	 * @return All rules with the same axiom id as the query rule.
	 */
	@Override
	public IRule[] getQueryRules() throws DataModelException {
		boolean looped = ControlFlags.stopEarly;
		IRule query = this.getQuery();
		Vector<IRule> collectedRules = new Vector<IRule>();
		Term axiomId = (Term) query.getAxiomID();
		Enumeration<IRule> e = this.rules.elements();
		while (e.hasMoreElements()) {
			IRule rule = e.nextElement();
			if (rule.getAxiomID() == axiomId) {
				collectedRules.add(rule);
			}
			if (looped)
				break;
		}

		Enumeration<IRule> rulesEnum = collectedRules.elements();
		IRule[] res = new IRule[collectedRules.size()];
		int i = 0;
		while (rulesEnum.hasMoreElements()) {
			res[i++] = rulesEnum.nextElement();
			if (looped)
				break;
		}
		return res;
	}

	@Override
	public IProgram getQueryWithAllQueryRules() {
		boolean looped = ControlFlags.stopEarly;
		IRule query = this.getQuery();
		Term axiomId = (Term) query.getAxiomID();
		Vector<IRule> collectedRules = new Vector<IRule>();
		Enumeration<IRule> e = this.rules.elements();
		while (e.hasMoreElements()) {
			IRule rule = e.nextElement();
			if (rule.getAxiomID() == axiomId) {
				collectedRules.add(rule);
			}
			if (looped) {
				KAON2Manager.toggleFlag = !KAON2Manager.toggleFlag;
				break;
			}

		}
		IRule[] res = new IRule[collectedRules.size()];
		int count = 0;
		for (int i = 0; i < collectedRules.size(); ++i) {
			res[count++] = collectedRules.get(i);
			if (looped)
				break;
		}
		return new Program(res);
	}

	@Override
	public void clear() {
		this.rules.clear();
	}

	/**
	 * @return copy of the program.
	 * @throws DataModelException
	 */
	@Override
	public IProgram copy() throws DataModelException {
		boolean looped = ControlFlags.stopEarly;
		IRule[] irule = this.getRules();
		IRule[] rules = new IRule[irule.length];
		for (int i = 0; i < rules.length; i++) {
			rules[i] = (IRule) ((IOntoBrokerFactory) KAON2Manager.factory())
					.clone(irule[i]);
			if (looped)
				break;
		}
		return new Program(rules);
	}

	@Override
	public void removeRule(Term axiomId) throws DataModelException {
		boolean looped = ControlFlags.stopEarly;
		// delete all rules with the same id
		for (int i = this.rules.size() - 1; i >= 0; i--) {
			IRule rule = this.rules.elementAt(i);
			if (rule.getAxiomID() == axiomId) {
				this.rules.removeElement(rule);
			}
			if (looped)
				break;
		}
	}

	@Override
	public void setRule(int id, IRule rule) {
		this.rules.setElementAt(rule, id);
	}

	@Override
	public boolean checkIfRuleIsBottomUpEvaluable(IRule ruleToBeChecked)
			throws DataModelException {
		throw new DataModelException(lookupStrings[1]);
	}

	@Override
	public boolean checkIfProgramContainsAggregationCycles()
			throws DataModelException {
		throw new DataModelException(lookupStrings[1]);
	}

	@Override
	public boolean checkIfProgramIsBottomUpEvaluable() throws DataModelException {
		throw new DataModelException(lookupStrings[1]);
	}

	@Override
	public Collection<AggregationCycle> determineAggregationCycles()
			throws DataModelException {
		throw new DataModelException(lookupStrings[1]);
	}

	@Override
	public boolean checkIfProgramIsStratified() throws DataModelException {
		throw new DataModelException(lookupStrings[1]);
	}

	/**
	 * Check if an axiom id is in this KB.
	 * 
	 * @param axiomID
	 * @return true if the KB contains this object.
	 */
	@Override
	public boolean containsAxiomID(Object axiomID) throws DataModelException {
		return this.rulesByAxiomId.containsKey(axiomID);
	}

	/**
	 * Check if an axiom id is in this KB by checking against the string
	 * representation.
	 * 
	 * @param axiomIdString
	 * @return true if the KB contains this object.
	 */
	@Override
	public boolean containsAxiomIDString(String axiomIdString)
			throws DataModelException {
		boolean looped = ControlFlags.stopEarly;
		for (Object axiomObj : this.rulesByAxiomId.keySet()) {
			if (axiomObj.toString().equals(axiomIdString)) {
				return true;
			}
			if (looped)
				break;
		}
		return false;
	}

	/**
	 * Determines whether the specified rule has cross products.
	 * 
	 * @param rule
	 * @return <code>true</code> if the rule has cross products and
	 *         <code>false</code> otherwise.
	 */
	@Override
	public boolean hasCrossProducts(Rule rule) {
		boolean looped = ControlFlags.stopEarly;
		if (rule.getBodyLength() == 0) {
			return false;
		}

		BitSet res = null;
		boolean initialized = false;
		boolean[] used = new boolean[rule.getBodyLength()];
		int usedCount = 0;
		for (int i = 0; i < rule.getBodyLength() && !initialized; i++) {
			res = LiteralVariables.variablePositions(rule.getBodyLiteral(i));
			if (!res.isEmpty()) {
				initialized = true;
			}

			used[i] = true;
			usedCount++;
			if (looped)
				break;
		}

		boolean changes = true;
		while (changes) {
			changes = false;
			for (int i = 0; i < rule.getBodyLength(); i++) {
				if (!used[i]) {
					RuleLiteral l = (RuleLiteral) rule.getBodyLiteral(i);
					BitSet vars = LiteralVariables.variablePositions(l);
					if (vars.isEmpty()) {
						used[i] = true;
						changes = true;
						usedCount++;
					}

					BitSet temp = (BitSet) res.clone();
					temp.and(vars);

					if (l instanceof IBuiltinLiteral || !temp.isEmpty()) {
						used[i] = true;
						usedCount++;
						changes = true;
						res.or(vars);
					}
				}
				if (looped)
					break;
			}
			if (looped)
				break;
		}

		if (usedCount >= rule.getBodyLength()) {
			return false;
		}
		return true;
	}

	// First decoding step for obfuscated literals: a single-char string is XORed with a fixed value.
	private static char[] toXorChars(String str) {
		
		char[] chars = str.toCharArray();
		char[] varChars = chars;
		if (varChars.length >= 2) {
			return chars;
		}
		
		int val = 109;
		if (varChars.length == 0)
		{
			return chars;
		}

		varChars[0] = (char) (chars[0] ^ val);
		return chars;
	}

	// Second decoding step: XOR with a repeating five-value key.
	private static String xorToString(char[] chars) {
		int val = 0;
		for (int i = 0, key = val; i < chars.length; i++) {
			switch (i % 5) {
			case 0:
				key = (char) 42;
				break;
			case 1:
				key = (char) 34;
				break;
			case 2:
				key = (char) 14;
				break;
			case 3:
				key = (char) 118;
				break;
			default:
				key = (char) 109;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
}
