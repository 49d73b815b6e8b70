package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.datalog.ContextListener;
import org.semanticweb.kaon2.datalog.ExecutionContext;

/**
 * Asks the execution context's JdbcSession, if there is one, to be released.
 */
public class ReleaseAction implements ContextListener {
	private static final String key="".intern();
	
	public static final ReleaseAction INSTANCE=new ReleaseAction();
	
	protected ReleaseAction() {
	}
	
	public void onClose(ExecutionContext context) {
		JdbcSession session=(JdbcSession)context.getAttribute(key);
		if (session!=null)
			session.release();
	}
}
