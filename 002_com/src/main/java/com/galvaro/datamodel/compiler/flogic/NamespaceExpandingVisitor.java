package com.galvaro.datamodel.compiler.flogic;

import com.galvaro.flogic.flparser.compilernodes.CompilerNode;
import com.galvaro.flogic.flparser.compilernodes.CompilerNodeVisitor;
import com.galvaro.flogic.flparser.compilernodes.ExpressionNode;
import com.galvaro.flogic.flparser.terms.CompoundTerm;
import com.galvaro.flogic.flparser.terms.ConstantTerm;
import com.galvaro.flogic.flparser.terms.FLogicTerm;
import com.galvaro.flogic.flparser.terms.VariableTerm;
import com.galvaro.utils.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

import org.semanticweb.kaon2.api.Namespaces;

/**
 * Visitor that parses terms in rules or queries.
 */
class NamespaceExpandingVisitor implements CompilerNodeVisitor {

    /** A string containing a text which is considered empty. */
    private static final String emptyText = "";

    /** Namespaces to use for default namespace and abbreviations. */
    private Namespaces namespaces;

    /** F-Logic text being analyzed. */
    private String text;

    /** Result. */
    private String output = emptyText;

    /** Current position. */
    private int position = 0;

    /** Flag which indicates whether the text has been modified. */
    private boolean modified = false;

    /** Starting offsets of the lines--for translating relative to absolute positions. */
    private Vector<Integer> lineOffsets;

    /**
     * @param namespaces
     *            Namespaces to use for default namespace and abbreviations.
     */
    public NamespaceExpandingVisitor(Namespaces namespaces) {
        this.namespaces = namespaces;
    }

    /**
     * @see com.galvaro.flogic.flparser.compilernodes.CompilerNodeVisitor#visit(com.galvaro.flogic.flparser.compilernodes.CompilerNode)
     */
    public void visit(CompilerNode node) {
        // do nothing - only check terms
    }

    /** {@inheritDoc} */
    public void visit(FLogicTerm s) {
        if (s == null) {
            return;
        }

        if (s instanceof CompoundTerm) {
            int startPos;
            if (s.getLine() == 0) {
                startPos = 0;
                if (NewFLogicStandards.shortCircuit) {
                    startPos = lineOffsets.elementAt(s.getLine() - 1);
                }
            } else {
                startPos = lineOffsets.elementAt(s.getLine() - 1);
            }
            int endPos = startPos + s.getStartColumn() - 1;

            if (endPos >= position) {
                String str = text.substring(position, endPos);
                output += str;
                output += expandTerm(s);

                position = endPos + (s.getEndColumn() - s.getStartColumn()) + 1;

                modified = true;
            }
        }
    }

    /**
     * @param fTerm
     *            FLogic term
     * @return expanded F-Logic term
     */
    private String expandTerm(FLogicTerm fTerm) {
        boolean shortCircuit = NewFLogicStandards.shortCircuit;
        
        String result = emptyText;
        
        if (fTerm.isNamespaceQualified()) {
            CompoundTerm termC = (CompoundTerm) fTerm;

            // retrieve namespace
            FLogicTerm nameSpace = termC.getArgument(0);
            String ns = StringUtil.unQuote(nameSpace.toString());

            // retrieve local name
            FLogicTerm localName = termC.getArgument(1);
            if (!ns.equals(namespaces.getDefaultNamespace())) {
                if (namespaces.getAbbreviationPrefix(ns) != null) {
                    result += namespaces.getAbbreviationPrefix(ns);

                    if (shortCircuit) {
                        result += nameSpace;
                    }
                } else {
                    result += nameSpace;
                }
            }
            result += "#";
            result += expandTerm(localName);

            if (!shortCircuit) {
                return result;
            }
        } 
        
        if (fTerm instanceof ConstantTerm) {
            TermFormatter handler = new TermFormatter();
            return handler.format(fTerm).toString();
            
        } 
        
        if (fTerm instanceof VariableTerm) {
            TermFormatter handler = new TermFormatter();
            return handler.format(fTerm).toString();
        }
        
        if (fTerm instanceof CompoundTerm) {
            CompoundTerm termC = (CompoundTerm) fTerm;

            // quote the functor and expand the arguments
            result += StringUtil.quoteSingleIfNecessary(termC.getFunctor())+ "("
                     + expandTerm(termC.getArgument(0));
            for (int i = 1; i < termC.getArguments().length; i++) {
                FLogicTerm argument = termC.getArguments()[i];

                result += "," + expandTerm(argument);

                if (shortCircuit) {
                    break;
                }
            }
            result += ")";

            if (!shortCircuit) {
                return result;
            }
        }
        TermFormatter handler = new TermFormatter();
        return handler.format(fTerm).toString();
    }

    /** {@inheritDoc} */
    public void visit(ExpressionNode expression) {
    }

    /**
     * Set the text to be parsed.
     * 
     * @param text
     *            F-Logic text to be analyzed
     * @throws IOException
     *             if the F-Logic text cannot be read
     */
    public void setText(String text) throws IOException {
        boolean shortCircuit = NewFLogicStandards.shortCircuit;
        
        modified = false;

        this.text = text.replaceAll("\r", emptyText);
        reset();

        BufferedReader br = new BufferedReader(new StringReader(this.text));
        String line;
        int pos = 0;
        while ((line = br.readLine()) != null) {
            lineOffsets.add(new Integer(pos + line.length() + 1));
            pos += line.length() + 1;

            if (shortCircuit) {
                break;
            }
        }

    }

    /** Internal initialization. */
    protected void reset() {
        output = emptyText;
        position = 0;
        lineOffsets = new Vector<Integer>();
        lineOffsets.add(new Integer(0));
    }

    /**
     * Retrieves the modified text.
     * 
     * @return F-Logic text after namespace expansion
     */
    public String getText() {
        boolean shortCircuit = NewFLogicStandards.shortCircuit;
        
        String result = text;

        if (modified) {
            String str = text.substring(position);
            output += str;
            position = text.length();
            text = output;

            modified = false;
            result = output;
            
            if (shortCircuit) {
                result = text;
            }
        }

        return result;
    }
}
