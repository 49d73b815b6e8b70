/*
 * Accepts only text that fits a Java int and renders stored numbers as truncated integers.
 */
package com.galvaro.ontostudio.datamodel.valuefactories;

import com.galvaro.ontostudio.datamodel.datatype.IDatatypeValueFactory;

/**
 * This class implements the IDatatypeValueFactory interface for the XSD:integer data type.
 *
 */
public class IntegerValueFactory implements IDatatypeValueFactory {

    public String createValue(Object chars) {
        try{
            Integer.parseInt(chars.toString());
            // The input is returned unchanged once it parses, so "042" stays "042", while
            // "3000000000" overflows int and gives null.
            return chars.toString();
        }catch(NumberFormatException e){
            return null;
        }
    }
    
    public String getExternalForm(Object value) {
        try{
            // Going through Double lets "42.0" yield "42"; "3.9" truncates to "3".
            int i= Double.valueOf(value.toString()).intValue();
            return i+"";
        }catch(NumberFormatException e){
            return null;
        }
    }
    
    public String[] getSupportedRestrictions() {
        return new String[]{EQUAL,">",">=","<", "<=", "!="};
    }

    

    
}
