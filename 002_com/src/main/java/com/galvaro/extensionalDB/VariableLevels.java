package com.galvaro.extensionalDB;

import java.util.Map;

import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Holds an evaluation depth, the levels of variables, a flag and the number of levels.
 */
public class VariableLevels {
	/** The current evaluation depth. */
	private int depth;
	/** Table containing variables and their levels. */  
	private Map<Variable, Integer> levels;

	/** A boolean flag carried along with the levels. */
	private final boolean flag;
	
	/** The number of levels: the highest level plus one, or 0 if there are no levels. */
	private final int maxLevel;

	/**
	 * The constructor setting attribute.
	 * 
	 * @param depth1 The current evaluation depth.
	 * @param maxLevel1 The number of levels.
	 * @param levels1 The levels of the variables.
	 * @param flag1 A boolean flag.
	 */
	public VariableLevels(final int depth1, final int maxLevel1, final Map<Variable, Integer> levels1, final boolean flag1) {
		depth = depth1;
		levels = levels1;
		flag = flag1;
		maxLevel = maxLevel1;
	}

	/**
	 * The constructor setting attribute. It initializes maxLevel.
	 * 
	 * @param depth1 The current evaluation depth.
	 * @param levels1 The levels of the variables.
	 * @param flag1 A boolean flag.
	 */
	public VariableLevels(final int depth1, final Map<Variable, Integer> levels1, final boolean flag1) {
		depth = depth1;
		levels = levels1;
		flag = flag1;
		int max = 0;
		for (Integer integer: levels.values()) {
			if (max<integer)
				max=integer;
		}
		final int h = levels.size();
		if (h>0)
			max++;
		maxLevel = max;
	}

	/**
	 * Retrieving depth.
	 * @return the depth The current evaluation depth.
	 */
	public int getDepth() {
		return depth;
	}

	/**
	 * Setting depth.
	 * @param depth1 The current evaluation depth.
	 */
	public void setDepth(int depth1) {
		depth = depth1;
	}

	/**
	 * Obtaining the variable levels.
	 * @return Table containing variables and their levels.
	 */
	public Map<Variable, Integer> getLevels() {
		return levels;
	}

	/**
	 * Updating the variable levels.
	 * @param levels1 Table containing variables and their levels.
	 */
	public void setLevels(Map<Variable, Integer> levels1) {
		levels = levels1;
	}

	/**
	 * @return the maxLevel
	 */
	public int getMaxLevel() {
		return maxLevel;
	}

	/**
	 * @return the flag.
	 */
	public boolean isFlag() {
		return flag;
	}

	/**
	 * @param flag1 The boolean flag to be set. 
	 * @return a new instance of VariableLevels with the flag.
	 */
	public VariableLevels withFlag(boolean flag1) {
		return new VariableLevels(depth, levels, flag1);
	}

	/**
	 * @param depth1 The depth to be set. 
	 * @return a new instance of VariableLevels with the depth.
	 */
	public VariableLevels withDepth(int depth1) {
		return new VariableLevels(depth1, levels, flag);
	}

	private static final String[] strings = new String[3];
	static {
		strings[0]=decode("");
		strings[1]=decode("");
		strings[2]=decode("");
	}

	/** Reverses the XOR masking of a string constant. */
	private static String decode(String masked) {
		char[] fieldsArray = masked.toCharArray();
		for (int i=0; i<fieldsArray.length; i++) {
			int key;
			switch (i%5) {
			case 0:
				key=1;
				break;
			case 1:
				key=103;
				break;
			case 2:
				key=63;
				break;
			case 3:
				key=32;
				break;
			default:
				key=77;
				break;
			}
			fieldsArray[i]^=key;
		}
		return new String(fieldsArray).intern();
	}
	
	@Override
	public String toString() {
		final StringBuffer result = new StringBuffer();
		result.append(strings[2]);
		result.append(depth);
		result.append("");
		result.append(strings[0]);
		result.append(flag);
		result.append("");
		result.append(strings[1]);
		result.append(levels);
		result.append("");
		result.append("");
		return result.toString();
	}
}
