/*
 * Turns a rule, given as head and body literals, into SqlQuery objects and prints each one to
 * standard output. translate splits both sides into positive and negated LiteralInfo arrays,
 * rejects negated head literals, and calls printQuery once per positive head literal. printQuery
 * gathers the variables of the negated body literals and hands them to buildQuery, which picks a
 * strategy by how many there are. With none, and no negated literal that countDependencies reports
 * as depending on others, buildConjunction joins the positive body literals on shared variables
 * and selects the head's arguments. Error texts come from the messages table, filled through
 * decode.
 */
package com.galvaro.extensionalDB.h2.intern;

import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.h2.intern.sqlbuilder.JoinCondition;
import com.galvaro.extensionalDB.h2.intern.sqlbuilder.SqlQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * createLiteralInfo, getTranslators, countDependencies and termIds are not declared here and come
 * through the H2Store superclass chain.
 */
public class LiteralSqlTranslator extends H2Store {
    public LiteralSqlTranslator(ConnectionSettings settings, boolean verbose) throws KAON2Exception {
        super(settings, verbose);
    }


    public void translate(Literal[] head, Literal[] body) throws KAON2Exception {
        LiteralInfo[][] body2 = splitLiterals(body);
        LiteralInfo[][] statements = splitLiterals(head);

        // The check runs before the loop, so one negated head literal stops translation and no
        // query is printed for the positive ones either.
        if(statements[1].length > 0)
            // TODO negation
            throw new DataModelException(messages[2]);

        for(LiteralInfo s:statements[0]) {
            printQuery(body2, s);
        }
    }

    /**
     * Returns a two-row array: row 0 holds positive literals and row 1 negated ones, each wrapped
     * by createLiteralInfo and kept in input order; an empty input gives two empty rows, not null.
     */
    private LiteralInfo[][] splitLiterals(Literal[] head) throws KAON2Exception {
        LiteralInfo[][] body2 = new LiteralInfo[2][];

        ArrayList<LiteralInfo> pos = new ArrayList<LiteralInfo>(head.length);
        ArrayList<LiteralInfo> neg = new ArrayList<LiteralInfo>();
        for(int i = 0; i < head.length; i++) {
            Literal l = head[i];
            if(l.isPositive()) {
                pos.add(createLiteralInfo(l));
            } else {
                neg.add(createLiteralInfo(l));
            }
        }
        body2[0] = pos.toArray(new LiteralInfo[pos.size()]);
        body2[1] = neg.toArray(new LiteralInfo[neg.size()]);
        return body2;
    }

    /**
     * Only negated body literals add variables here, so a rule whose negations are all ground goes
     * to the conjunction path even when its positive literals share variables.
     */
    private void printQuery(LiteralInfo[][] body2, LiteralInfo statement) throws KAON2Exception {
        HashSet<Variable> vars = new HashSet<Variable>();
        for(LiteralInfo pred:body2[1]) {
            Term[] args = pred.literal.getArguments();
            for(Term arg:args) {
                // Repeated variables collapse in the set, so vars.size() counts distinct
                // variables.
                if(!arg.isGround())
                    vars.add((Variable) arg);
            }
        }

        SqlQuery statementSql;
        try {
            statementSql = buildQuery(body2, statement, vars, true);
        } catch (ObjectNotFoundException e) {
            // ObjectNotFoundException is rethrown unchecked, so callers of translate see only
            // KAON2Exception or a runtime exception.
            throw new IllegalStateException(e);
        }
        System.out.println(statementSql);
    }

    /** build a query for the complete head.
     * 
     * Assumes that the statement does not contain negations.
     * 
     * @param body all body literals (assuming no negations)
     * @param statement a single head literal
     * @return a query that does a join over all body literals, but not any negations.
     * @throws KAON2Exception
     * @throws ObjectNotFoundException 
     */
    private SqlQuery buildQuery(LiteralInfo[][] body, LiteralInfo statement,
            HashSet<Variable> vars, boolean resolve) throws KAON2Exception, ObjectNotFoundException {
        SqlQuery sql;
        PredicateTranslator[] statementTranslaters = getTranslators(statement);
        // The head literal must map to exactly one PredicateTranslator, checked before any body
        // work; zero or several raise messages[0].
        if(statementTranslaters.length != 1)
            throw new DataModelException(messages[0]);
        if(vars.size() == 0) {
            // negated literals do not contain variables -> easy to handle
            boolean canBeRepresentedAsConjunction = true;
            // The first negated literal with countDependencies greater than zero rules out the
            // plain conjunction and ends the scan.
            for(LiteralInfo s:body[1]) {
                if(countDependencies(s, null) > 0) {
                    // S depends on some other literal
                    canBeRepresentedAsConjunction = false;
                    break;
                }
            }
            if(canBeRepresentedAsConjunction) {
                // can do a conjunction for now
                sql = buildConjunction(body[0], statement, resolve);
            } else {
                // TODO if it contains a negation -> think harder
                sql = null;
            }
        } else if(vars.size() == 1) {
            sql = buildSingleVariableQuery(body, vars.iterator().next(), statement, resolve);
        } else {
            sql = buildJoinQuery(body, statement, resolve);
            
        }
        return sql;
    }

