package com.galvaro.ontostudio.datamodel.impl;

import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.extensionalDB.Restriction;
import com.galvaro.ontostudio.datamodel.api.Statement;

import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

/**
 * 
 * intern class with helping methods to convert a set of statements as 
 * input the reason to a query-string.
 * Implemented using the KAON2 syntax.
 * 
 */
public class Statement2Query {

    /**
     * Internal variables are named by position, e.g. __OS_INT_VAR_2 for argument 2, so the sort
     * clause and the result mapping can refer to them by index.
     */
    private static final String VAR_PREFIX = "__OS_INT_VAR_";
    
   
    /**
     * the container of the concerning ontologies
     */
    private ModuleContainer _container;
    
    /**
     * a connection to the concerning OntologyManager
     */
    private OntologyManager _connection;
    
    /**
     * the reasoner to apply the query: Only one query should
     * be asked without closing the reasoner in between!
     */
    private Reasoner _reasoner;
    
    /**
     * The factory to create KAON2 objects
     */
    private KAON2Factory _factory;
    
    /**
     * the statements to search for
     */
    private Statement[] _statements;
    
    /**
     * the changes to specify which ontologies may be used as well
     */
    private OntologyChangeEvent[] _changes;
    
    /**
     * the restriction to use
     */
    private Restriction _restriction;
    
    
    
    
    
    /**
     * public constructor to create a new query converter
     * @param container the module container
     * @param stmts the statements to query for
     * @param res the restriction object
     * @param changes the ontologychang events to limit the used ontologies
     */
    public Statement2Query(ModuleContainer container,
                            Statement[] stmts,
                            Restriction res,
                            OntologyChangeEvent[] changes) {
        _statements = stmts;
        _container = container;
        
        _connection = container.getConnection();
        _changes = changes;
        _factory = KAON2Manager.factory();
        _restriction = res;
    }
    
   
   
   
    /**
     * Applies a query to the ontologies and returns a table with
     * all matching substitutions to the first statement.
     * @return an array with the results
     * @throws KAON2Exception
     * @throws InterruptedException
     */
    public Term[][] getResultArguments() throws KAON2Exception, InterruptedException {
        // Only the first statement's module picks the ontology and reasoner, even when several
        // statements are queried.
        Ontology onto = _connection.getOntology(_statements[0].getModuleName());
        
        // for ground statements, the module name is probably given in brackets
        // hence, we use the first ontology for asking the result
        if (onto == null) {
            onto = _connection.getOntologies().iterator().next();
        }
        
        _reasoner = onto.createReasoner();
        try {
            Query query = createQuery(true);
            query.open();
            
            // The buffer is fetched once before the loop, so each row is copied out before next()
            // moves on.
            Object[] tupleBuffer = query.tupleBuffer();
            
            List<Term[]> results = new ArrayList<Term[]>();
            
            while (!query.afterLast()) {
                Term[] temp = new Term[tupleBuffer.length];
                System.arraycopy(tupleBuffer, 0, temp, 0, tupleBuffer.length);
                results.add(temp);
                query.next();
            }
            
            // for a single statement an additional mapping is necessary
            if (_statements.length == 1) {
                completeArguments(results);
            }
            
            query.close();
            query.dispose();
            
            _reasoner.dispose();
            return results.toArray(new Term[0][]);
        } finally {
            _reasoner.dispose();
        }
            
    }
   


    /**
     * Computes the number of results to the query of the given statements.
     * @return the number of results
     * @throws KAON2Exception 
     * @throws InterruptedException 
     */
    public int getResultCount() throws KAON2Exception, InterruptedException {
        // Unlike getResultArguments there is no fallback here, so a missing ontology throws.
        Ontology onto = _connection.getOntology(_statements[0].getModuleName());
        if (onto == null) {
            throw new KAON2Exception("Ontology does not exist: " + _statements[0].getModuleName().toString());
        }
        _reasoner = onto.createReasoner();
        try {
            // The sort restriction is ignored because ordering does not change the count.
            Query query = createQuery(false);
            query.open();
            int res = query.getNumberOfTuples();
            query.close();
            query.dispose();
            
            _reasoner.dispose();
            return res;
        } finally {
            _reasoner.dispose();
        }        
    }



