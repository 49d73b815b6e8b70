package com.galvaro.extensionalDB.h2.intern;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowCallbackHandler;

/**
 * Collects the IDs (first column) of the rows of an update request, for a batch.
 */
class BatchCollector extends RowVisitor {
	private final UpdateRequest request;
	private final int start;

	BatchCollector(UpdateRequest request) {
		super(request);
		this.request = request;
		// Ids already in the request are skipped. For example, 3 existing ids and 2 added later
		// make getIds return the last 2.
		this.start = request.ids.size();
	}

	Integer[] getIds() {
		return request.ids.subList(start, request.ids.size()).toArray(new Integer[0]);
	}
}
