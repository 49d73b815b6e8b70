package com.galvaro.extensionalDB.h2.intern;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.simple.ParameterizedRowMapper;

/**
 * Maps a row to its ID (first column).
 */
class IdRowMapper implements ParameterizedRowMapper<Integer> {
	public Integer mapRow(ResultSet rs, int rowNum) throws SQLException {
		// getInt returns 0 for an SQL NULL, so a null ID maps to 0.
		return rs.getInt(1);
	}
}
