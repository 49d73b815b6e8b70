/*
 * Evaluates conjunctions of literals whose predicates are served by pluggable external relations
 * rather than stored facts. Subclasses supply findExtension, which maps a predicate to its
 * Relation or null. findMatcher, countLiteralMatches and evaluate all resolve predicates through
 * it. evaluate chains one cursor per literal, each taking the previous cursor as its input, and
 * evaluateBase starts that chain from a single empty row.
 */
package org.semanticweb.kaon2.datalog.extension;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.datalog.DatalogCompiler;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.LiteralMatcher;
import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.RuleVisitor;
import org.semanticweb.kaon2.datalog.stream.SingleTupleStream;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * A query compiler which supports plugging-in of external literal sources
 * in the form of datalog extensions.
 */
public abstract class DatalogExtension implements DatalogCompiler {
    protected static final Variable[] NO_VARIABLES = new Variable[]{};
    protected static final boolean[] DEFAULT_FLAGS = new boolean[]{true, true};
    public static boolean guardEnabled = false;
    /**
     * Filled once by the static initializer; evaluate builds its exception text by putting the
     * predicate's name between two of these entries.
     */
    private static final String[] messages;

    static {
        // Decodes the message strings, each character XOR-ed with a key cycling over five values.
        String[] enc = new String[4];
        String[] sources = {"", "", "", ""};
        for (int n = 0; n < sources.length; n++) {
            char[] chars = sources[n].toCharArray();
            int pos = 0;
            if (chars.length > 0) do {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 70;
                        break;
                    case 1:
                        key = 60;
                        break;
                    case 2:
                        key = 45;
                        break;
                    case 3:
                        key = 94;
                        break;
                    default:
                        key = 104;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            } while (pos < chars.length);
            enc[n] = new String(chars).intern();
        }
        messages = enc;
    }

    /**
     * Returns the Relation itself, so a predicate with no extension yields null rather than a
     * matcher.
     */
    public LiteralMatcher findMatcher(Predicate predicate) {
        return findExtension(predicate);
    }

    /**
     * The result is only a rough size estimate: -1 when no extension serves the predicate,
     * otherwise a fixed 10, whatever the literal's arguments or the relation's contents.
     */
    public int countLiteralMatches(Literal literal) {
        Relation extension = findExtension(literal.getPredicate());
        return extension == null ? -1 : 10;
    }

    /**
     * The LiteralCursor walks the literals in its own order and records how variables map between
     * rows. Each literal's cursor wraps the cursor built so far, so rows flow from incomingCursor
     * through every literal in turn. With no literals, incomingCursor is returned unchanged.
     */
    public ResultCursor evaluate(final RuleVisitor visitor, final InterruptFlag interruptFlag, final ExecutionContext context, final Literal[] literals, ResultCursor incomingCursor, final Variable[] incomingVariables, final Variable[] outgoingVariables, final int cacheSize) throws KAON2Exception {
        boolean compoundFlag = guardEnabled;
        LiteralCursor literalCursor = new LiteralCursor(this, literals, incomingVariables, outgoingVariables, cacheSize);
        ResultCursor currentCursor = incomingCursor;
        do {
            if (!literalCursor.hasMoreLiterals()) break;
            Literal literal = literalCursor.nextLiteral();
            Relation extension = findExtension(literal.getPredicate());
            // A predicate that no extension serves cannot be evaluated, so the whole conjunction
            // fails here instead of yielding an empty result.
            if (extension == null)
                throw new KAON2Exception(DatalogExtension.messages[3] + literal.getPredicate().toString() + DatalogExtension.messages[0]);
            if (literal.isPositive())
                currentCursor = ExtensionCursor.create(visitor, interruptFlag, context, currentCursor, extension, literalCursor);
            if (!literal.isPositive() || compoundFlag) {
                // An extension marked final may not be used under negation, so such a literal is
                // rejected before any negated cursor is built for it.
                if (extension.isFinal())
                    throw new KAON2Exception(DatalogExtension.messages[3 - 1] + literal.getPredicate().toString() + DatalogExtension.messages[1]);
                currentCursor = NegatedCursor.create(visitor, interruptFlag, context, currentCursor, extension, literalCursor);
            }
            if (compoundFlag) {
                break;
            }
        } while (true);
        return currentCursor;
    }

    /**
     * Seeds evaluation with a stream holding exactly one empty tuple and no incoming variables.
     * The first literal therefore runs once with only its constants bound.
     */
    public ResultCursor evaluateBase(final RuleVisitor visitor, final InterruptFlag interruptFlag, final ExecutionContext context, final Literal[] literals, final Variable[] outgoingVariables, final int cacheSize) throws KAON2Exception {
        return evaluate(visitor, interruptFlag, context, literals, SingleTupleStream.create(visitor, SingleTupleStream.EMPTY_TUPLE), NO_VARIABLES, outgoingVariables, cacheSize);
    }

    /**
     * Returns null when the predicate has no extension. Callers treat that null as unsupported.
     */
    public abstract Relation findExtension(Predicate predicate);
}