    private SqlQuery buildJoinQuery(LiteralInfo[][] body, LiteralInfo statement, boolean resolve) {
        return null;
    }

    private SqlQuery buildSingleVariableQuery(LiteralInfo[][] body,
            Variable var, LiteralInfo statement, boolean resolve) {
        return null;
    }

    /**
     * Each positive body literal becomes a table or subquery of one SqlQuery; the first occurrence
     * of a variable fixes its column and every later occurrence adds an equality join with that
     * position. Example: for p(X,Y), q(Y,Z), if p gets index 0 and q index 1, Y is first seen at
     * (0,1) and again at (1,0), giving JoinCondition(0,1,1,0).
     */
    private SqlQuery buildConjunction(LiteralInfo[] body, LiteralInfo statement, boolean resolve) throws KAON2Exception, ObjectNotFoundException {
        // Keyed by Term so head arguments can be looked up in the same map; each value is the
        // first position its variable was seen at.
        HashMap<Term, ColumnPosition> vars = new HashMap<Term, ColumnPosition>();

        SqlQuery conjunction = new SqlQuery();
        for(int i = 0; i < body.length; i++) {
            LiteralInfo atom = body[i];
            PredicateTranslator[] translaters = getTranslators(atom);
            if(translaters.length != 1)
                throw new DataModelException(messages[0]);
            SqlQuery pred = translaters[0].toQuery((String) null, atom);
            int predIndex;
            // A subquery gets an extra empty select expression before it is added, a simple table
            // is added as is; either call returns the index used in ColumnPosition and
            // JoinCondition.
            if(pred.isSimpleTable()) {
                predIndex = conjunction.addTable(pred);
            } else {
                pred.addSelectExpression("");
                predIndex = conjunction.addSubquery(pred);
            }
            Term[] args = atom.literal.getArguments();
            for(int j = 0; j < args.length; j++) {
                Term arg = args[j];
                // Constants in body literals add no condition here; only variables bind a position
                // or join.
                if(arg instanceof Variable) {
                    Variable var = (Variable) arg;
                    ColumnPosition other = vars.get(arg);
                    ColumnPosition cur = new ColumnPosition(predIndex, j);
                    if(other == null) {
                        vars.put(var, cur);
                    } else {
                        conjunction.addJoinCondition(new JoinCondition(other.tableIndex,
                                other.columnIndex, cur.tableIndex, cur.columnIndex));
                    }
                }

            }
        }

        // The select list follows head argument order, one constant or column per argument.
        Term[] vals = statement.literal.getArguments();
        for(int i = 0; i < vals.length; i++) {
            Term val = vals[i];
            int predIndex;
            if(val.isGround()) {
                // Ground head terms become integer id constants, from getOrCreateId when resolve
                // is set and from getId otherwise; the boolean passed is true only for the first
                // head position.
                if(resolve) {
                    predIndex = termIds.getOrCreateId(val, i == 0);
                } else {
                    predIndex = termIds.getId(val, i == 0);
                }
                conjunction.addSelectExpression(Integer.toString(predIndex));
            } else {
                ColumnPosition pos = vars.get(val);
                // A head variable that appears in no positive body literal cannot be selected and
                // raises messages[1] followed by the term.
                if(pos == null)
                    throw new DataModelException(messages[1] + val);
                conjunction.addSelectColumn(pos.tableIndex, pos.columnIndex);
            }
        }
        return conjunction;
    }

    /**
     * Index 0 is used when a literal does not have exactly one translator, 1 as prefix for an
     * unbound head variable, 2 for a negated head literal.
     */
    private static final String[] messages = {
        decode(""),
        decode(""),
        decode("")
    };

    // string constants are stored XOR-encoded
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles by position modulo 5; for example index 7 gives 7 % 5 = 2 and key
            // 125, and XOR with the same key twice gives back the input.
            switch(i % 5) {
            case 0:
                key = 84;
                break;
            case 1:
                key = 109;
                break;
            case 2:
                key = 125;
                break;
            case 3:
                key = 9;
                break;
            default:
                key = 99;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the pooled instance, so equal results share one object.
        return new String(chars).intern();
    }
}
