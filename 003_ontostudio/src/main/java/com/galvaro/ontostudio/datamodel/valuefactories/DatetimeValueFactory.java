/*
 * Turns datetime text, checked and split by DatetimeVerifier, into a _datetime(...) term string of
 * six or eight arguments, and getExternalForm reads that shape back into Y-M-DTh:m:s text with an
 * optional Z-marked offset; getSupportedRestrictions lists the comparisons offered.
 */
package com.galvaro.ontostudio.datamodel.valuefactories;

import com.galvaro.ontostudio.datamodel.DatamodelControl;
import com.galvaro.ontostudio.datamodel.datatype.IDatatypeValueFactory;
import com.galvaro.ontostudio.datamodel.verifiers.DatetimeVerifier;

import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * This class implements the IDatatypeValueFactory interface for the XSD:datetime data type.
 *
 */
public class DatetimeValueFactory implements IDatatypeValueFactory {

	private DatetimeVerifier _verifier= new DatetimeVerifier();
	
	public String createValue(Object chars) {
		if(chars instanceof String){
			String x= (String)chars;
			if(_verifier.isValid(x)){
				String[] args= _verifier.extractDatetime(x);
				StringBuffer buf= new StringBuffer();
				buf.append("_datetime(");
					buf.append(args[0]);
					buf.append(",");
					buf.append(args[1]);
					buf.append(",");
					buf.append(args[2]);
					buf.append(",");
					buf.append(args[3]);
					buf.append(",");
					buf.append(args[4]);
					buf.append(",");
					buf.append(args[5]);
				// With eight parts the eighth takes the seventh's sign: {2007,3,15,10,4,0,-5,30}
				// yields _datetime(2007,3,15,10,4,0,-5,-30).
				if(args.length == 8){
					buf.append(",");
					buf.append(args[6]);
					buf.append(",");
					if(Integer.parseInt(args[6]) >= 0){
						buf.append(args[7]);
					}else{
						buf.append("-"+args[7]);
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
			if(!(term instanceof FunctionalTerm) || 
				term.getArity()<=0 ||
				!((FunctionalTerm)term).getFunctionSymbol().equals("_datetime")) {
				return null;
			}
			Term[] args= ((FunctionalTerm)term).getArguments();
			// Only the six- and eight-argument shapes written by createValue are accepted; any
			// other arity returns null.
			if(args.length != 6 &&
			   args.length != 8){
				return null;
			}
			
			StringBuffer buffer= new StringBuffer();
			// Each argument is parsed as a double and truncated to int, so 4 and 4.0 both print as
			// 4, and fields are not zero-padded.
			buffer.append(Double.valueOf(args[0].toString()).intValue());
			buffer.append("-");
			buffer.append(Double.valueOf(args[1].toString()).intValue());
			buffer.append("-");
			buffer.append(Double.valueOf(args[2].toString()).intValue());
			buffer.append("T");
			buffer.append(Double.valueOf(args[3].toString()).intValue());
			buffer.append(":");
			buffer.append(Double.valueOf(args[4].toString()).intValue());
			buffer.append(":");
			buffer.append(Double.valueOf(args[5].toString()).intValue());
			if(args.length == 8){
				buffer.append("Z");
				buffer.append(Double.valueOf(args[6].toString()).intValue());
				buffer.append(":");
				// Math.abs removes the minus copied in createValue:
				// _datetime(2007,3,15,10,4,0,-5,-30) becomes 2007-3-15T10:4:0Z-5:30.
				buffer.append(Math.abs(Double.valueOf(args[7].toString()).intValue()));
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
