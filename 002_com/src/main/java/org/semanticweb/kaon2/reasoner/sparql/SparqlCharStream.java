package org.semanticweb.kaon2.reasoner.sparql;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * The characters of a SPARQL query for {@link SparqlTokenManager}, with line and column tracking and
 * the ability to look ahead and go back.
 */
public class SparqlCharStream {

    private Reader reader;
    private StringBuffer buffer;
    private int position;
    private int[] lines;
    private int[] columns;
    private int line;
    private int column;

    public SparqlCharStream(Reader reader,int startLine,int startColumn) {
        reInit(reader,startLine,startColumn);
    }

    public SparqlCharStream(InputStream stream,String encoding,int startLine,int startColumn) throws UnsupportedEncodingException {
        reInit(stream,encoding,startLine,startColumn);
    }

    /**
     * The reset is lazy: the new reader is read on the next peek, skip, line or column query.
     */
    public void reInit(Reader reader,int startLine,int startColumn) {
        this.reader=reader;
        buffer=null;
        position=0;
        line=startLine;
        column=startColumn;
    }

    public void reInit(InputStream stream,String encoding,int startLine,int startColumn) throws UnsupportedEncodingException {
        reInit(encoding==null ? new InputStreamReader(stream) : new InputStreamReader(stream,encoding),startLine,startColumn);
    }

    /**
     * Reads the whole input on first use, then stores the line and column of every index. The
     * extra entry past the end lets positions at end of input resolve.
     */
    private void fill() {
        if (buffer!=null)
            return;
        buffer=new StringBuffer();
        char[] chars=new char[4096];
        try {
            for (int read=reader.read(chars);read!=-1;read=reader.read(chars))
                buffer.append(chars,0,read);
        } catch (IOException e) {
            // A read failure becomes an unchecked exception because none of the callers declare
            // IOException.
            throw new IllegalStateException(e);
        }
        lines=new int[buffer.length()+1];
        columns=new int[buffer.length()+1];
        for (int i=0;i<=buffer.length();i++) {
            lines[i]=line;
            columns[i]=column;
            // A newline belongs to the line it ends. For "a\nb" from (1,1), the positions are a
            // (1,1), newline (1,2), b (2,1) and end (2,2).
            if (i<buffer.length() && buffer.charAt(i)=='\n') {
                line++;
                column=1;
            } else
                column++;
        }
    }

    /**
     * Returns the character at the given distance from the current position, or -1 at the end of the input.
     */
    public int peek(int offset) {
        fill();
        int index=position+offset;
        return index<buffer.length() ? buffer.charAt(index) : -1;
    }

    /**
     * Moves the current position forward.
     */
    public void skip(int count) {
        fill();
        // The position is clamped, so it never passes the end of the input.
        position=Math.min(buffer.length(),position+count);
    }

    /**
     * Returns the current position.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Returns the text between the given position and the current position.
     */
    public String getImage(int start) {
        // start must not exceed the current position; it is normally a value taken earlier from
        // getPosition.
        return buffer.substring(start,position);
    }

    public int getLine(int index) {
        fill();
        // Indices past the end map to the end-of-input entry.
        return lines[Math.min(index,buffer.length())];
    }

    public int getColumn(int index) {
        fill();
        return columns[Math.min(index,buffer.length())];
    }
}