    /**
     * Builds the query string from the statements and creates the query.
     * @throws KAON2Exception
     */
    private Query createQuery(boolean considerRestriction) throws KAON2Exception {
        // Result shape: "FORALL v1,v2 <- c1 AND c2 AND ( d1 OR d2 ) ." and optionally " sortedby
        // v". Example: p(X,a)@m gives "FORALL __OS_INT_VAR_0 <- p(__OS_INT_VAR_0,a)@m."
        List<String> variables = new ArrayList<String>();
        List<String> disjunctions = new ArrayList<String>();
        List<String> conjunctions = new ArrayList<String>();
        List<OntologyChangeEvent> changes = new ArrayList<OntologyChangeEvent>();
        computeQueryParts(variables, conjunctions, disjunctions, changes);
        StringBuffer buf = new StringBuffer();
        if (variables.size() > 0) {
            buf.append("FORALL ");
        }
        for (int i = 0; i < variables.size(); i++) {
            if (i > 0) {
                buf.append(",");
            }
            buf.append(variables.get(i));
        }
        buf.append(" <- ");
        for (int i = 0; i < conjunctions.size(); i++) {
            if (i > 0) {
                buf.append(" AND ");
            }
            buf.append(conjunctions.get(i));
        }
        if (disjunctions.size() > 0) {
            buf.append(" AND ( ");
            for (int i = 0; i < disjunctions.size(); i++) {
                if (i > 0) {
                    buf.append(" OR ");
                }
                buf.append(disjunctions.get(i));
            }
            buf.append(" ) ");
        }
        buf.append(".");
        
        // consider a possible sort order
        if (considerRestriction && (_restriction != null) && (_restriction.getSortColumn() >= 0)) {
            Term t = _statements[0].getArguments()[_restriction.getSortColumn()];
            if (t instanceof Variable) {
                buf.append(" sortedby ");
                buf.append(VAR_PREFIX+_restriction.getSortColumn());
            }
        }
        
        Query query = _reasoner.createQuery(new Namespaces(), buf.toString(), changes);
        return query;
    }



    /**
     * Exchanges null entries in the result with the ground arguments/module names of the
     * given statement.
     * @param result the results to change
     */
    private void completeArguments(List<Term[]> result) {
        // Rebuilds full rows from the variable bindings. Example: p(X,a,Y)@m has arity 4; row
        // [x1,y1] becomes [x1,a,y1,m].
        int stmtArity = _statements[0].getArity();
        Term[] stmtArgs = _statements[0].getArguments();
        boolean hasModule = (_statements[0].getModuleName() != null);
        int arity = (hasModule ? stmtArity + 1 : stmtArity);
        
        // collect the indices of the variables
        List<Integer> varIndices = new ArrayList<Integer>();
        for (int i = 0; i < stmtArity; i++) {
            if (stmtArgs[i] instanceof Variable) {
                varIndices.add(new Integer(i));
            }
        }
        if (hasModule && (_statements[0].getModuleName() instanceof Variable)) {
            varIndices.add(new Integer(stmtArity));
        }
        
        for (int i = 0; i < result.size(); i++) {
            Term[] resultArgs = result.get(i);
            Term[] completedArgs = new Term[arity];
            // create the completed arguments by first setting all ground arguments
            System.arraycopy(stmtArgs, 0, completedArgs, 0, stmtArity);
            if (hasModule) {
                completedArgs[arity-1] = _statements[0].getModuleName();
            }
            
            // add all variable instances
            int varCounter = 0;
            for (int j = 0; j < completedArgs.length; j++) {
                // Null positions are filled like variables, and values are taken from the row left
                // to right. The row must hold at least one value per such position.
                if ((completedArgs[j] instanceof Variable) || (completedArgs[j] == null)) {
                    completedArgs[j] = resultArgs[varCounter++];
                }
            }
            
            // replace the old result with the completed result arguments
            result.set(i, completedArgs);            
        }
        
    }



