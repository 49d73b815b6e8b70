package com.galvaro.datamodel.serializer.xml;

import com.galvaro.utils.TextEscaper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Base of the XML writers: writes indented lines of elements and
 * attributes.
 */
public class XmlWriter {

    /** when set, the writers take the rarely used branches of their loops once */
    public static boolean controlFlag = false;

    /**
     * Two spaces per nesting level: an indentation of 3 gives six spaces.
     */
    private static final String INDENT = "  ";

    protected PrintWriter writer;

    /** the current nesting of the elements */
    protected int indentation;

    /** writes to a string, see {@link #toString()} */
    public XmlWriter() {
        this(new StringWriter());
    }

    public XmlWriter(File out) throws IOException {
        // UTF-8, the encoding OxmlSerializer names in its XML declaration.
        this(new OutputStreamWriter(new FileOutputStream(out), "UTF-8"));
    }

    public XmlWriter(Writer out) {
        // PrintWriter does not throw on write errors; they show only through checkError. A
        // PrintWriter passed in is used as is.
        this.writer = out instanceof PrintWriter ? (PrintWriter) out : new PrintWriter(out);
    }

    public XmlWriter(String fileName) throws IOException {
        this(new File(fileName));
    }

    /** starts a new line indented to the current nesting */
    protected void writeIndentation() {
        // The line break comes before the indentation, so each element starts a new line and the
        // last one is not followed by a break.
        writer.println();
        for (int i = 0; i < indentation; i++) {
            writer.print(INDENT);
        }
    }

    /** writes an attribute with its value escaped */
    protected void writeAttribute(String name, String value) {
        writer.print(' ');
        writer.print(name);
        writer.print("=\"");
        // A null value is written as an empty attribute, name="".
        writer.print(TextEscaper.escape(value == null ? "" : value));
        writer.print('"');
    }

    public void flush() {
        // Flushes without closing.
        writer.flush();
    }
}
