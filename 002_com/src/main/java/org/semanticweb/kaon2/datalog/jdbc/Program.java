/*
 * Evaluates datalog literals through QueryPlan and JdbcQueryCursor, using sessions from a
 * ConnectionPool. Predicates registered with addRule map to BodyAtom rules. Two further
 * predicates, identified by URI, get PartialMatchRule or FullMatchRule matchers, which findMatcher
 * creates on first lookup and then caches. Those matchers and countLiteralMatches call back into
 * isSupportedLiteral, which parses a literal's first argument as an expression and checks each of
 * its operators against the ExpressionRegistry.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.datalog.DatalogCompiler;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.LiteralMatcher;
import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.RuleVisitor;
import org.semanticweb.kaon2.datalog.builtins.ConstantEvaluator;
import org.semanticweb.kaon2.datalog.builtins.ExpressionParser;
import org.semanticweb.kaon2.datalog.builtins.IntegerLiteralEvaluator;
import org.semanticweb.kaon2.datalog.stream.ArrayStream;
import org.semanticweb.kaon2.datalog.stream.SingleTupleStream;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.jdbc.DatabaseSpecifics;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * Evaluates datalog literals against a JDBC database, keeping the SQL-backed rules
 * and the matchers for the built-in expression predicates.
 */
public class Program implements DatalogCompiler {

    /**
     * A shared empty array that evaluateBase passes as the argument bindings when there are none.
     */
    protected static final Variable[] NO_VARIABLES = new Variable[0];

    protected final ConnectionPool pool;
    /**
     * SQL-backed rules keyed by predicate. findMatcher consults this map before evaluators, so an
     * SQL rule wins over a built-in matcher for the same predicate.
     */
    protected final Map<Predicate, BodyAtom> sqlRules;
    /**
     * A cache of built-in matchers filled by findMatcher; reset does not clear it.
     */
    protected final Map<Predicate, LiteralMatcher> evaluators;
    protected final ExpressionRegistry config;

    /**
     * Index 0 names the predicate handled by PartialMatchRule and index 1 the one handled by
     * FullMatchRule. Both strings are produced by decode when the class loads.
     */
    private static final String[] uriConstants = new String[] {
        decode(""),
        decode("")
    };

    // Reverses the XOR encoding applied to the predicate URIs.
    private static String decode( String encoded ) {
        // Each character at index p is XORed with a key picked by p % 5, so index 6 uses the
        // case-1 key. Because XOR with the same key undoes itself, applying the routine twice
        // returns the input.
        char[] chars = encoded.toCharArray();
        int position = 0;
        // The guard skips the do-while body for an empty array, which would otherwise read index
        // 0.
        if (chars.length > 0) do {
            char key;
            switch( position % 5 ) {
            case 0:
                key = 65;
                break;
            case 1:
                key = 48;
                break;
            case 2:
                key = 107;
                break;
            case 3:
                key = 61;
                break;
            default:
                key = 121;
            }
            chars[position] = (char)(chars[position] ^ key);
            ++position;
        } while( position < chars.length );
        return new String(chars).intern();
    }

    /**
     * Creates the program using the given connection pool and expression configuration.
     */
    public Program( ConnectionPool pool, ExpressionRegistry config ) {
        this.pool = pool;
        this.config = config;
        sqlRules = new HashMap<Predicate, BodyAtom>();
        evaluators = new HashMap<Predicate, LiteralMatcher>();
    }

    public ExpressionRegistry getConfig() {
        return config;
    }

    /**
     * Lookup order is sqlRules, then the evaluators cache, then the two URI constants. A predicate
     * that matches none of these returns null, and nothing is cached for it.
     */
    public LiteralMatcher findMatcher( Predicate pred ) {
        LiteralMatcher matcher = sqlRules.get(pred);
        if( matcher == null )
            matcher = evaluators.get(pred);

        if( matcher == null ) {
            if( (pred instanceof PredicateSymbol) && uriConstants[0].equals(((PredicateSymbol)pred).getURI()) ) {
                matcher = new PartialMatchRule(this, pred);
            } else
            if( (pred instanceof PredicateSymbol) && uriConstants[1].equals(((PredicateSymbol)pred).getURI()) ) {
                matcher = new FullMatchRule(this, pred);
            }

            // Caching means later lookups for this predicate return the same matcher object.
            if( matcher != null )
                evaluators.put(pred, matcher);
        }

        return matcher;
    }

