/*
 * Streams query rows into batched writes: as a RowCallbackHandler it reads each row's columns as
 * ints, drops a row equal to the one just before it and buffers the rest; as a
 * BatchPreparedStatementSetter it binds buffered rows to sql. The buffer goes through batchUpdate
 * on reaching 1000 rows, so the caller must call flush after the query to write the remainder.
 */
package com.galvaro.extensionalDB.h2.intern;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcOperations;
import org.springframework.jdbc.core.RowCallbackHandler;

class RowBatchWriter implements RowCallbackHandler, BatchPreparedStatementSetter {

	private static final int BATCH_SIZE = 1000;
	private final JdbcOperations jdbcOperations;
	private final String sql;
	private ArrayList<int[]> res;
	private final int columnCount;
    private int[] lastRow; // to remove duplicates
	private int flushedCount;

	RowBatchWriter(JdbcOperations jdbcOperations, String sql, int columnCount) {
		this.jdbcOperations = jdbcOperations;
		this.sql = sql;
		this.columnCount = columnCount;
		res = new ArrayList<int[]>();
	}

	@Override
	public void processRow(ResultSet rs) throws SQLException {
        // skip a row equal to the previous one
        int[] curRow = new int[columnCount];
        // The first row has no predecessor and is always kept; only adjacent repeats drop, e.g.
        // (1,2),(1,2),(3,4) keeps two rows.
        boolean rowsEqual = lastRow != null;
        for(int i = 0; i < columnCount; i++) {
            int val = rs.getInt(i+1);
            curRow[i] = val;
            if(rowsEqual && val != lastRow[i])
                rowsEqual = false;
        }
        if(!rowsEqual) {
		    res.add(curRow);
		    if(res.size() >= BATCH_SIZE)
			    flush();
		}

        lastRow = curRow;
	}

	void flush() {
		if(getBatchSize() > 0) {
			jdbcOperations.batchUpdate(this.sql, this);
			flushedCount += res.size();
			res.clear();
		}
	}

	@Override
	public int getBatchSize() {
		return res.size();
	}

	@Override
	public void setValues(PreparedStatement ps, int i) throws SQLException {
		int[] row = res.get(i);
		for(int j = 0; j < row.length; j++) {
			ps.setInt(j+1, row[j]);
		}
	}

}
