/*
 * Supplies "/" as the operator of a TypedBinaryExpression, passing the operand expressions to the
 * superclass constructor unchanged.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

public class DivideExpression extends TypedBinaryExpression {

    public DivideExpression( SQLExpression[] x ) throws KAON2Exception {
        super( x );
    }

    @Override
    public String getOperator() {
        return "/";
    }

}
