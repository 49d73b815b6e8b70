package org.semanticweb.kaon2.reasoner.sparql;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * A SPARQL query as read by {@link SparqlParser}.
 */
public class ParsedQuery {
    /** The base URI against which relative URIs are resolved. */
    public URI baseUri=URI.create("");
    /** The namespaces of the query, including those declared in its prologue. */
    public final Namespaces namespaces;
    /** The form of the query. */
    public QueryType queryType;
    /** Whether duplicate answers are removed. */
    public boolean distinct;
    /** Whether all variables are selected ('*'). */
    public boolean selectAll;
    /** The selected variables. */
    public final List<Variable> selectVariables=new ArrayList<Variable>();
    /** The URI of the resource a DESCRIBE clause names, or <code>null</code>. */
    public String describeResource;
    /** The variables the answers are ordered by. */
    public final List<Variable> orderVariables=new ArrayList<Variable>();
    /** For each order variable, whether the order is ascending. */
    public final List<Boolean> orderAscending=new ArrayList<Boolean>();
    /** The greatest number of answers, or -1. */
    public int limit=-1;
    /** The number of answers skipped. */
    public int offset;
    /** The graphs named in FROM clauses. */
    public final List<String> fromGraphs=new ArrayList<String>();
    /** The WHERE clause. */
    public final GroupPattern whereClause=new GroupPattern();
    /** The template of a CONSTRUCT query, or <code>null</code>. */
    public GroupPattern constructTemplate;

    /**
     * The query holds its own Namespaces object built from the given one. The parser registers
     * PREFIX declarations on this object.
     */
    public ParsedQuery(Namespaces namespaces) {
        this.namespaces=new Namespaces(namespaces);
    }

    /**
     * Returns the formula of the WHERE clause.
     *
     * @return the formula
     * @throws KAON2Exception if the clause cannot be expressed as a formula
     */
    public Formula getQueryFormula() throws KAON2Exception {
        return whereClause.toFormula();
    }

    /**
     * Returns the variables whose values are the answers: the selected ones, all variables of the WHERE clause
     * for 'SELECT *' and for CONSTRUCT, and none for ASK.
     *
     * @return the answer variables
     */
    public Variable[] getDistinguishedVariables() {
        // An explicit SELECT list is returned as written, with its order and any repeats kept.
        if (queryType==QueryType.SELECT && !selectAll)
            return selectVariables.toArray(new Variable[selectVariables.size()]);
        // The insertion order is kept and repeats are dropped. For example, { ?x p ?y . ?y q ?x }
        // gives [x, y].
        Set<Variable> variables=new LinkedHashSet<Variable>();
        // ASK has no answer variables, so the array is empty.
        if (queryType!=QueryType.ASK)
            collectVariables(whereClause,variables);
        return variables.toArray(new Variable[variables.size()]);
    }

    /**
     * Visits atoms, union alternatives and optional groups. UNSAID groups are not visited, so a
     * variable that occurs only there is never an answer variable. The variables of FILTER and LET
     * literals are included, because they are arguments of those atoms.
     */
    private static void collectVariables(GroupPattern group,Set<Variable> variables) {
        for (Literal literal : group.atoms)
            for (int i=0;i<literal.getArity();i++) {
                Term argument=literal.getArgument(i);
                if (argument instanceof Variable)
                    variables.add((Variable)argument);
            }
        for (UnionPattern union : group.unions)
            for (GroupPattern alternative : union.groups)
                collectVariables(alternative,variables);
        for (OptionalPattern optional : group.optionals)
            collectVariables(optional.group,variables);
    }
}
