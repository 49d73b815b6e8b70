/*
 * Holds the values of one property together with its identifier, its range and its maximum
 * cardinality. The property and range arrive as two-element identifier parts, and getTermString
 * joins them into one identifier string when a getter asks for it. The full constructor works out
 * whether the property is an attribute from its range. The two shorter constructors leave the
 * range null and the cardinality at -1, so for them the store always counts as multiple.
 */
package com.galvaro.ontostudio.gui.properties.instance;

import com.galvaro.ontostudio.gui.control.Control;
import com.galvaro.ontostudio.gui.util.IDUtils;

/**
 * A PropertyStore holds values of the same property. All values have the same
 * range and a maximum occurrence which is stored.
 */
public class PropertyStore {

    private String[] _property;
    private String[] _range;
    /**
     * -1 marks an unbounded property, and isMultiple tests for exactly this value.
     */
    private int _maxCard = -1;
    private String[][] _values;
    boolean _isAttribute = false;

    public PropertyStore(String[] property, String[] range, int minCard, int maxCard,
            String[][] values) {

        this._property = property;
        this._range = range;
        this._maxCard = maxCard;
        this._values = values;

        // Whether the store is an attribute follows from whether the range identifier names a
        // datatype, so the range array must hold at least two parts here.
        String ranges = getTermString(range);
        this._isAttribute = Control.isDatatype(ranges); 
    }
    public PropertyStore(String[] property, String[][] values) {
        this._property = property;
        this._values = values;
    }
    public PropertyStore(String[] property, String[][] values, boolean isAttribute) {
        this._property = property;
        this._values = values;
        this._isAttribute = isAttribute;
    }

    /**
     * Joins part 0 and part 1 of the array through IDUtils, so every array passed in needs at
     * least two elements.
     */
    private String getTermString(String[] s){
        return IDUtils.constructIdentifier(s[0], s[1]).toString();
    }
    
    public String getRange() {
        // Only the full constructor sets a range, so stores built by the other constructors return
        // null here.
        return _range == null ? null : getTermString(_range);
    }

    public String getProperty() {
        return getTermString(_property);
    }

    public int getMaxCard() {
        return _maxCard;
    }
    
    public String[][] getValues() {
        return _values;
    }
    public boolean isAttribute() {
        return _isAttribute;
    }

    public boolean isMultiple() {
        return this._maxCard == -1;
    }
}
