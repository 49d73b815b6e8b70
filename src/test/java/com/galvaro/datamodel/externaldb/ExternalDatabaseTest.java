/*
 * Creates tables in a named in-memory H2 database, then uses the DatabaseConnection API to insert
 * rows, inspect metadata and read values back as terms through its type mapper. One test takes the
 * connection from ConnectionPool and releases it with the same key arguments; the other builds a
 * GenericConnection directly and closes it.
 */
package com.galvaro.datamodel.externaldb;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.junit.Assert;
import org.junit.Test;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Term;

import com.galvaro.config.Config;
import com.galvaro.config.IConfig;
import com.galvaro.datamodel.externaldb.dbobject.Column;
import com.galvaro.datamodel.externaldb.dbobject.Table;
import com.galvaro.datamodel.externaldb.impl.otherdatabase.GenericConnection;

/**
 * An external database table read as the facts of a predicate, through the
 * connection pool, against a real (in-memory H2) database.
 */
public class ExternalDatabaseTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so the table made
	 * over the plain JDBC connection is seen by the pooled one.
	 */
	private static final String URL = "jdbc:h2:mem:externaldb;DB_CLOSE_DELAY=-1";

	@Test
	public void tableReadAsPredicate() throws Exception {
		Connection setup = DriverManager.getConnection(URL, "sa", "");
		Statement st = setup.createStatement();
		st.execute("CREATE TABLE PARENT(CHILD VARCHAR(20) PRIMARY KEY, FATHER VARCHAR(20), AGE INT)");
		st.close();

		IConfig config = new Config(new Properties());
		// The pool is keyed by kind, URL, user, password and name; the release in finally passes
		// the same five values.
		DatabaseConnection db = ConnectionPool.getConnection(config, "generic", URL, "sa", "", "externaldb");
		try {
			db.getDataAccess().insertRows("INSERT INTO PARENT VALUES(?, ?, ?)",
				new Object[][] { { "anna", "bert", 7 }, { "bert", "carl", 40 } });
			Table table = db.getMetadata().getTable(null, "PARENT");
			Assert.assertNotNull(table);
			Collection<Column> columns = db.getMetadata().getColumns(table);
			Assert.assertEquals(3, columns.size());
			Assert.assertEquals(1, db.getMetadata().getPrimaryKeys(table).size());

			List<List<Object>> facts = new ArrayList<List<Object>>();
			for (Object[] row : db.getDataAccess().query("SELECT CHILD, FATHER, AGE FROM PARENT ORDER BY CHILD")) {
				List<Object> fact = new ArrayList<Object>();
				for (Object value : row) {
					// Each column value becomes a Term; the test unwraps the Constant's value, so
					// AGE is checked as a Number rather than as one fixed integer class.
					Term term = db.getTypeMapper().fromDatabaseValue(value, config);
					fact.add(((Constant) term).getValue());
				}
				facts.add(fact);
			}
			Assert.assertEquals(2, facts.size());
			Assert.assertEquals("anna", facts.get(0).get(0));
			Assert.assertEquals("carl", facts.get(1).get(1));
			Assert.assertEquals(40, ((Number) facts.get(1).get(2)).intValue());
			// An unknown table gives null rather than an exception.
			Assert.assertNull(db.getMetadata().getTable(null, "NO_SUCH_TABLE"));
		} finally {
			ConnectionPool.releaseConnection("generic", URL, "sa", "", "externaldb", db);
			// closeAll runs after the release, and the setup connection is closed last, inside
			// finally so a failed assertion still frees them.
			ConnectionPool.closeAll();
			setup.close();
		}
	}

	@Test
	public void clobReadAsItsText() throws Exception {
		IConfig config = new Config(new Properties());
		DatabaseConnection db = new GenericConnection(config, URL, "sa", "", "externaldb");
		try {
			db.getDataAccess().execute("CREATE TABLE NOTE(BODY CLOB)");
			db.getDataAccess().insertRows("INSERT INTO NOTE VALUES(?)", new Object[][] { { "a long note" } });
			// The CLOB comes back as whatever object the driver gives for that column;
			// fromDatabaseValue must turn it into a Constant holding the text.
			Object value = db.getDataAccess().query("SELECT BODY FROM NOTE")[0][0];
			Assert.assertEquals("a long note", ((Constant) db.getTypeMapper().fromDatabaseValue(value, config)).getValue());
		} finally {
			db.close();
		}
	}
}
