package com.galvaro.flogic.flparser.parser;

/**
 * Thrown when an F-Logic text does not follow the grammar. The message names
 * the line and the column of the error.
 */
public class ParseException extends Exception {

    private static final long serialVersionUID = -3447620591093765812L;

    private int line;

    private int column;

    /**
     * Without a position, line and column stay 0, which the getters report as unknown.
     */
    public ParseException(String message) {
        super(message);
    }

    public ParseException(String message, int line, int column) {
        // The position is already part of the message, so callers need not append it again.
        super(message + " (line " + line + ", column " + column + ")");
        this.line = line;
        this.column = column;
    }

    /** @return the line of the error, 0 if unknown */
    public int getLine() {
        return line;
    }

    /** @return the column of the error, 0 if unknown */
    public int getColumn() {
        return column;
    }
}
