/*
 * Holds mutable per-rule settings (symmetric, transitive, reversed, ordered, negated, distinct,
 * frozen flags, a position, a depth and three arrays) that other code reads and sets through plain
 * getters and setters. A new instance starts enabled, with position -1, depth 0, other flags false
 * and arrays null. copy() duplicates the settings so a rule's state can be changed without
 * touching the source. That copy is shallow, and it does not carry over the frozen flag.
 */
package com.galvaro.apibase.reasoner;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * This class describes possible extra states of a rule, such as, symmetric, reverse...
 * 
 */
public class RuleState {

	private boolean symmetric;

	private boolean transitive;

	private boolean reversed;

	/**
	 * Starts at -1 from the constructor; setPosition stores any int with no range check.
	 */
	private int position;

	/**
	 * The only flag that defaults to true.
	 */
	private boolean enabled;

	private boolean ordered;

	private Variable[] variables;

	/**
	 * Filled through setIndices, whose parameter is named keys; the array reference is stored, not
	 * copied.
	 */
	private int[] indices;

	private Variable[] keyVariables;

	private boolean negated;

	private boolean distinct;

	/**
	 * Left out of copy(), so every copy starts with frozen false whatever this instance holds.
	 */
	private boolean frozen;

	public static boolean cloneTrace = false;

	private int depth;

	public RuleState() {
		position = -1;
		depth = 0;
		enabled = true;
	}

	public boolean isSymmetric() {
		return symmetric;
	}

	public boolean isTransitive() {
		return transitive;
	}

	public boolean isReversed() {
		return reversed;
	}

	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isOrdered() {
		return ordered;
	}

	public void setOrdered(boolean ordered) {
		this.ordered = ordered;
	}

	public Variable[] getVariables() {
		return variables;
	}

	public void setVariables(Variable[] variables) {
		this.variables = variables;
	}

	public int[] getIndices() {
		return indices;
	}

	public void setIndices(int[] keys) {
		this.indices = keys;
	}

	public Variable[] getKeyVariables() {
		return keyVariables;
	}

	public void setKeyVariables(Variable[] keyVariables) {
		this.keyVariables = keyVariables;
	}

	public void setSymmetric(boolean symmetric) {
		this.symmetric = symmetric;
	}

	public void setTransitive(boolean transitive) {
		this.transitive = transitive;
	}

	public boolean isNegated() {
		return negated;
	}

	public void setNegated(boolean negated) {
		this.negated = negated;
	}

	public boolean isDistinct() {
		return distinct;
	}

	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}

	/**
	 * Shallow copy: variables, indices and keyVariables are shared with the source, so changing an
	 * element through the copy also changes the original, while replacing a whole array with a
	 * setter does not.
	 */
	public RuleState copy() {
		boolean trace = cloneTrace;
		RuleState r = new RuleState();
		r.reversed = this.reversed;
		r.symmetric = this.symmetric;
		r.transitive = this.transitive;
		r.position = this.position;
		r.enabled = this.enabled;
		r.ordered = this.ordered;
		r.variables = this.variables;
		r.indices = this.indices;
		r.keyVariables = this.keyVariables;
		r.distinct = this.distinct;
		r.negated = this.negated;
		// Depth is carried over as is; nothing here increments it.
		r.depth = this.depth;
		if (trace)
			KAON2Manager.toggleFlag = !KAON2Manager.toggleFlag;
		return r;
	}

	public void setFrozen(boolean b) {
		frozen = b;
	}

	public boolean isFrozen() {
		return frozen;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

}
