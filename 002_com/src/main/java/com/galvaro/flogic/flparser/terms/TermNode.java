package com.galvaro.flogic.flparser.terms;

/**
 * Base of all terms read by the F-Logic parser. It keeps the position of the
 * term in the text: the line and the first and last column (counted from 1).
 */
public abstract class TermNode {

    /**
     * Stays 0 until setPosition is called, and getLine reports 0 as unknown.
     */
    private int line;

    private int startColumn;

    private int endColumn;

    /**
     * Sets the position of the term in the text.
     * 
     * @param line line of the term
     * @param startColumn column of the first character
     * @param endColumn column of the last character
     */
    public void setPosition(int line, int startColumn, int endColumn) {
        // Both columns are inclusive. A three-character term starting at column 5 ends at column
        // 7.
        this.line = line;
        this.startColumn = startColumn;
        this.endColumn = endColumn;
    }

    /** @return the line of the term, 0 if unknown */
    public int getLine() {
        return line;
    }

    /** @return the column of the first character of the term */
    public int getStartColumn() {
        return startColumn;
    }

    /** @return the column of the last character of the term */
    public int getEndColumn() {
        return endColumn;
    }
}
