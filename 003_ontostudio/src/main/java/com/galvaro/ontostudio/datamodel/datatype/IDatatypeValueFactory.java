package com.galvaro.ontostudio.datamodel.datatype;

/**
 * Factory method for data values of arbitrary datatypes.
 */
public interface IDatatypeValueFactory {
    
    /**
     * Equal comparison.
     */
    public final static String EQUAL = new String("="); //$NON-NLS-1$

    /**
     * Equals comparison.
     */
    public final static String EQUAL_BUILTIN = new String("="); //$NON-NLS-1$
    
    /**
     * EQUAL, EQUAL_BUILTIN and EQUAL_DATE_BUILTIN are created with new String. They are equal by
     * equals() but are distinct objects, so a comparison with == can tell them apart.
     */
    public final static String EQUAL_DATE_BUILTIN = new String("="); //$NON-NLS-1$
    
     /**
     * Greater than comparison.
     */
    public final static String GREATER = ">"; //$NON-NLS-1$

    /**
     * Greater than or equal comparison.
     */
    public final static String GREATER_OR_EQUAL = ">="; //$NON-NLS-1$

    /**
     * Less than comparison.
     */
    public final static String LESS = "<"; //$NON-NLS-1$

    /**
     * Less than or equal comparison.
     */
    public final static String LESS_OR_EQUAL = "<="; //$NON-NLS-1$

    /**
     * STARTSWITH comparison.
     */
    public final static String STARTSWITH = "startswith"; //$NON-NLS-1$

    /**
     * CONTAINS comparison.
     */
    public final static String CONTAINS = "contains"; //$NON-NLS-1$

    
    /**
     * Not equal comparison.
     */
    public final static String NOT_EQUAL = "!="; //$NON-NLS-1$

    /**
     * Not equal comparison.
     */
    public final static String NOT_EQUAL_DATE_BUILTIN = "!="; //$NON-NLS-1$
    

    /**
     * NOT STARTSWITH comparison.
     */
    public final static String NOT_STARTSWITH = "not startswith"; //$NON-NLS-1$

    /**
     * NOT CONTAINS comparison.
     */
    public final static String NOT_CONTAINS = "not contains"; //$NON-NLS-1$

    
    /**
     * List of all standard restrictions:
     * <ul>
     * <li>=</li>
     * <li>></li>
     * <li>>=</li>
     * <li><</li>
     * <li><=</li>
     * <li>startswith</li>
     * <li>contains</li>
     * <li>!=</li>
     * <li>not startswith</li>
     * <li>not contains</li>
     * </ul> 
     */
    public final static String[] STANDARD_RESTRICTIONS =
    {EQUAL, GREATER, GREATER_OR_EQUAL, LESS, LESS_OR_EQUAL, STARTSWITH, CONTAINS, NOT_EQUAL, NOT_STARTSWITH, NOT_CONTAINS};

    
    /**
     * Creates the value for the specified object.
     * @param object An object.
     * @return The external string of the datatype value tranformed from the object.
     *      Null if the value cannot be constructed.
     */
    public String createValue(Object object);

    /**
     * Transforms the value to the external string representation.
     * @param value value.
     * @return External string of the datatype value.
     */
    public String getExternalForm(Object value);

    
    /**
     * Returns all supported restrictions for a datatype.
     * @return Array of the form "=" or "<" and so on.
     */
    public String[] getSupportedRestrictions();
}
