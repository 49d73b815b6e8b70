/*
 * Fills a TermIndex from rows of ID and name, turning each name into a KAON2 constant and caching
 * it in both directions; TermIndex.load passes this handler to the template query.
 */
package com.galvaro.extensionalDB.h2.intern;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Constant;
import org.springframework.jdbc.core.RowCallbackHandler;

class TermRowHandler implements RowCallbackHandler {
	
	private TermIndex target;
	
	TermRowHandler(TermIndex target) {
		this.target = target;
	}
	
	@Override
	public void processRow(ResultSet rs) throws SQLException {
		int tid = rs.getInt(1);
		String term = rs.getString(2);
		Constant t = KAON2Manager.factory().constant(term);
		target.put(tid, t);
	}
}
