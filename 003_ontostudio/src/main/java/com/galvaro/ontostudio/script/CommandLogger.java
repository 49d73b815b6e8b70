/*
 * Writes one line per issued command to commandtrace.log, two directories above the plugin's state
 * location, listing each argument's class name and value. The static block opens the writer once,
 * which replaces any earlier file; if no state location can be obtained, logging is turned off,
 * while an I/O failure only prints its stack trace. Every log overload wraps its arguments into
 * parallel Class and Object arrays and ends in the four-argument form, which writes and flushes
 * the line.
 */
package com.galvaro.ontostudio.script;

import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.utils.StringUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Array;

/**
 * Logs issued commands to the file commandtrace.log.
 */
public class CommandLogger {

    /**
     * Public so callers can switch tracing off; every write checks it first.
     */
    public static boolean _enabled = true;
    private static FileWriter _writer;

    static {
        String pathSuffix = "commandtrace.log";

        try {
            File f =
                    new File(DatamodelPlugin.getDefault().getStateLocation().toFile().getParentFile()
                            .getParentFile(), pathSuffix);
            _writer = new FileWriter(f);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException ignore) {
            // no plugin state location available, so logging is disabled
            _enabled = false;
        }
    }

    public static void log(String command) {
        // With no arguments the line holds only the command name.
        log(command, new Class[0], new Object[0]);
    }

    public static void log(String command, Class type, Object value) {
        log(command, new Class[] { type }, new Object[] { value });
    }

    public static void log(String command, Class[] types, Object[] values) {
        log(_writer, command, types, values);
    }

    /**
     * The types and values arrays are read by the same index, so values must be at least as long
     * as types; exceptions are printed rather than passed to the caller. Example: log("resize",
     * int[].class, new int[]{1, 2}) writes "resize [I {1;2}".
     */
    public static void log(FileWriter writer, String command, Class[] types, Object[] values) {
        if (!_enabled) {
            return;
        }
        try {

            writer.write(command);

            for (int i = 0; i < types.length; i++) {
                writer.write(" ");
                writer.write(types[i].getName());
                writer.write(" ");
                // The String test looks at the value but the array test at the declared type;
                // other values, null included, are written through string concatenation, so null
                // becomes "null".
                if (values[i] instanceof String)
                    writer.write(StringUtil.quote(values[i].toString()));
                else if (types[i].isArray())
                    writeArray(writer, values[i]);
                else
                    writer.write(values[i] + "");
            }

            writer.write("\n");
            // Flushing after every line keeps the file current without ever closing the writer.
            writer.flush();

        } catch (Exception ioe) {
            ioe.printStackTrace();
        }

    }

    /**
     * Writes arrays of any element type, primitive included, as {a;b}: nested arrays recurse,
     * strings get plain double quotes without StringUtil.quote, null elements print as null, and a
     * null array gives {}.
     */
    private static void writeArray(FileWriter writer, Object values) throws IOException {
        writer.write("{");
        if (values != null) {
            int len = Array.getLength(values);
            for (int i = 0; i < len; i++) {
                Object o = Array.get(values, i);
                if (o == null)
                    writer.write(o + "");
                else if (o.getClass().isArray())
                    writeArray(writer, o);
                else if (o instanceof String) {
                    writer.write("\"");
                    writer.write(o.toString());
                    writer.write("\"");
                } else
                    writer.write(o.toString());
                if (i < len - 1)
                    writer.write(";");
            }
        }
        writer.write("}");
    }
}
