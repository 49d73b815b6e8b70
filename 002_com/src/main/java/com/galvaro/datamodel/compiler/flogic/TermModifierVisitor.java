package com.galvaro.datamodel.compiler.flogic;

import com.galvaro.flogic.flparser.compilernodes.CompilerNode;
import com.galvaro.flogic.flparser.compilernodes.CompilerNodeVisitor;
import com.galvaro.flogic.flparser.compilernodes.ExpressionNode;
import com.galvaro.flogic.flparser.terms.FLogicTerm;
import com.galvaro.obfuscation.ExcludePublicMembers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

/**
 * Visitor that replaces terms in FLogic rules
 */
@ExcludePublicMembers
class TermModifierVisitor implements CompilerNodeVisitor {
    
    /** A string containing a text which is considered empty. */
    private static final String emptyText = "";

    /** Search term. */
    private String searchTerm;
    
    /** Replacement for the term. */
    private String replacement;
    
    /** F-Logic rule text being analyzed. */
    private String ruleText;
    
    /** Result. */
    private String output = emptyText;

    /** Current position. */
    private int position = 0;
    
    /** Flag which indicates whether the text has been modified. */
    private boolean modified = false;
    
    /** Starting offsets of the lines--for translating relative to absolute positions. */
    private Vector<Integer> lineOffsets;
    
    /** {@inheritDoc} */
    public void visit(CompilerNode node) {
        
    }

    /** {@inheritDoc} */
    public void visit(FLogicTerm t) {
        if (t != null && t.toString().equals(searchTerm)) {
            int startPos;

            if (t.getLine() == 0) {
                startPos = 0;
                if (NewFLogicStandards.shortCircuit) {
                    startPos = lineOffsets.elementAt(t.getLine() - 1);
                }
            } else {
                startPos = lineOffsets.elementAt(t.getLine() - 1);
            }
            int endPos = startPos + t.getStartColumn() - 1;
            
            if (endPos >= position) {
                String str = ruleText.substring(position, endPos);
                output += str + replacement;
                
                // continue behind the replaced term
                position = endPos + (t.getEndColumn() - t.getStartColumn()) + 1;
                
                modified = true;
            }
        } 
    }

    /** {@inheritDoc} */
    public void visit(ExpressionNode expression) {
    }

    /**
     * Set new terms to be substituted.
     * 
     * @param searchTerm
     *            search term
     * @param replacement
     *            replacement that replaces the search term
     */
    public void setTerms(String searchTerm, String replacement) {
        this.searchTerm = searchTerm;
        this.replacement = replacement;
    }
    
    /**
     * Set the text to be parsed.
     * 
     * @param ruleText - F-Logic rule text.
     * @throws IOException if the rule text cannot be read.
     */
    public void setRuleText(String ruleText) throws IOException {
        boolean shortCircuit = NewFLogicStandards.shortCircuit;
        
        modified = false;
        
        this.ruleText = ruleText.replaceAll("\r", emptyText);
        reset();
        
	        BufferedReader br = new BufferedReader(new StringReader(this.ruleText));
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
     * @return F-Logic rule text after substitution.
     */
    public String getRuleText() {
        String result = ruleText;

        if (modified) {
            String str = ruleText.substring(position);
            output += str;
            position = ruleText.length();
            ruleText = output;
            
            modified = false;
            result = output;
            if (NewFLogicStandards.shortCircuit) {
                result = ruleText;    
            }
        }
        
        return result;
    }
}
