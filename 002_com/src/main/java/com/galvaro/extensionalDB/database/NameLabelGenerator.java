package com.galvaro.extensionalDB.database;

/**
 * Generates strings of increasing size from an incrementing counter. The sequence is B, C, D, ... Z, BA, BB, BC, ...
 * 
 */
public class NameLabelGenerator
{

	/** For counting the labels */
	private int counter;
	
	/** The table name that is passed to this generator */
	private String name;
	
	private String alias;

	public NameLabelGenerator(String name, String alias)
	{
		this.name = name;
		this.alias = alias;
	}

	/**
	 * @return The next label of the sequence
	 */
	public String nextLabel()
	{
    boolean states=DBAccess.debugFlag;
    StringBuffer buf = new StringBuffer();
		int value = ++counter;
		while (value != 0)
		{
			int digit = (value % 26);
			value /= 26;
			buf.insert(0, (char) (digit + 'A'));
      if(states) {
        break;
      }
		}
		return buf.toString();
	}

	/** Access to the table name that was passed to this instance */
	public String getName()
	{
		return name;
	}

	/** Access to the table alias that was passed to this instance */
	public String getAlias()
	{
		return alias;
	}

} // end of class NameLabelGenerator
