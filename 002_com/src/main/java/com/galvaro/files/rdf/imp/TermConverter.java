/*
 * Converts Sesame RDF values into KAON2 logical terms. URIs become a URI functional term over a
 * quoted namespace constant and a local-name constant. Blank nodes become a BNODE term over their
 * ID. Literals become a LITERAL term that pairs the label with a language tag or a datatype.
 * valueToTerm and resourceToTerm dispatch on the runtime type down to these converters, which
 * StatementMapper calls for subjects, predicates and objects. Every term is built afresh from the
 * shared KAON2Manager factory, with nothing cached.
 */
package com.galvaro.files.rdf.imp;

import com.galvaro.files.rdf.shared.NFunctionSymbols;
import com.galvaro.files.rdf.shared.RDFConstants;
import com.galvaro.utils.StringUtil;

import javax.xml.namespace.QName;

import org.openrdf.model.BNode;
import org.openrdf.model.Literal;
import org.openrdf.model.Resource;
import org.openrdf.model.URI;
import org.openrdf.model.Value;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Conversion methods for RDF terms.
 */
public class TermConverter {

    // / Main conversion methods

    public static Term valueToTerm(Value value) {
        assert value != null;

        // Resources go to resourceToTerm, and any other value is taken to be an RDF literal; only
        // an assertion checks this, so with assertions off another Value subtype fails at the
        // cast.
        if (value instanceof Resource) return resourceToTerm((Resource) value);
        assert value instanceof Literal;
        return literalToTerm((Literal) value);
    }

    public static Term resourceToTerm(Resource res) {
        assert res != null;
        // Every non-URI resource is cast to BNode, which the assertion below checks only when
        // assertions are enabled.
        if (res instanceof URI) return uriToTerm((URI) res);
        assert res instanceof BNode;
        return bnodeToTerm((BNode) res);
    }

    public static Term uriToTerm(URI uri) {
        assert uri != null;
        // Sesame's URI split keeps the separator at the end of the namespace part, so joining the
        // two arguments again gives back the full URI.
        FunctionalTerm result = uriTerm(uri.getNamespace(), uri.getLocalName());
        assert result != null;
        return result;
    }

    public static Term qnameToTerm(QName qname) {
        assert qname != null;
        // Appends "#" to the QName namespace so the namespace argument carries a separator, in the
        // same shape as the terms from uriToTerm.
        FunctionalTerm result = uriTerm(qname.getNamespaceURI() + "#", qname
            .getLocalPart());
        assert result != null;
        return result;
    }

    private static FunctionalTerm uriTerm(String ns, String local) {
        // Only the namespace is quoted, and the local name stays raw; RDFUtils.toTurtle calls
        // unQuote on the first argument before it joins the two.
        Constant val1 = KAON2Manager.factory().constant(StringUtil.quote(ns));
        Constant val2 = KAON2Manager.factory().constant(local);

        return KAON2Manager.factory().functionalTerm(
            NFunctionSymbols.URI.getName(), new Term[] {
                    val1,
                    val2
            });
    }

    public static Term bnodeToTerm(BNode bnode) {
        assert bnode != null;
        // The blank-node label is the single argument, and toTurtle reads it back from argument 0.
        Constant name = KAON2Manager.factory().constant(bnode.getID());
        FunctionalTerm result = KAON2Manager.factory().functionalTerm(
            NFunctionSymbols.BNODE.getName(), new Term[] {
                name
            });
        assert result != null;
        return result;
    }

    // / Helper methods

    private static Constant stringConstant(String value) {
        assert value != null;
        Constant result = KAON2Manager.factory().constant(value);
        assert result != null;
        return result;
    }

    public static Term literalToTerm(Literal literal) {
        int tempMode = mode;
        
        Constant val1;
        Term val2;

        // A literal without a datatype is a plain literal: its label fills the first slot, and the
        // second slot holds the language tag, or the empty constant when there is no tag.
        if (literal.getDatatype() == null) {
            val1 = stringConstant(literal.getLabel());
            if (literal.getLanguage() == null) {
                val2 = RDFConstants.getEmpty();
                if (tempMode == 0)
                    return KAON2Manager.factory().functionalTerm(NFunctionSymbols
                        .LITERAL.getName(), new Term[] {
                            val1,
                            val2
                    });
                else
                    KAON2Manager.toggleFlag = !KAON2Manager.toggleFlag;
            }
            val2 = stringConstant(literal.getLanguage());
            if (tempMode == 0)
                return KAON2Manager.factory().functionalTerm(NFunctionSymbols
                    .LITERAL.getName(), new Term[] {
                        val1,
                        val2
                });
        }
        // Labels of numeric XML Schema types are parsed with Double.valueOf, so "42" typed xsd:int
        // becomes the constant 42.0. A label that is not a number throws NumberFormatException
        // here.
        if (RDFConstants.XML_NUMERIC_DATATYPES.contains(literal
            .getDatatype())) {
            val1 = KAON2Manager.factory().constant(
                Double.valueOf(literal.getLabel()));
            if (tempMode != 0) val1 = stringConstant(literal.getLabel());
        } else
            val1 = stringConstant(literal.getLabel());
        // The datatype URI fills the second slot, which lets toTurtle tell typed literals from
        // language-tagged ones by checking whether that slot is a URI term.
        val2 = uriToTerm(literal.getDatatype());
        return KAON2Manager.factory().functionalTerm(
            NFunctionSymbols.LITERAL.getName(), new Term[] {
                    val1,
                    val2
            });
    }

    public static int mode;
}
