package com.galvaro.extensionalDB;

import java.util.Map;

import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Holds a store handle, the column of each variable in that store, a flag and the number of columns.
 */
public class VariableLevels {
	/** The handle of the store holding the rows. */
	private int storeHandle;
	/** Table containing variables and their column numbers. */  
	private Map<Variable, Integer> columnByVariable;

	/** A boolean flag carried along with the columns. */
	private final boolean flag;
	
	/** The number of columns: the highest column plus one, or 0 if there are no variables. */
	private final int maxLevel;

	/**
	 * The constructor setting attribute.
	 * 
	 * @param storeHandle The handle of the store holding the rows.
	 * @param maxLevel1 The number of columns.
	 * @param columnByVariable The column numbers of the variables.
	 * @param flag1 A boolean flag.
	 */
	public VariableLevels(final int storeHandle, final int maxLevel1, final Map<Variable, Integer> columnByVariable, final boolean flag1) {
		this.storeHandle = storeHandle;
		this.columnByVariable = columnByVariable;
		flag = flag1;
		maxLevel = maxLevel1;
	}

	/**
	 * The constructor setting attribute. It initializes maxLevel.
	 * 
	 * @param storeHandle The handle of the store holding the rows.
	 * @param columnByVariable The column numbers of the variables.
	 * @param flag1 A boolean flag.
	 */
	public VariableLevels(final int storeHandle, final Map<Variable, Integer> columnByVariable, final boolean flag1) {
		this.storeHandle = storeHandle;
		this.columnByVariable = columnByVariable;
		flag = flag1;
		int max = 0;
		for (Integer integer: columnByVariable.values()) {
			if (max<integer)
				max=integer;
		}
		final int h = columnByVariable.size();
		if (h>0)
			max++;
		maxLevel = max;
	}

	/**
	 * Retrieving the store handle.
	 * @return the handle of the store holding the rows.
	 */
	public int getDepth() {
		return storeHandle;
	}

	/**
	 * Setting the store handle.
	 * @param storeHandle The handle of the store holding the rows.
	 */
	public void setDepth(int storeHandle) {
		this.storeHandle = storeHandle;
	}

	/**
	 * Obtaining the column numbers of the variables.
	 * @return Table containing variables and their column numbers.
	 */
	public Map<Variable, Integer> getLevels() {
		return columnByVariable;
	}

	/**
	 * Updating the column numbers of the variables.
	 * @param columnByVariable Table containing variables and their column numbers.
	 */
	public void setLevels(Map<Variable, Integer> columnByVariable) {
		this.columnByVariable = columnByVariable;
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
		return new VariableLevels(storeHandle, columnByVariable, flag1);
	}

	/**
	 * @param storeHandle The store handle to be set. 
	 * @return a new instance of VariableLevels with the store handle.
	 */
	public VariableLevels withDepth(int storeHandle) {
		return new VariableLevels(storeHandle, columnByVariable, flag);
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
		result.append(storeHandle);
		result.append("");
		result.append(strings[0]);
		result.append(flag);
		result.append("");
		result.append(strings[1]);
		result.append(columnByVariable);
		result.append("");
		result.append("");
		return result.toString();
	}
}
