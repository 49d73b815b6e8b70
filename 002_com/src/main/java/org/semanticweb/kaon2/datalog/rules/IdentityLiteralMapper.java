/*
 * Literal mapper that returns each literal unchanged; callers use the shared IDENTITY instance,
 * since the constructor is protected.
 */
package org.semanticweb.kaon2.datalog.rules;

import org.semanticweb.kaon2.api.logic.Literal;

/**
 * This literal mapper always returns the input.
 */

public class IdentityLiteralMapper implements LiteralMapper {
    protected IdentityLiteralMapper() {
    }

    public static final LiteralMapper IDENTITY = new IdentityLiteralMapper();

    public Literal mapLiteral(Literal literal) {
        return literal;
    }

}
