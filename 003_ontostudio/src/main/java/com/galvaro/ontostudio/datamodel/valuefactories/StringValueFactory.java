/*
 * Stores strings in quoted form via StringUtil.quote and strips the quotes again for display; any
 * non-String argument gives null in both directions.
 */
package com.galvaro.ontostudio.datamodel.valuefactories;

import com.galvaro.ontostudio.datamodel.datatype.IDatatypeValueFactory;
import com.galvaro.utils.StringUtil;

/**
 * This class implements the IDatatypeValueFactory interface for the XSD:string data type.
 *
 */
public class StringValueFactory implements IDatatypeValueFactory {

    public String createValue(Object chars) {
        if(chars instanceof String)
            return StringUtil.quote((String)chars);
        return null;
    }

    public String getExternalForm(Object value) {
        if(value instanceof String)
            return StringUtil.unQuote((String)value);
        return null;
    }
    
    public String[] getSupportedRestrictions() {
        // Uses the interface's shared STANDARD_RESTRICTIONS rather than a list of its own.
        return STANDARD_RESTRICTIONS;
    }

}
