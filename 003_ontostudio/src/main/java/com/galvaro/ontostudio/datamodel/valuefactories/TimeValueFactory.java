/*
 * Turns time text, checked and split by TimeVerifier, into a _time(...) term string of three or
 * five arguments, and getExternalForm reads that shape back into h:m:s text with an optional
 * Z-marked offset.
 */
package com.galvaro.ontostudio.datamodel.valuefactories;

import com.galvaro.ontostudio.datamodel.DatamodelControl;
import com.galvaro.ontostudio.datamodel.datatype.IDatatypeValueFactory;
import com.galvaro.ontostudio.datamodel.verifiers.TimeVerifier;

import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * This class implements the IDatatypeValueFactory interface for the XSD:time data type.
 */
public class TimeValueFactory implements IDatatypeValueFactory {

	private TimeVerifier _verifier= new TimeVerifier();
	
	public String createValue(Object chars) {
		if(chars instanceof String){
			String x= (String)chars;
			if(_verifier.isValid(x)){
				String[] args= _verifier.extractTime(x);
				StringBuffer buf= new StringBuffer();
				buf.append("_time(");
					buf.append(args[0]);
					buf.append(",");
					buf.append(args[1]);
					buf.append(",");
					buf.append(args[2]);
				// With five parts the fifth takes the fourth's sign: {10,4,0,-5,30} yields
				// _time(10,4,0,-5,-30).
				if(args.length == 5){
					buf.append(",");
					buf.append(args[3]);
					buf.append(",");
					if(Integer.parseInt(args[3]) >= 0){
						buf.append(args[4]);
					}else{
						buf.append("-"+args[4]);
					}
				}
				buf.append(")");
				return buf.toString();
			}
		}
		return null;
	}

	
	public String getExternalForm(Object value){
		try{
			Term term= DatamodelControl.createTerm(value.toString());
			// Rejects anything that is not a functional term of positive arity named _time,
			// returning null.
			if(!(term instanceof FunctionalTerm) || 
				term.getArity()<=0 ||
				!((FunctionalTerm)term).getFunctionSymbol().equals("_time")) {
				return null;
			}
			Term[] args= ((FunctionalTerm)term).getArguments();
			if(args.length != 3 &&
			   args.length != 5){
				return null;
			}
			
			StringBuffer buffer= new StringBuffer();
			// Each argument is parsed as a double and truncated, so 4.0 prints as 4 and no field
			// is zero-padded.
			buffer.append(Double.valueOf(args[0].toString()).intValue());
			buffer.append(":");
			buffer.append(Double.valueOf(args[1].toString()).intValue());
			buffer.append(":");
			buffer.append(Double.valueOf(args[2].toString()).intValue());
			if(args.length == 5){
				buffer.append("Z");
				buffer.append(Double.valueOf(args[3].toString()).intValue());
				buffer.append(":");
				// Math.abs drops the copied minus: _time(10,4,0,-5,-30) becomes 10:4:0Z-5:30.
				buffer.append(Math.abs(Double.valueOf(args[4].toString()).intValue()));
			}
			
			return buffer.toString();
		}catch(Exception e){
			return null;
		}
	}
	
	
	public String[] getSupportedRestrictions() {
		return new String[] {EQUAL_DATE_BUILTIN, ">",">=","<","<=","!="};
	}

	
	
}
