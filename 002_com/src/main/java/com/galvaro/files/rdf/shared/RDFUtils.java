package com.galvaro.files.rdf.shared;

import com.galvaro.obfuscation.ExcludePublicMembers;
import com.galvaro.utils.StringUtil;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * General utility methods for use with the RDF import and export code.
 */
@ExcludePublicMembers
public abstract class RDFUtils {

    private static final String[] syntaxTokens = new String[] {
            "",
            "", 
            "", 
            ""};

    /**
     * Convert a term that represents an RDF value to a string in Turtle
     * notation.
     * 
     * @param t
     *            the term to be converted
     * @param ns
     *            a namespace binding from namespace abbreviations to URI
     *            prefixes
     * @return the corresponding string
     */
    public static String toTurtle(Term t, Namespaces ns) {
        assert t != null && ns != null;

        if (RdfTerms.isURI(t)) {
            Term np = t.getArgument(0);
            Term lp = t.getArgument(1);
            String nsp = StringUtil.unQuote(constantValue(np));
            String lop = constantValue(lp);
            String fullName = nsp + lop;
            String tresult = ns.abbreviateAsNamespace(fullName);
            if (tresult.equals(fullName)) return "<" + fullName + ">";
            if ((ns.getDefaultNamespace() + tresult).equals(fullName))
                return ":" + tresult;
            else
                return tresult;
        } else if (RdfTerms.isLiteral(t)) {
            Term lp = t.getArgument(0);
            Term tp = t.getArgument(1);
            String litvalue = escapeLiteral(constantValue(lp));
            if (RdfTerms.isURI(tp))
                return "\"" + litvalue + "\"" + syntaxTokens[0]
                    + toTurtle(tp, ns);
            else {
                String lang = constantValue(tp);
                if (lang.length() == 0)
                    return "\"" + litvalue + "\"";
                else
                    return "\"" + litvalue + "\"" + "@" + lang;
            }
        } else if (RdfTerms.isBNode(t)) {
            String bnLabel = constantValue(t.getArgument(0));
            return syntaxTokens[1] + bnLabel;
        } else
            return null;
    }

    private static String escapeLiteral(String lit) {
        return lit.replace("\\", syntaxTokens[3]).replace("\"",
            syntaxTokens[2]);
    }

    private static String constantValue(Term t) {
        Constant c = (Constant) t;
        return c.getValue().toString();
    }
}
