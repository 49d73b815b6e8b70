package org.semanticweb.kaon2.datalog.rules;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;

/**
 * This interface defines a mapping from a literal to another literal.
 */
public interface LiteralMapper {

	Literal mapLiteral(Literal literal ) throws KAON2Exception;

}
