/*
 * Records method calls in methodtrace.log, two directories above the plugin's state location, one
 * line each holding the owner class, the procedure name and each argument's class name and value.
 * A static block opens the writer once, replacing any earlier file; logging is switched off when
 * no state location can be obtained, while an I/O failure only prints its stack trace. The shorter
 * log overloads pack their arguments into parallel Class and Object arrays and pass them to the
 * five-argument form, which does the writing and flushes each line.
 */
package com.galvaro.ontostudio.script;

import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.utils.StringUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Array;

/**
 * Logs method calls to the file methodtrace.log.
 */
public class ProcedureCallLogger {

    /**
     * Public flag that callers may clear to stop tracing; each write checks it before doing
     * anything.
     */
    public static boolean _enabled = true;
    private static FileWriter _writer;

    static {
        String pathSuffix = "methodtrace.log";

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

    public static void log(String ownerClass, String procedure) {
        // A call with no arguments logs just the owner class and procedure name.
        log(ownerClass, procedure, new Class[0], new Object[0]);
    }

    public static void log(String ownerClass, String procedure, Class type, Object value) {
        log(ownerClass, procedure, new Class[] { type }, new Object[] { value });
    }

    public static void log(String ownerClass, String procedure, Class[] types, Object[] values) {
        log(_writer, ownerClass, procedure, types, values);
    }

    /**
     * Types and values are paired by index, so values needs at least types.length entries; any
     * exception is printed and not rethrown. Example: log("Editor", "setWidth", int.class,
     * Integer.valueOf(3)) writes "Editor setWidth int 3".
     */
    public static void log(FileWriter writer, String ownerClass, String procedure, Class[] types,
            Object[] values) {
        if (!_enabled) {
            return;
        }
        try {

            writer.write(ownerClass);
            writer.write(" ");
            writer.write(procedure);

            for (int i = 0; i < types.length; i++) {
                writer.write(" ");
                writer.write(types[i].getName());
                writer.write(" ");
                // Strings are chosen by their runtime value and quoted with StringUtil.quote;
                // arrays are chosen by the declared type; anything else, null included, goes
                // through string concatenation.
                if (values[i] instanceof String)
                    writer.write(StringUtil.quote(values[i].toString()));
                else if (types[i].isArray())
                    writeArray(writer, values[i]);
                else
                    writer.write(values[i] + "");
            }

            writer.write("\n");
            // Each line is flushed at once, because the writer is never closed.
            writer.flush();

        } catch (Exception ioe) {
            ioe.printStackTrace();
        }

    }

    /**
     * Prints an array as {x;y;z}, recursing into nested arrays, wrapping strings in bare double
     * quotes without StringUtil.quote, showing null elements as null and a null array as {}.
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
