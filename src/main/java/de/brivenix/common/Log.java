/*
 * Keeps a small in-memory log that is shared by the whole program, and echoes each logged message
 * to standard error.
 */
package de.brivenix.common;

import java.util.Vector;

public final class Log {
    public static final Vector lines;

    static {
        lines = new Vector();
        addLine("-- Log started: --\n\n");
    }

    public static final void log(final String s) {
        System.err.println(s);
        addLine(s);
    }

    public static final void addLine(final String line) {
        // Once 33 lines are held, each new line drops the oldest, so the vector never holds more
        // than 33 entries.
        if (lines.size() > 32) {
            lines.removeElementAt(0);
        }
        lines.addElement(line + "\n");
    }
}
