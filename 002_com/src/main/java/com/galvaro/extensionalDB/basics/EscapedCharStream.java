/*
 * Reads chars from a Reader through a 4096-char input buffer, keeps the low 8 bits of each, and
 * turns an unpaired backslash followed by u and four hex digits into the char they encode. Each
 * char handed out is stored in a circular buffer with its line and column. A tokenizer can then
 * back up and replay chars, and read the current token's text and its start and end positions,
 * which run from tokenStart to bufferPos. readChar starts a new token at the char it returns,
 * while readEscapedChar extends the token. compactBuffer and expandBuffer keep the token's chars
 * from being overwritten as the buffer wraps or fills.
 */
package com.galvaro.extensionalDB.basics;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public final class EscapedCharStream {
    public final static boolean debug = false;
    /**
     * Maps 0-9, a-f and A-F to 0-15; any other char throws IOException, which readEscapedChar
     * reports as an Error.
     */
    static final int hexDigitValue(final char c) throws IOException {
        switch(c) {
            case '0': return 0;
            case '1': return 1;
            case '2': return 2;
            case '3': return 3;
            case '4': return 4;
            case '5': return 5;
            case '6': return 6;
            case '7': return 7;
            case '8': return 8;
            case '9': return 9;
            case 'a':case 'A': return 10;
            case 'b':case 'B': return 11;
            case 'c':case 'C': return 12;
            case 'd':case 'D': return 13;
            case 'e':case 'E': return 14;
            case 'f':case 'F': return 15;
        }
        throw new IOException();
    }
    /**
     * Slot of the last char returned, -1 before any read; readEscapedChar increments it before
     * storing.
     */
    public int bufferPos = -1;
    int bufferSize;
    /**
     * Slot at which readEscapedChar calls compactBuffer before writing: the array end, or
     * tokenStart after writing wraps to the front.
     */
    int bufferLimit;
    int tokenStart;
    private int[] bufferLine;
    private int[] bufferColumn;
    private int column = 0;
    private int line = 1;
    /**
     * Line breaks take effect when the next char arrives, so a newline is reported on the line it
     * ends and CR then LF counts once.
     */
    private boolean prevCharIsCR = false;
    private boolean prevCharIsLF = false;
    private Reader reader;
    private char[] inputBuffer;
    private char[] buffer;
    private int bufferFill = 0;
    private int inputPos = -1;
    /**
     * Chars backed over that the next reads replay from buffer instead of taking new input.
     */
    private int backupCount = 0;
    /**
     * Grows the parallel arrays by 2048 and moves the token to slot 0. With wrapAround the token
     * runs from tokenStart to the end, then from slot 0: size 4096, tokenStart 4000 and bufferPos
     * 50 copy 96 then 50 chars, and bufferPos becomes 146.
     */
    private final void expandBuffer(final boolean wrapAround) {
        final char[] newBuffer = new char[bufferSize + 2048];
        final int[] newLine = new int[bufferSize + 2048];
        final int[] newColumn = new int[bufferSize + 2048];
        try {
            if (wrapAround) {
                System.arraycopy(buffer, tokenStart, newBuffer, 0, bufferSize - tokenStart);
                System.arraycopy(buffer, 0, newBuffer, bufferSize - tokenStart, bufferPos);
                buffer = newBuffer;
                System.arraycopy(bufferLine, tokenStart, newLine, 0, bufferSize - tokenStart);
                System.arraycopy(bufferLine, 0, newLine, bufferSize - tokenStart, bufferPos);
                bufferLine = newLine;
                System.arraycopy(bufferColumn, tokenStart, newColumn, 0, bufferSize - tokenStart);
                System.arraycopy(bufferColumn, 0, newColumn, bufferSize - tokenStart, bufferPos);
                bufferColumn = newColumn;
                bufferPos += bufferSize - tokenStart;
            }
            else {
                System.arraycopy(buffer, tokenStart, newBuffer, 0, bufferSize - tokenStart);
                buffer = newBuffer;
                System.arraycopy(bufferLine, tokenStart, newLine, 0, bufferSize - tokenStart);
                bufferLine = newLine;
                System.arraycopy(bufferColumn, tokenStart, newColumn, 0, bufferSize - tokenStart);
                bufferColumn = newColumn;
                bufferPos -= tokenStart;
            }
        }
        catch (Throwable t) {
            throw new Error(t.getMessage());
        }
        bufferSize += 2048;
        bufferLimit = bufferSize;
        tokenStart = 0;
    }
    /**
     * Appends after bufferFill, restarting at index 0 once all 4096 slots are used; end of stream
     * closes the reader and throws IOException.
     */
    private final void fillBuffer() throws IOException {
        if (bufferFill == 4096) {
            inputPos = 0;
            bufferFill = 0;
        }
        try {
            final int i;
            if ((i = reader.read(inputBuffer, bufferFill, 4096 - bufferFill)) != -1) {
                bufferFill += i;
            }
            else {
                reader.close();
                throw new IOException();
            }
        }
        catch(IOException e) {
            // Steps bufferPos back over the slot reserved for the missing char, wrapping through
            // backup(0); at slot 0 it records the current line and column instead.
            if (bufferPos != 0) {
                --bufferPos;
                backup(0);
            }
            else {
                bufferLine[bufferPos] = line;
                bufferColumn[bufferPos] = column;
            }
            throw e;
        }
    }
    private final char nextInputChar() throws IOException {
        if (++inputPos >= bufferFill) fillBuffer();
        return inputBuffer[inputPos];
    }
    /**
     * Replays a backed-up char and makes it the token start, or else resets tokenStart to 0 and
     * bufferPos to -1 so a fresh char begins the token.
     */
    public final char readChar() throws IOException {
        if (backupCount > 0) {
            --backupCount;
            char currentChar = buffer[bufferPos == bufferSize-1? (bufferPos = 0): ++bufferPos];
            tokenStart = bufferPos;
            return currentChar;
        }
        tokenStart = 0;
        bufferPos = -1;
        return readEscapedChar();

    }
    /**
     * At the array end, writing wraps to slot 0 with limit tokenStart if more than 2048 slots lie
     * before the token, else the buffer grows: with size 4096, tokenStart 3000 wraps, while
     * tokenStart 1000 grows the buffer to 6144 with bufferPos 3096.
     */
    private final void compactBuffer() {
        if (bufferLimit == bufferSize) {
            if (tokenStart > 2048) {
                bufferPos = 0;
                bufferLimit = tokenStart;
                return;
            }
            expandBuffer(false);
            return;
        }
        if (bufferLimit > tokenStart) {
            bufferLimit = bufferSize;
            return;
        }
        if (tokenStart - bufferLimit < 2048) {
            expandBuffer(true);
            return;
        }
        bufferLimit = tokenStart;
    }
    private final void updateColumn(final char curChar) {
        ++column;
        if (prevCharIsLF) {
            prevCharIsLF = false;
            ++line;
            column = 1;
        }
        else if (prevCharIsCR) {
            prevCharIsCR = false;
            if (curChar == '\n') {
                prevCharIsLF = true;
            }
            else {
                ++line;
                column = 1;
            }
        }
        switch(curChar) {
            case '\r':
                prevCharIsCR = true;
                break;
            case '\n':
                prevCharIsLF = true;
                break;
            case '\t':
                column--;
                // Tab jumps to the next stop of width 8: after a char at column 3 it is recorded
                // at 8; after column 8, at 16.
                column+=(8-(column&07));
                break;
            default:
                break;
        }
        bufferLine[bufferPos] = line;
        bufferColumn[bufferPos] = column;
    }
    // message fragments, stored XOR-encoded
    static final private String[] messages = {
     decode(""),
     decode("")
    };
    /**
     * Picks one of five keys by index modulo 5 for each char, then interns the result.
     */
    private static String decode(final String encoded) {
        final char[] ca = encoded.toCharArray();
        for (int i = 0; i < ca.length; i++) {
            switch (i % 5) {
                case 0: ca[i] ^= 55; break;
                case 1: ca[i] ^= 62; break;
                case 2: ca[i] ^= 110; break;
                case 3: ca[i] ^= 54; break;
                default: ca[i] ^= 58;
            }
        }
        return new String(ca).intern();
    }
    /**
     * Replays without moving tokenStart while backupCount is positive. A backslash starts a run
     * counted in ln; an odd run followed by u is decoded as an escape, and any other run comes
     * back one backslash at a time.
     */
    public final char readEscapedChar() throws IOException {
        char c, d;
        int ln;
        if (backupCount > 0) {
            --backupCount;
            return buffer[bufferPos == bufferSize-1? (bufferPos = 0): ++bufferPos];
        }
        ++bufferPos;
        if (bufferPos == bufferLimit) compactBuffer();
        c = buffer[bufferPos] = (char)(0xff & nextInputChar());
        ln = 0;
        if (c!='\\') {
            updateColumn(c);
            return c;
        }
        updateColumn(c);
        for (;;)
        {
            ln++;
            try
            {
                if (++bufferPos == bufferLimit) compactBuffer();
                buffer[bufferPos] = c = (char)(0xff & nextInputChar());
                if (c!='\\')
                {
                    updateColumn(c);
                    // found a non-backslash char.
                    if ((c!='u') || ((ln&1)==0))
                    {
                        // Backing up ln slots replays the other ln - 1 backslashes and the final
                        // char: for two backslashes then x, this call returns one backslash and
                        // the next two reads give a backslash and x.
                        backup(ln);
                        return '\\';
                    }
                    // The u is dropped: bufferPos returns to the last backslash's slot, which the
                    // decoded char overwrites.
                    if (--bufferPos < 0) bufferPos = bufferSize - 1;
                    break;
                }
                else updateColumn(c);
            }
            catch(IOException e)
            {
                // Input ended inside the run; fillBuffer already stepped back, so ln - 1
                // backslashes are replayed.
                if (ln > 1) backup(ln - 1);
                return '\\';
            }
        }
        // We are in a unicode escape sequence here.
        try
        {
            d = (char)(0xff & nextInputChar());
            while (d=='u') {
                column++;
                d = (char)(0xff & nextInputChar());
            }
            // Most significant digit first: digits 0, 0, 4, 1 give 0x0041.
            buffer[bufferPos] = c = (char)
                ((hexDigitValue(d) << 12) |
                 (hexDigitValue((char)(0xff & nextInputChar())) << 8) |
                 (hexDigitValue((char)(0xff & nextInputChar())) << 4) |
                  hexDigitValue((char)(0xff & nextInputChar())));
            column += 4;
        }
        catch(IOException e)
        {
            // A missing or non-hex digit becomes an Error citing the current line and column.
            throw new Error(messages[1] +
                   line + messages[0] + column +
                   "");
        }
        // Paired backslashes pass through first: for three backslashes then u and four digits,
        // this returns a backslash and the next two reads give a backslash and the decoded char.
        if (ln == 1) return c; else
        {
            backup(ln - 1);
            return '\\';
        }
    }
    public final int getEndColumn() { return bufferColumn[bufferPos]; }
    public final int getEndLine() { return bufferLine[bufferPos]; }
    public final int getCurrentColumn() { return bufferColumn[bufferPos]; }
    public final int getCurrentLine() { return bufferLine[bufferPos]; }
    public final int getBeginColumn() { return bufferColumn[tokenStart]; }
    public final int getBeginLine() { return bufferLine[tokenStart]; }
    /**
     * Adds amount to backupCount and moves back that many slots, wrapping: bufferPos 1 backed up
     * by 3 in a 4096 buffer becomes 4094.
     */
    public final void backup(int amount) {
        backupCount += amount;
        if ((bufferPos -= amount) < 0)
        bufferPos += bufferSize;
    }
    public EscapedCharStream(final Reader dstream, final int startline,
    final int startcolumn, final int buffersize) {
        reader = dstream;
        line = startline;
        // One less than startcolumn because updateColumn increments before recording the first
        // char.
        column = startcolumn - 1;
        bufferLimit = bufferSize = buffersize;
        buffer = new char[buffersize];
        bufferLine = new int[buffersize];
        bufferColumn = new int[buffersize];
        inputBuffer = new char[4096];
    }
    public EscapedCharStream(final Reader dstream, final int startline,
    final int startcolumn) {
        this(dstream, startline, startcolumn, 4096);
    }
    public void reInit(final Reader dstream, final int startline,
    final int startcolumn, final int buffersize) {
        reader = dstream;
        line = startline;
        column = startcolumn - 1;
        // Arrays are reallocated only when the size changes or releaseBuffers cleared them;
        // counters and line-break flags are reset in every case.
        if (buffer == null || buffersize != buffer.length) {
            bufferLimit = bufferSize = buffersize;
            buffer = new char[buffersize];
            bufferLine = new int[buffersize];
            bufferColumn = new int[buffersize];
            inputBuffer = new char[4096];
        }
        prevCharIsLF = prevCharIsCR = false;
        bufferFill = backupCount = tokenStart = 0;
        bufferPos = inputPos = -1;
    }
    public void reInit(final Reader dstream, final int startline,
    final int startcolumn) {
        reInit(dstream, startline, startcolumn, 4096);
    }
    public EscapedCharStream(final InputStream dstream, final int startline,
    final int startcolumn, final int buffersize) {
        this(new InputStreamReader(dstream), startline, startcolumn, 4096);
    }
    public EscapedCharStream(final InputStream dstream, final int startline,
    final int startcolumn) {
        this(dstream, startline, startcolumn, 4096);
    }
    public void reInit(final InputStream dstream, final int startline,
    final int startcolumn, final int buffersize) {
        reInit(new InputStreamReader(dstream), startline, startcolumn, 4096);
    }
    public void reInit(final InputStream dstream, final int startline,
    final int startcolumn) {
        reInit(dstream, startline, startcolumn, 4096);
    }
    /**
     * Joins two pieces when the token wraps past the array end.
     */
    public final String getImage() {
        if (bufferPos >= tokenStart)
            return new String(buffer, tokenStart, bufferPos - tokenStart + 1);
        else
            return new String(buffer, tokenStart, bufferSize - tokenStart) +
                            new String(buffer, 0, bufferPos + 1);
    }
    /**
     * Last len chars ending at bufferPos, wrapping when needed: bufferPos 2 and len 5 take two
     * chars from the array end and three from slots 0 to 2.
     */
    public final char[] getSuffix(final int len) {
        final char[] ret = new char[len];
        if ((bufferPos + 1) >= len)
            System.arraycopy(buffer, bufferPos - len + 1, ret, 0, len);
        else
        {
            System.arraycopy(buffer, bufferSize - (len - bufferPos - 1), ret, 0,
                                                        len - bufferPos - 1);
            System.arraycopy(buffer, 0, ret, len - bufferPos - 1, bufferPos + 1);
        }
        return ret;
    }
    public void releaseBuffers() {
        inputBuffer = null;
        buffer = null;
        bufferLine = null;
        bufferColumn = null;
    }
    /**
     * Renumbers the token's positions, including chars awaiting replay, so it starts at newLine
     * and newCol: first-line chars keep their column spacing, and each later line change adds one
     * to the line number while columns stay as they were.
     */
    public void adjustBeginLineColumn(int newLine, int newCol) {
        int start = tokenStart;
        // tokenStart 10, bufferPos 14 and 2 backed-up chars give 7.
        int len = (bufferPos >= tokenStart)
                   ? (bufferPos - tokenStart + backupCount + 1)
                   : (bufferSize - tokenStart + bufferPos + 1 + backupCount);
        int i = 0, j = 0, k = 0;
        int nextColDiff = 0, columnDiff = 0;
        while (i < len &&
                bufferLine[j = start % bufferSize] ==
                    bufferLine[++start % bufferSize]) {
            bufferLine[j] = newLine;
            nextColDiff = columnDiff + bufferColumn[k = start % bufferSize]
                                       - bufferColumn[j];
            bufferColumn[j] = newCol + columnDiff;
            columnDiff = nextColDiff;
            i++;
        }
        if (i < len) {
            bufferLine[j] = newLine++;
            bufferColumn[j] = newCol + columnDiff;
            while (i++ < len) {
                if (bufferLine[j = start % bufferSize] != bufferLine[++start % bufferSize])
                    bufferLine[j] = newLine++;
                else
                    bufferLine[j] = newLine;
            }
        }
        // line and column continue from the last entry rewritten.
        line = bufferLine[j];
        column = bufferColumn[j];
    }
}
