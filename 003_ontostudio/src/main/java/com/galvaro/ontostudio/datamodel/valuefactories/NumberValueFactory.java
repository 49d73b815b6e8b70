/*
 * Validates double text and passes it through unchanged in both directions, offering equality,
 * inequality and ordering restrictions.
 */
package com.galvaro.ontostudio.datamodel.valuefactories;

import com.galvaro.ontostudio.datamodel.datatype.IDatatypeValueFactory;

/**
 * This class implements the IDatatypeValueFactory interface for the XSD:double data type.
 *
 */
public class NumberValueFactory implements IDatatypeValueFactory {

    public String createValue(Object chars) {
        try{
            Double.parseDouble(chars.toString());
            // The original text is kept, not a normalised double, so "1e3" stays "1e3";
            // parseDouble also tolerates surrounding whitespace, which then stays in the result.
            return chars.toString();
        }catch(NumberFormatException e){
            return null;
        }
    }

    
    public String getExternalForm(Object value) {
        try{
            Double.parseDouble(value.toString());
            return value.toString();
        }catch(NumberFormatException e){
           return null;
        }
    }
    
    public String[] getSupportedRestrictions() {
        return new String[]{EQUAL,">",">=","<",  "<=", "!="};
    }

    

    
}
