/*
 * Extends the JDBC query cursor so that a RuleVisitor is told of each lifecycle step, and each
 * callback receives the cursor itself. visitResult runs after open has executed the query and
 * fetched the first row, visitResultFinal runs after each row advance, and visitResultEnd runs
 * before resources are released.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.RuleVisitor;
import org.semanticweb.kaon2.util.InterruptFlag;

public class HookedJdbcQueryCursor extends JdbcQueryCursor {

	protected final RuleVisitor visitor;
	
	public HookedJdbcQueryCursor(RuleVisitor visitor,InterruptFlag interruptFlag,ExecutionContext context,Program sessions,ResultCursor input,Variable[] inputVars,Variable[] resultVars,QueryPlan queryPlan) throws KAON2Exception {
		super(interruptFlag,context,sessions,input,inputVars,resultVars,queryPlan);
		this.visitor=visitor;
	}

	@Override
	public void closeCursor() throws KAON2Exception {
		// Because the base open starts by calling closeCursor, and also calls it on failure, this
		// callback fires on every open as well as on an explicit close.
		visitor.visitResultEnd(this);
		super.closeCursor();
	}

	@Override
	public void open() throws KAON2Exception {
		super.open();
		visitor.visitResult(this);
	}

	@Override
	public void moveToNextRow() throws KAON2Exception {
		super.moveToNextRow();
		visitor.visitResultFinal(this);
	}
}
