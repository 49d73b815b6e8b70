package org.semanticweb.kaon2.datalog.builtins;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.datalog.equality.EqualityStore;
import org.semanticweb.kaon2.datalog.extension.DatalogExtension;
import org.semanticweb.kaon2.datalog.extension.Relation;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * Serves the expression built-in: a literal whose first argument is the text
 * of an expression, whose next arguments are the values the expression refers
 * to, and whose last argument is bound to the value of the expression (see
 * {@link BuiltinExtension}).
 */
public class StoreBuiltin extends DatalogExtension {
    protected final EqualityStore equalityStore;
    protected final ExpressionEvaluatorContext evaluationContext;
    protected final TermValues parser;
    /**
     * One extension per arity, made on first lookup.
     */
    protected final Map<Integer, BuiltinExtension> extensions;

    public StoreBuiltin(EqualityStore equalityStore, ExpressionEvaluatorContext evaluationContext) {
        this.equalityStore = equalityStore;
        this.evaluationContext = evaluationContext;
        this.parser = new TermValues();
        this.extensions = new HashMap<Integer, BuiltinExtension>();
    }

    /**
     * Synchronized so two callers never create two extensions for the same arity.
     */
    public synchronized Relation findExtension(Predicate predicate) {
        BuiltinExtension extension = extensions.get(predicate.getArity());
        if (extension == null) {
            extension = new BuiltinExtension(this, predicate.getArity());
            extensions.put(predicate.getArity(), extension);
        }
        // The lookup goes by arity only, so a different predicate of the same arity gets null.
        return extension.getPredicate().equals(predicate) ? extension : null;
    }

    /**
     * @return <code>true</code> if the first argument of the literal is not the text of an expression
     */
    public boolean excludes(Literal literal) {
        Constant text = literal.getArgumentConstant(0);
        if (text == null || !(text.getValue() instanceof String))
            return true;
        try {
            // The result is discarded; only whether the text parses counts. The text is parsed
            // again on every call.
            parser.parse((String) text.getValue());
            return false;
        } catch (IOException e) {
            // Unreadable or invalid expression text excludes the literal rather than failing.
            return true;
        } catch (KAON2Exception e) {
            return true;
        }
    }

    /**
     * Needs no setup, so it is always ready.
     */
    public boolean isReady() {
        return true;
    }
}
