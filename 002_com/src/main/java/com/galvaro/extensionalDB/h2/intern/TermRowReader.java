/*
 * Rebuilds one KAON2 term from a result row. The second column says how to read the row: a type
 * term ID, a plain constant, a number or a serialized ground term. Each processed row overwrites
 * the stored term, so getTerm returns the last row's term, or null if no row was read.
 */
package com.galvaro.extensionalDB.h2.intern;

import com.galvaro.datamodel.termparser.ParseException;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;
import org.springframework.jdbc.core.RowCallbackHandler;

class TermRowReader implements RowCallbackHandler {
	
	private Term term;
	final StoreContext context;
	
	private TermRowReader(StoreContext context) {
		this.context = context;
	}
	
	@Override
	public void processRow(ResultSet rs) throws SQLException {
		int before = rs.getInt(2);
		Term termElement;
		//parse row
		if(before>=0 || before==-1){ //constant
			String tname = rs.getString(1);
			termElement = KAON2Manager.factory().constant(tname);
		}
		else if(before==-2){ //number
			// getDouble gives 0.0 when the column is SQL NULL.
			Double doubleValue = rs.getDouble(3);
			termElement = KAON2Manager.factory().constant(doubleValue);
		}
		else if(before==-3){ //ground term
			String xtoString = rs.getString(1);
			try {
				termElement = KAON2Manager.factory().groundTerm(xtoString,null);
			} catch (KAON2Exception e) {
				// Parser failures become an SQLException carrying only the message, so they fit
				// processRow's signature.
				throw new SQLException(e.getMessage());
			}
		}
		else{
			// Any code below -3 is rejected.
			throw new SQLException(stringTable[0]+before );
		}
		//create term
		if(before>=0){
			Term typeTerm;
			try {
				typeTerm = context.getTerm(before);
			} catch (ParseException e) {
				throw new SQLException(e.getMessage());
			}
			term = KAON2Manager.factory().functionalTerm(stringTable[1], new Term[] { typeTerm, termElement });
		}else term = termElement;
	}
	
	public Term getTerm() { return term; }

	TermRowReader(StoreContext context, SyntheticAccess access) {
		this(context);
	}

	private static final String[] stringTable;
	static{
		String[] tableSyms=new String[2];
		tableSyms[0] = decode("");
		tableSyms[1] = decode("");
		stringTable = tableSyms;
	}

	// decodes an XOR-obfuscated string literal
	private static String decode(String s) {
		char[] buf = s.toCharArray();
		for(int i=0; i<buf.length; i++){
			int key;
			switch(i%5){
				case 0: key = 23; break;
				case 1: key = 12; break;
				case 2: key = 123; break;
				case 3: key = 75; break;
				default: key = 78; break;
			}
			buf[i] = (char)(buf[i]^key);
		}
		return new String(buf).intern();
	}
}
