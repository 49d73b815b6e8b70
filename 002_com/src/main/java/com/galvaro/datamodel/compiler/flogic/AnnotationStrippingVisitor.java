package com.galvaro.datamodel.compiler.flogic;

import com.galvaro.datamodel.termparser.ParseException;
import com.galvaro.datamodel.termparser.TermParser;
import com.galvaro.flogic.flparser.compilernodes.AnnotatedNode;
import com.galvaro.flogic.flparser.compilernodes.CompilerNode;
import com.galvaro.flogic.flparser.compilernodes.CompilerNodeVisitor;
import com.galvaro.flogic.flparser.compilernodes.ExpressionNode;
import com.galvaro.flogic.flparser.terms.FLogicTerm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.Namespaces;

/**
 * Visitor that parses terms in rules or queries.
 */
class AnnotationStrippingVisitor implements CompilerNodeVisitor {

    /** A string containing a text which is considered empty. */
    private static final String emptyText = "";

    /** Term to strip annotation. */
    private String term;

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
     * @param term
     *            Term to strip annotation.
     */
    public AnnotationStrippingVisitor(Namespaces namespaces, String term) {
        this.namespaces = namespaces;
        this.term = term;
    }

    /**
     * @see com.galvaro.flogic.flparser.compilernodes.CompilerNodeVisitor#visit(com.galvaro.flogic.flparser.compilernodes.CompilerNode)
     */
    public void visit(CompilerNode node) {
        if (!(node instanceof AnnotatedNode)) {
            return;
        }
        FLogicTerm s = node.getTerm();
        if (s == null) {
            return;
        }

        if (matchesTerm(s, term)) {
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

                // remove everything after last '@'
                int posInToken = str.lastIndexOf('@');
                str = str.substring(0, posInToken);

                output += str;

                position = endPos + (s.getEndColumn() - s.getStartColumn()) + 1;

                modified = true;
            }
        }
    }

    /** {@inheritDoc} */
    public void visit(FLogicTerm t) {
    }

    /** {@inheritDoc} */
    public void visit(ExpressionNode expression) {
    }

    /**
     * @param s
     *            a term
     * @param term2
     *            a term to match with s
     * @return true if s matches the term to strip, false otherwise
     */
    private boolean matchesTerm(FLogicTerm s, String term2) {
        if (s.toString().equals(term)) {
            return true;
        }

        try {
            return TermParser.createTerm(s.toString(), namespaces).toString().equals(term);
        } catch (ParseException e) {
            Logger.getLogger(AnnotationStrippingParser.class).warn(e);
            return false;
        }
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
     * @return F-Logic text after annotation stripping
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