    /**
     * modifies the given lists by adding a corresponding query string 
     * @param variables all variables
     * @param conjunctions all conjuncts of the query
     * @param disjunctions all disjuncts of the query
     * @param changes all ontology changes for limiting the results to either
     *                  axioms only or in connection with all reasoning rules.
     * @throws KAON2Exception
     */
    private void computeQueryParts(List<String> variables, List<String> conjunctions, List<String> disjunctions, List<OntologyChangeEvent> changes) 
                                                        throws KAON2Exception {
        // Fills the lists passed in. Change events collected here are handed to the reasoner with
        // the query.
        Statement baseStmt = _statements[0];
        Term[] baseArguments = baseStmt.getArguments();
        Term baseModule = baseStmt.getModuleName();
        
        // first, add changes to delete all reasoning rules of the module,
        // if the inferred rules should not be shown
        boolean showInferredFacts = false;
        // If the setting cannot be read, showInferredFacts stays false and rules are removed.
        try {
            showInferredFacts = _container.useQueriesOnly();
        } catch (Exception e) {//    we use the standard value
        }
        
        // Every rule of the module is removed for this query, so only stated facts answer it.
        // Standard predicates of arity 1 keep their rules.
        if (!showInferredFacts) {
            // rules are not removed for standard unary predicates
            PredicateSymbol predicate = KAON2Manager.factory().predicateSymbol(baseStmt.getPredicateName(), baseStmt.getArity());
            if (!(NewFLogicStandards.isStandardPredicate(predicate) && predicate.getArity() == 1)) {
                Ontology onto = _connection.getOntology(baseModule);
                
                if (onto == null) {
                    throw new KAON2Exception("Ontology does not exist: " + baseModule.toString());
                }
                
                Request<Rule> ruleRequest = onto.createAxiomRequest(Rule.class);
                if (baseModule != null) {
                   ruleRequest.setCondition("module", baseModule); 
                }
                for (Rule rule : ruleRequest.getAll()) {
                    changes.add(new OntologyChangeEvent(rule, OntologyChangeEvent.ChangeType.REMOVE));
                }
            }
        }
        // Caller-supplied changes are appended after the rule removals.
        for (OntologyChangeEvent event : _changes) {
            changes.add(event);
        }
        
        // Ground arguments go into the query as text. Each variable is renamed to VAR_PREFIX plus
        // its argument index.
        if (_statements.length == 1) {
            // just use standard ask:
            StringBuffer buf = new StringBuffer(baseStmt.getPredicateName());
            buf.append("(");
            for (int i = 0; i < baseArguments.length; i++) {
                if (i > 0) {
                    buf.append(",");
                }
                if (baseArguments[i] instanceof Variable) {
                    String varName = VAR_PREFIX+i;
                    variables.add(varName); // use the internal for resolving the results later on
                    buf.append(varName);
                } else {
                    buf.append(baseArguments[i].toString());
                }
            }
            buf.append(")"); 
            if (baseModule != null) {
                buf.append("@");
                buf.append(baseModule);
            }
            // the module binding comes after the arguments, where completeArguments expects it
            if (baseModule instanceof Variable) {
                variables.add(((Variable) baseModule).getVariableName());
            }
            
            conjunctions.add(buf.toString());
        } else {
            // add a query for each statement with the specified module name, either simply as disjunction
            // (if ground input) or as statement with variable module
            
            // evaluate the arguments which are fixed
            List<Integer> groundIndices = new ArrayList<Integer>();
            
            // Every position becomes a variable, and the positions ground in the first statement
            // are recorded. Joining on _temp_module_ limits those positions to the ground tuples
            // of all statements. Example: p(a,X)@m1 and p(b,Y)@m2 give p(V0,V1)@V2 AND (
            // _temp_module_(V0)@V2 ), plus added facts _temp_module_(a)@m1 and
            // _temp_module_(b)@m2. Which positions count as ground is decided by the first
            // statement alone.
            StringBuffer buf = new StringBuffer();
            buf.append(baseStmt.getPredicateName());
            buf.append("(");
            for (int j = 0; j < baseArguments.length; j++) {
                if (j > 0) {
                    buf.append(",");
                }
                if (!(baseArguments[j] instanceof Variable)) {
                    groundIndices.add(new Integer(j));
                }
                String varName = VAR_PREFIX+j;
                variables.add(varName);
                buf.append(varName);
            }
            buf.append(")");
            if (baseModule != null) {
                buf.append("@");
                String varName = VAR_PREFIX+baseArguments.length;
                variables.add(varName);
                buf.append(varName);
            }
            
            conjunctions.add(buf.toString());
            
            buf = new StringBuffer();
            buf.append("_temp_module_(");
            // With no ground positions the placeholder keeps arity 1 and matches the constant
            // added below, consistent with Math.max(1, ...) for the predicate symbol.
            if (groundIndices.size() == 0) {
                buf.append("_no_args_");
            }
            for (int i = 0; i < groundIndices.size(); i++) {
                if (i > 0) {
                    buf.append(",");
                }
                buf.append(variables.get(groundIndices.get(i).intValue()));
            }
            buf.append(")");
            if (baseStmt.getModuleName() != null) {
                buf.append("@");
                buf.append(variables.get(baseArguments.length));
            }
            disjunctions.add(buf.toString());
            for (int i = 0; i < _statements.length; i++) {
                List<Term> args = new ArrayList<Term>();
                if (groundIndices.size() == 0) { // without ground arguments, a placeholder constant is used
                    args.add(_factory.constant("_no_args_"));
                }
                for (int j = 0; j < groundIndices.size(); j++) {
                    args.add(_statements[i].getArguments()[groundIndices.get(j).intValue()]);
                }
                // If the first statement has no module, every fact goes to one default module term
                // instead of each statement's module.
                Term module = ((baseStmt.getModuleName() != null) ? _statements[i].getModuleName() :
                    _factory.groundTerm("\"http://schema.example/\"#DefaultModule", new Namespaces()));
                // The temporary facts reach the reasoner only as ADD change events passed with
                // this query.
                changes.add(new OntologyChangeEvent(_factory.literal(module, true/*positive*/, 
                                                                     _factory.predicateSymbol("_temp_module_", 
                                                                                         Math.max(1, groundIndices.size())), 
                                                                                         args),
                                                    OntologyChangeEvent.ChangeType.ADD));
            }
        }
    }



}
