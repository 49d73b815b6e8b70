package com.galvaro.extensionalDB.eval;

import java.util.Map;

/**
 * Holds the flags that steer the evaluation loops (all off unless set) and, as an instance, the
 * translation of one literal: the variable bindings, the extra text, the condition text and the
 * values grouped per variable.
 */
public class ExecutionFlags {

	/**
	 * These three flags are static, so every instance shares them; the per-literal fields below
	 * are separate from them.
	 */
	public static boolean stop = false;
	public static boolean singleStep = false;
	public static boolean enabled = false;

	private final Map bindings;
	private final String extra;
	private final String text;
	private final Map groups;

	/**
	 * The maps are kept as passed, not copied, so a caller that changes them later changes this
	 * translation too.
	 */
	public ExecutionFlags(Map bindings, String extra, String text, Map groups) {
		this.bindings = bindings;
		this.extra = extra;
		this.text = text;
		this.groups = groups;
	}

	public Map bindings() {
		return bindings;
	}

	public String extra() {
		return extra;
	}

	public String text() {
		return text;
	}

	public Map groups() {
		return groups;
	}
}
