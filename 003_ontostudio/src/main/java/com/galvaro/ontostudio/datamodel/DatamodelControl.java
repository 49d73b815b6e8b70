/*
 * Base class for controls that turn string ids into KAON2 terms and pass operations to the
 * ontology container of a named project. Static helpers build ground terms and variables and treat
 * a term as a datatype by its namespace. Instance methods look the container up through the plugin
 * on every call and wrap KAON2 failures of transaction calls as InternalOntoStudioException. Ids
 * are parsed leniently: getTerm retries with a quoted string. getParameters and
 * getIdWithoutParameters then split a functional local name into its arguments or drop them. The
 * protected constructor limits creation to subclasses.
 */
package com.galvaro.ontostudio.datamodel;

import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.datamodel.termparser.ParseException;
import com.galvaro.exception.DataModelException;
import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.datamodel.exception.InternalOntoStudioException;
import com.galvaro.util.TermUtilities;
import com.galvaro.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;

public abstract class DatamodelControl {
    /**
     * Parses the string as a ground term with a new Namespaces object on each call. Parse errors
     * reach the caller, and getTerm depends on that to retry.
     */
    public static Term createTerm(String term) throws KAON2Exception {
        return KAON2Manager.factory().groundTerm(term, new Namespaces());
    }

    
    public static Term createVariable(String varName) throws DataModelException {
        return KAON2Manager.factory().variable(varName);
    }

    /**
     * Compares the namespace text including its surrounding quotes, so a term with no namespace
     * gives false.
     */
    public static boolean isDatatype(Term dataType) {
        if ("\"http://www.w3.org/2001/XMLSchema#\"".equals(TermUtilities.getNamespace(dataType))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Any exception during parsing is logged and turned into false, so callers cannot tell an
     * unparsable string from a non-datatype.
     */
    public static boolean isDatatype(String dataType) {
        try {
            return isDatatype(createTerm(dataType));
        } catch (Exception e) {
            DatamodelPlugin.getDefault().logError("", e);
        }
        return false;
    }

    public static String[] getDataTypes() {
        return NewFLogicStandards.getDataTypes();
    }

    protected DatamodelControl() {
    }

    /**
     * Nothing is cached here, so every public method fetches the container for projectName again.
     */
    protected IOntologyContainer getContainer(String projectName) {
        return DatamodelPlugin.getDefault().getContainer(projectName);
    }

    /**
     * A begin on a project is expected to be followed by transactionCommit or transactionAbort
     * with the same projectName. InternalOntoStudioException is thrown through the
     * ControlException clause.
     */
    public void transactionBegin(String projectName) throws ControlException {
        try {
            getContainer(projectName).transactionBegin();
        } catch (KAON2Exception e) {
            throw new InternalOntoStudioException(e);
        }
    }

    public void transactionCommit(String projectName) throws ControlException {
        try {
            getContainer(projectName).transactionCommit();
        } catch (KAON2Exception e) {
            throw new InternalOntoStudioException(e);
        }
    }

    public void transactionAbort(String projectName) throws ControlException {
        try {
            getContainer(projectName).transactionAbort();
        } catch (KAON2Exception e) {
            throw new InternalOntoStudioException(e);
        }
    }

    /**
     * If the raw id does not parse, it is retried as StringUtil.quote(term). A failure on the
     * quoted form reaches the caller.
     */
    protected Term getTerm(String term) throws KAON2Exception {
        try {
            return createTerm(term);
        } catch (ParseException e) {
            return createTerm(StringUtil.quote(term));
        }
    }

    /**
     * Null entries are skipped, so the result can be shorter than the input and its indices need
     * not match the input's. Empty input gives an empty array.
     */
    protected Term[] getTerms(String[] terms) throws KAON2Exception {
        List<Term> res = new ArrayList<Term>();
        for (int i = 0; i < terms.length; i++) {
            if (terms[i] != null) {
                res.add(getTerm(terms[i]));
            }
        }
        return res.toArray(new Term[0]);
    }

    public String getDefaultNamespace(String ontologyId, String projectName) throws KAON2Exception {
        return getContainer(projectName).getDefaultNamespace(getTerm(ontologyId));
    }

    public void setDefaultNamespace(String ontologyId, String namespace, String projectName) throws KAON2Exception {
        getContainer(projectName).setDefaultNamespace(getTerm(ontologyId), namespace);
    }

    /**
     * Returns the argument strings of the local name in order, for example two strings for a local
     * name with two arguments. A non-functional local name, arity zero or a KAON2Exception gives
     * an empty array.
     */
    public String[] getParameters(String id) {
        try {
            Term t = getTerm(id);
            Term local = TermUtilities.getLocalName(t);
            if (local != null && local instanceof FunctionalTerm && local.getArity() > 0) {
                Term[] args = ((FunctionalTerm) local).getArguments();
                String[] res = new String[args.length];
                for (int i = 0; i < args.length; i++)
                    res[i] = args[i].toString();
                return res;
            } else {
                return new String[0];
            }
        } catch (KAON2Exception pe) {
            return new String[0];
        }
    }

    /**
     * Rebuilds the id from the namespace, a '#' and the function symbol, so a local name f(a,b)
     * becomes namespace#f. A term without arguments is returned as t.toString(), which may be
     * formatted differently from the input. A KAON2Exception returns the id unchanged.
     */
    public String getIdWithoutParameters(String id) {
        try {
            Term t = getTerm(id);
            Term localTerm = TermUtilities.getLocalName(t);
            if (localTerm instanceof FunctionalTerm && localTerm.getArity() > 0) {
                // rebuild the id from namespace and function symbol, dropping the arguments
                StringBuffer buf = new StringBuffer();
                String ns = TermUtilities.getNamespace(t);
                Object local = ((FunctionalTerm) localTerm).getFunctionSymbol();
                // The '#' is written only when there is both a non-empty namespace and a symbol.
                // With an empty namespace the result is the bare symbol.
                if (ns != null && ns.length() > 0) {
                    buf.append(ns);
                    if (local != null) {
                        buf.append('#');
                    }
                }
                if (local != null) {
                    buf.append(local.toString());
                }
                return buf.toString();
            } else {
                return t.toString();
            }
        } catch (KAON2Exception pe) {
            return id;
        }
    }
}
