/*
 * Extends the JDBC query cursor to map between individuals and the columns described by
 * UriPrefixBinding. When a parameter is bound, the column's prefix is removed from the
 * individual's URI and the rest is sent as an int or a string. When a column is read, its value is
 * appended to the prefix and turned into an individual. All other columns use the superclass
 * handling, and create returns a NotifyingCursor when a visitor is given.
 */
package org.semanticweb.kaon2.dbapi;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.RuleVisitor;
import org.semanticweb.kaon2.datalog.jdbc.ColumnDef;
import org.semanticweb.kaon2.datalog.jdbc.ColumnDescriptor;
import org.semanticweb.kaon2.datalog.jdbc.ColumnReference;
import org.semanticweb.kaon2.datalog.jdbc.JdbcQueryCursor;
import org.semanticweb.kaon2.datalog.jdbc.Program;
import org.semanticweb.kaon2.datalog.jdbc.QueryPlan;
import org.semanticweb.kaon2.util.InterruptFlag;

public class IndividualCursor extends JdbcQueryCursor {

    private static final String[] messages = {"", ""};

    public IndividualCursor(InterruptFlag interruptFlag, ExecutionContext executionContext, Program program,
            ResultCursor parameterCursor, Variable[] parameterVariables, Variable[] answerVariables, QueryPlan plan)
            throws KAON2Exception {
        super(interruptFlag, executionContext, program, parameterCursor, parameterVariables, answerVariables, plan);
    }

    @Override
    protected boolean bindParameter(Object value, ColumnDef c, int index, PreparedStatement statement) throws SQLException {
        if(c instanceof UriPrefixBinding) {
            // A constant is unwrapped first, so a constant holding an individual is handled like
            // the individual itself.
            if(value instanceof Constant)
                value = ((Constant)value).getValue();
            if(!(value instanceof Individual)) return true;
            String uri = ((Individual)value).getURI();
            String prefix = ((UriPrefixBinding)c).getPrefix();
            if(!uri.startsWith(prefix)) return true;
            value = uri.substring(prefix.length());
            // Column type 3 is bound with setInt and type 2 with setString; any other type raises
            // an SQLException naming the column.
            switch(c.getType()) {
            case 3:
                try { value = Integer.parseInt((String)value); }
                catch(NumberFormatException e) { return true; }
                statement.setInt(index,((Integer)value).intValue());
                return false;
            case 2:
                statement.setString(index,(String)value);
                return false;
            default:
                throw new SQLException(messages[0]+c.getName()+messages[1]);
            }
        }
        return super.bindParameter(value, c, index, statement);
    }
    
    @Override
    protected Object readColumn(ColumnDescriptor d, int index, ResultSet resultSet) throws SQLException {
        if(d instanceof ColumnReference) {
            final ColumnReference r = (ColumnReference)d;
            if(r.column instanceof UriPrefixBinding) {
                String prefix = ((UriPrefixBinding)r.column).getPrefix();
                String uri;
                // The reverse of bindParameter: with prefix "ex:" and the int 42 in the column,
                // the result is the individual "ex:42".
                switch(d.getType()) {
                case 3: uri = prefix + resultSet.getInt(index); break;
                case 2: uri = prefix + resultSet.getString(index); break;
                default:
                    throw new SQLException(messages[0]+r.column.getName()+messages[1]);
                }
                return KAON2Manager.factory().individual(uri);
            }
        }
        return super.readColumn(d, index, resultSet);
    }

    /**
     * With a null visitor a plain IndividualCursor is returned; otherwise a NotifyingCursor
     * reports to the visitor.
     */
    public static IndividualCursor create(RuleVisitor visitor, 
            InterruptFlag interruptFlag, ExecutionContext executionContext, Program program,
                                     ResultCursor parameterCursor, Variable[] parameterVariables, Variable[] answerVariables, QueryPlan plan) throws KAON2Exception {
        if (visitor == null) {
            return new IndividualCursor(interruptFlag, executionContext, program, parameterCursor, parameterVariables, answerVariables, plan);
        }
        else {
            return new NotifyingCursor(visitor, interruptFlag, executionContext, program, parameterCursor, parameterVariables, answerVariables, plan);
        }
    }

}
