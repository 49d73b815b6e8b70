package com.galvaro.flogic.flparser.parser;

/**
 * Thrown when the text holds a character sequence that is no token of F-Logic,
 * or cannot be read.
 */
public class TokenManagerError extends Error {

    private static final long serialVersionUID = 6372349587621823105L;

    public TokenManagerError(String message) {
        super(message);
    }

    public TokenManagerError(String message, int line, int column) {
        // The position is kept only in the message text; unlike ParseException, no getter returns
        // it.
        super(message + " (line " + line + ", column " + column + ")");
    }
}
