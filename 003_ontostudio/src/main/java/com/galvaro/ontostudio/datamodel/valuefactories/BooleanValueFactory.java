/*
 * Converts text to and from canonical boolean strings and offers only equality and inequality
 * restrictions.
 */
package com.galvaro.ontostudio.datamodel.valuefactories;

import com.galvaro.ontostudio.datamodel.datatype.IDatatypeValueFactory;

/**
 * This class implements the IDatatypeValueFactory interface for the XSD:boolean data type.
 *
 */
public class BooleanValueFactory implements IDatatypeValueFactory {

    public String createValue(Object chars) {
        // Boolean.valueOf ignores case, so "TRUE" gives "true" and any other text, such as "yes",
        // gives "false".
        return Boolean.valueOf(chars.toString()).toString();
    }

    
    public String getExternalForm(Object value) {
        if(Boolean.TRUE.toString().equals(value) || Boolean.FALSE.toString().equals(value))
            return value.toString();
        return null;
    }

    public String[] getSupportedRestrictions() {
        return new String[] {EQUAL, "!="};
    }
}
