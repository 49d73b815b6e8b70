package org.semanticweb.kaon2.util;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Turns the built-in atoms of rules read from OWL files into literals of built-in predicates.
 */
public class SWRLBuiltIns {

    /**
     * @param uri the URI of the built-in
     * @param arguments the arguments of the atom
     * @return the predicate of the literal: the built-in's URI with the number of arguments
     */
    public static Predicate importLiteral(String uri, List<Term> arguments) throws KAON2Exception {
        // Both checks throw before the factory is reached, so no predicate is made for an empty
        // URI or an empty argument list.
        if (uri == null || uri.length() == 0)
            throw new KAON2Exception("A built-in atom has no built-in URI.");
        if (arguments.isEmpty())
            throw new KAON2Exception("The built-in atom '" + uri + "' has no arguments.");
        // The arity is the argument count, so the same URI with two and with three arguments gives
        // two different predicates.
        return KAON2Manager.factory().predicateSymbol(uri, arguments.size());
    }

}
