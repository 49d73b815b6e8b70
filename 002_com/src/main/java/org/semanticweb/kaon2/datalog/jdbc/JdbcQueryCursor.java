/*
 * Runs a SQL query plan over a JDBC session and exposes its result rows as a ResultCursor. On
 * open, the input cursor is drained and each input row is queued as a batch of parameters on a
 * prepared query taken from the session. That query's name is spliced into the SQL where the
 * parameters placeholder stood. The finished SQL then runs as a plain statement, and rows are read
 * one ahead into a shared values array. Terms of column type 1 are interned in tempStorage as
 * integer ids on the way in and decoded on the way out.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Date;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.RuleVisitor;
import org.semanticweb.kaon2.datalog.storage.TupleHashIndex;
import org.semanticweb.kaon2.datalog.storage.TupleTable;
import org.semanticweb.kaon2.util.InterruptFlag;

public class JdbcQueryCursor implements ResultCursor {

	protected final InterruptFlag interruptFlag;
	protected final ExecutionContext context;
	protected final Program sessions;
	protected final ResultCursor input;
	/**
	 * Maps type-1 terms to integer ids and back. It is cleared by closeCursor, so ids are valid
	 * only within one open.
	 */
	protected final TupleHashIndex tempStorage;
	/**
	 * A single-cell tuple reused for every getOrAdd lookup in bindParameter.
	 */
	protected final Object[] paramBuffer;
	/**
	 * The current row, overwritten in place by fetchRow; currentRow returns this same array, so
	 * callers must copy it before advancing.
	 */
	protected final Object[] values;
	protected final String sqlPrefix;
	/**
	 * Null when the SQL has no placeholder.
	 */
	protected final String sqlSuffix;
	protected final ColumnDef[] params;
	/**
	 * Used as the key when acquiring a prepared query from the session.
	 */
	protected final int[] paramTypes;
	protected final ColumnDescriptor[] columns;
	
	protected String sql;
	/**
	 * Non-null only while an open that bound parameters is active.
	 */
	protected BindingsTable preparedQuery;
	protected Statement statement;
	protected ResultSet resultSet;
	/**
	 * True before open, after the last row, and after closeCursor.
	 */
	protected boolean exhausted;	
	protected int rowCount;
	
	public JdbcQueryCursor(InterruptFlag interruptFlag,ExecutionContext context,Program sessions,ResultCursor input,Variable[] inputVars,Variable[] resultVars,QueryPlan queryPlan) throws KAON2Exception {
		try {
			this.interruptFlag=interruptFlag;
			this.context=context;
			this.sessions=sessions;
			this.input=input;
			tempStorage=new TupleHashIndex(new TupleTable(1));
			paramBuffer=new Object[1];
			values=new Object[resultVars.length];
			String source=queryPlan.getSql(sessions.getDatabaseSpecifics());
			// For example, if the placeholder starts at index 20 and has length L, the prefix is
			// characters 0 to 19 and the suffix starts at 20+L.
			int whereIndex=source.indexOf(QueryPlan.PARAMETERS_PLACEHOLDER.getText());
			if (whereIndex==-1) {
				sqlPrefix=source;
				sqlSuffix=null;
			}
			else {
				sqlPrefix=source.substring(0,whereIndex);
				sqlSuffix=source.substring(whereIndex+QueryPlan.PARAMETERS_PLACEHOLDER.getText().length());
			}
			params=queryPlan.getParameters();
			paramTypes=new int[params.length];
			for (int i=0;i<params.length;i++) paramTypes[i]=params[i].getType();
			columns=queryPlan.getColumns();
		}
		catch (SQLException e) {
			throw new KAON2Exception(strings[2],e);
		}
	}
	
	public ResultCursor getInput() {
		return input;
	}
	
	public String getSql() {
		return sql;
	}
	
	@Override
	public int getArity() {
		return values.length;
	}
	
	@Override
	public void open() throws KAON2Exception {
		// Closing first lets a cursor be reopened, because it releases the previous result set,
		// statement and prepared query.
		closeCursor();
		interruptFlag.checkInterruptedKAON2();
		try {
			if (context!=null) {
				// the session is shared through the execution context
				JdbcSession session=(JdbcSession) context.getAttribute(strings[4]);
				// Only the first cursor in a context acquires a connection and registers the
				// release listener; later cursors reuse the stored session.
				if (session==null) {
					session=sessions.getConnection();
					context.setAttribute(strings[4],session);
					context.addListener(ReleaseAction.INSTANCE);
				}
				input.open();
				try {
					// For empty input the SQL is never run and the cursor stays exhausted; the
					// finally block still closes the input.
					if (input.isAfterLast()) {
						exhausted=true;
						return;
					}
					else {
						// Without parameters the input is only checked for emptiness, no prepared
						// query is acquired, and sql becomes just sqlPrefix.
						if (params.length>0) {
							preparedQuery=session.acquire(paramTypes);
							PreparedStatement batchStatement=preparedQuery.getStatement();
							try {
								batchStatement.clearBatch();
								Object[] currentRow=input.currentRow();
								rows: while (!input.isAfterLast()) {
									for (int i=0;i<params.length;i++) {
										// Parameter i comes from input column i. A true result
										// means the value does not fit the column type, so any
										// parameters already set are cleared and the row is left
										// out of the batch. For example, a String in a type-3
										// column drops that row.
										if (bindParameter(currentRow[i],params[i],1+i,batchStatement)) {
											batchStatement.clearParameters();
											input.moveToNextRow();
											continue rows;
										}
									}
									batchStatement.addBatch();
									input.moveToNextRow();
								}
								// All queued rows run in one batch; the finally block clears the
								// batch so the pooled statement keeps nothing, even if execution
								// fails.
								batchStatement.executeBatch();
							}
							finally {
								batchStatement.clearBatch();
							}
						}
					}
				}
				finally {
					input.closeCursor();
				}
				sql=sqlPrefix;
				if (preparedQuery!=null) {
					sql+=preparedQuery.getName();
					sql+=sqlSuffix;
				}
				statement=session.getConnection().createStatement();
				resultSet=statement.executeQuery(sql);
				exhausted=false;
				rowCount=0;
				// Reads the first row so that currentRow and isAfterLast are valid as soon as open
				// returns.
				fetchRow();
			}
			else throw new KAON2Exception(strings[3]);
		}
		catch (SQLException e) {
			// Partly opened resources are released before rethrowing. An exception from
			// closeCursor here would replace the original one.
			closeCursor();
			throw new KAON2Exception(strings[2],e);
		}
		catch (KAON2Exception e) {
			closeCursor();
			throw e;
		}
	}

	@Override
	public void closeCursor() throws KAON2Exception {
		// Every resource is closed only when non-null and then nulled, so repeated calls do
		// nothing further.
		tempStorage.clear();
		exhausted=true;
		sql=null;
		rowCount=0;
		KAON2Exception firstException=null;
		// Each close is attempted even if an earlier one failed. Only the last SQLException is
		// kept and wrapped.
		SQLException lastSQLException=null;
		if (resultSet!=null) {
			try {
				resultSet.close();
			}
			catch (SQLException e) {
				lastSQLException=e;
			}
			resultSet=null;
		}
		if (statement!=null) {
			try {
				statement.close();
			}
			catch (SQLException e) {
				lastSQLException=e;
			}
			statement=null;
		}
		if (preparedQuery!=null) {
			try {
				preparedQuery.release();
			}
			catch (SQLException e) {
				lastSQLException=e;
			}
			preparedQuery=null;
		}
		if (lastSQLException!=null) {
			firstException=new KAON2Exception(strings[2],lastSQLException);
		}
		if (firstException!=null) throw firstException;
	}

	@Override
	public Object[] currentRow() throws KAON2Exception {
		return values;
	}

	@Override
	public boolean isAfterLast() throws KAON2Exception {
		return exhausted;
	}

	@Override
	public void moveToNextRow() throws KAON2Exception {
		interruptFlag.checkInterruptedKAON2();
		// Does nothing once exhausted. With 3 rows, rowCount is 0 after open and 1 and 2 after two
		// moves; the third move sets it to 3 and marks the cursor exhausted, so getIndex then
		// equals the row count.
		if (!exhausted) {
			rowCount++;
			fetchRow();
		}
	}

	@Override
	public int getIndex() throws KAON2Exception {
		return rowCount;
	}
	
	protected void fetchRow() throws KAON2Exception {
		try {
			// At the end, values still holds the last row's contents.
			if (!resultSet.next()) {
				exhausted=true;
				return;
			}
			// JDBC columns are 1-based, so descriptor i is read from column i+1.
			for (int i=0;i<columns.length;i++) values[i]=readColumn(columns[i],i+1,resultSet);
		}
		catch (SQLException e) {
			throw new KAON2Exception(strings[2],e);
		}
	}
	
	// returns true if the value does not match the column type and the row must be skipped
	protected boolean bindParameter(Object object,ColumnDef column,int paramIndex,PreparedStatement statement) throws SQLException {
		// The original object, possibly a Constant, is kept because type 1 interns the whole term,
		// while the other types bind the unwrapped value.
		Object term=object;
		if (object instanceof Constant) object=((Constant)object).getValue();
		// A null value never skips the row; it is bound as SQL NULL with a type chosen by column
		// kind.
		if (object==null) {
			int sqlType;
			switch (column.getType()) {
			case 1		: sqlType=Types.INTEGER;											break;
			case 2		: sqlType=Types.VARCHAR;											break;
			case 3		: sqlType=Types.INTEGER;											break;
			case 4		: 
			case 5		: sqlType=Types.SMALLINT;											break;
			case 6		: sqlType=Types.FLOAT;												break;
			case 7		: sqlType=Types.DOUBLE;												break;
			case 8		: sqlType=Types.TIMESTAMP;											break;
			case 9		: sqlType=Types.BOOLEAN;											break;
			default									: throw new IllegalArgumentException(strings[0]+column.getType()+strings[1]);
			}
			statement.setNull(paramIndex,sqlType);
			return false;
		}
		switch (column.getType()) {
		case 1: {
			paramBuffer[0]=term;
			// getOrAdd returns the id of the term, adding it if it is new; readColumn maps the id
			// back via getCell(id,0).
			statement.setInt(paramIndex,tempStorage.getOrAdd(paramBuffer,null));
			return false;
		}
		case 2: {
			if (object instanceof String) statement.setString(paramIndex,(String)object);
			else return true;
			return false;
		}
		case 3: {
			if (object instanceof Integer) statement.setInt(paramIndex,(Integer)object);
			else return true;
			return false;
		}
		case 4	: {
			if (object instanceof Short) statement.setShort(paramIndex,(Short)object);
			else return true;
			return false;
		}
		case 5: {
			// Bytes are widened to short, which matches the SMALLINT null type and readColumn's
			// getShort.
			if (object instanceof Byte) statement.setShort(paramIndex,((Byte)object).shortValue());
			else return true;
			return false;
		}
		case 6	: {
			if (object instanceof Float) statement.setFloat(paramIndex,(Float)object);
			else return true;
			return false;
		}
		case 7: {
			if (object instanceof Double) statement.setDouble(paramIndex,(Double)object);
			else return true;
			return false;
		}
		case 8		: {
			// A java.util.Date is converted through its millisecond time.
			if (object instanceof Date) statement.setDate(paramIndex,new java.sql.Date(((Date)object).getTime()));
			else
			if (object instanceof java.sql.Date) statement.setDate(paramIndex,(java.sql.Date)object);
			else
			return true;
			return false;
		}
		case 9		: {
			if (object instanceof Boolean) statement.setBoolean(paramIndex,(Boolean)object);
			else return true;
			return false;
		}
		default									: throw new IllegalArgumentException(strings[0]+column.getType()+strings[1]);
		}
	}

	protected Object readColumn(ColumnDescriptor descriptor,int columnIndex,ResultSet resultSet) throws SQLException {
		switch (descriptor.getType()) {
		case 2	: {
			String descr=resultSet.getString(columnIndex);
			return KAON2Manager.factory().constant(descr);
		}
		case 1	: {
			int index=resultSet.getInt(columnIndex);
			// getInt returns 0 for SQL NULL, which would otherwise decode as a valid id, so
			// wasNull is checked.
			if (resultSet.wasNull()) return null;
			return tempStorage.getBuffer().getCell(index,0);
		}
		case 3	: {
			// The value is autoboxed, then replaced by null on SQL NULL, so the constant wraps
			// null rather than 0.
			Object object=resultSet.getInt(columnIndex);
			if (resultSet.wasNull()) object=null;
			return KAON2Manager.factory().constant(object);
		}
		case 6	: {
			Object object=resultSet.getFloat(columnIndex);
			if (resultSet.wasNull()) object=null;
			return KAON2Manager.factory().constant(object);
		}
		case 7	: {
			Object object=resultSet.getDouble(columnIndex);
			if (resultSet.wasNull()) object=null;
			return KAON2Manager.factory().constant(object);
		}
		case 4	: {
			Object object=resultSet.getShort(columnIndex);
			if (resultSet.wasNull()) object=null;
			return KAON2Manager.factory().constant(object);
		}
		case 5	: {
			// Read as a Short, so a Byte bound in type 5 comes back as a Short constant.
			Object object=resultSet.getShort(columnIndex);
			if (resultSet.wasNull()) object=null;
			return KAON2Manager.factory().constant(object);
		}
		case 8	: {
			// getDate already yields null for SQL NULL, so no wasNull check is needed.
			Object object=resultSet.getDate(columnIndex);
			return KAON2Manager.factory().constant(object);
		}
		case 9	: {
			Object object=resultSet.getBoolean(columnIndex);
			if (resultSet.wasNull()) object=null;
			return KAON2Manager.factory().constant(object);
		}
		default						: throw new IllegalArgumentException(strings[0]+descriptor.getType()+strings[1]);
		}
	}

	public static JdbcQueryCursor create(RuleVisitor visitor,InterruptFlag interruptFlag,ExecutionContext context,Program sessions,ResultCursor input,Variable[] inputVars,Variable[] resultVars,QueryPlan queryPlan) throws KAON2Exception {
		// The hooked subclass is used only when a visitor is given.
		if (visitor==null) return new JdbcQueryCursor(interruptFlag,context,sessions,input,inputVars,resultVars,queryPlan);
		else return new HookedJdbcQueryCursor(visitor,interruptFlag,context,sessions,input,inputVars,resultVars,queryPlan);
	}

	
	private static final String[] strings={""
		,""
		,""
		,""
		,""
	};
}