    /**
     * Returns -1 when no matcher exists, or when the literal uses one of the two built-in
     * predicates with an expression that isSupportedLiteral rejects. Every other literal gets the
     * fixed estimate 8. The call to findMatcher may cache a new built-in matcher as a side effect.
     */
    public int countLiteralMatches( Literal literal ) {
        if( findMatcher(literal.getPredicate()) == null )
            return -1;

        Predicate pred = literal.getPredicate();
        if( pred instanceof PredicateSymbol ) {
            String uri = ((PredicateSymbol)pred).getURI();
            if( (uriConstants[0].equals(uri) || uriConstants[1].equals(uri)) && !isSupportedLiteral(literal) )
                return -1;
        }

        return 8;
    }

    /**
     * When the plan is unsatisfiable, the result is ArrayStream.create sized by bindingsLiteral
     * rather than a JdbcQueryCursor, so no database query is opened.
     */
    public ResultCursor evaluate( RuleVisitor ruleVisitor, InterruptFlag interrupt, ExecutionContext context, Literal[] literals, ResultCursor bindingsCursor, Variable[] bindingsArgument, Variable[] bindingsLiteral, int estimatedResultCount ) throws KAON2Exception {
        QueryPlan plan = new QueryPlan(this, literals, bindingsArgument, bindingsLiteral);
        if( plan.isSatisfiable() ) {
            return JdbcQueryCursor.create(ruleVisitor, interrupt, context, this, bindingsCursor, bindingsArgument, bindingsLiteral, plan);
        } else {
            return ArrayStream.create(ruleVisitor, bindingsLiteral.length);
        }
    }

    /**
     * Base evaluation has no outer bindings, so it gives evaluate a single empty tuple as input
     * and NO_VARIABLES as the argument bindings.
     */
    public ResultCursor evaluateBase( RuleVisitor ruleVisitor, InterruptFlag interrupt, ExecutionContext context, Literal[] literals, Variable[] bindingsLiteral, int estimatedResultCount ) throws KAON2Exception {
        return evaluate(ruleVisitor, interrupt, context, literals, SingleTupleStream.create(ruleVisitor, SingleTupleStream.EMPTY_TUPLE), NO_VARIABLES,  bindingsLiteral, estimatedResultCount);
    }

    public boolean isReady() {
        return false;
    }

    /**
     * Registering the same predicate again replaces its previous BodyAtom, because the map keeps
     * one rule per predicate.
     */
    public void addRule( Predicate pred, TableSource source, ColumnDef[] definitions ) {
        BodyAtom atom = new BodyAtom(this, pred, source, definitions);
        sqlRules.put(pred, atom);
    }

    public BodyAtom getSqlRule( Predicate pred ) {
        return sqlRules.get(pred);
    }

    /**
     * The session comes straight from pool.acquire and, unlike in getDatabaseSpecifics, is not
     * released here.
     */
    public JdbcSession getConnection() throws SQLException {
        return pool.acquire();
    }

    public DatabaseSpecifics getDatabaseSpecifics() throws SQLException {
        JdbcSession session = pool.acquire();
        // The finally block returns the session to the pool even when getSpecifics throws
        // SQLException.
        try {
            return session.getSpecifics();
        } finally {
            pool.release(session);
        }
    }

    /**
     * Closes the pooled connections and drops the SQL rules, while built-in matchers stay cached
     * in evaluators.
     */
    public void reset() {
        pool.closeAll();
        sqlRules.clear();
    }

    protected boolean isSupportedLiteral( Literal literal ) {
        // The first argument must be a constant holding a String; a missing constant or any other
        // value type makes the literal unsupported.
        Constant term = literal.getArgumentConstant(0);
        if( term == null || !(term.getValue() instanceof String) )
            return false;

        String code = (String)term.getValue();
        // A parse failure of either exception type is reported as unsupported rather than
        // propagated to the caller.
        try {
            ExpressionEvaluator evaluator = ExpressionParser.parseExpression(code);
            return isSupportedEvaluator(evaluator);
        } catch( IOException e ) {
            return false;
        } catch( KAON2Exception e ) {
            return false;
        }
    }

    /**
     * Walks the parsed expression tree recursively. Integer literals and constants are accepted
     * outright; any other node needs config.supports for its name, and every one of its arguments
     * must be supported too. For example, a node whose name is supported and whose two arguments
     * are integer literals returns true, but one unsupported node anywhere below makes the whole
     * tree false.
     */
    protected boolean isSupportedEvaluator( ExpressionEvaluator evaluator ) {
        if( evaluator instanceof IntegerLiteralEvaluator || evaluator instanceof ConstantEvaluator )
            return true;

        String name = ExpressionParser.nameOf(evaluator);
        if( !config.supports(name) )
            return false;

        for( int i = 0; i < evaluator.getNumberOfArguments(); ++i ) {
            if( !isSupportedEvaluator(evaluator.getArgument(i)) )
                return false;
        }

        return true;
    }

}
