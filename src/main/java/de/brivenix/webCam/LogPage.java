package de.brivenix.webCam;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import de.brivenix.common.DisplaySwitcher;
import de.brivenix.common.Log;

/**
 * Shows the shared Log lines as one text block on a form, with commands to refresh, clear and go
 * back. Going back empties the form and hands returnScreen to the DisplaySwitcher, so the page
 * needs nothing else from its creator.
 */
public final class LogPage extends Form implements CommandListener {
    private final DisplaySwitcher switcher;
    private final Displayable returnScreen;
    /**
     * The commands are static and shared by every instance, and commandAction matches them by
     * identity.
     */
    private static final Command refreshCommand;
    private static final Command deleteCommand;
    private static final Command backCommand;
    private final Log log;

    static {
        // The priorities order the commands in the menu: refresh, then delete, then back.
        refreshCommand = new Command("Refresh", Command.SCREEN, 1);
        deleteCommand = new Command("Delete", Command.SCREEN, 2);
        backCommand = new Command("<<<", Command.SCREEN, 3);
    }

    public LogPage(final Log log, final DisplaySwitcher switcher, final Displayable returnScreen) {
        super("Log");
        this.log = log;
        this.switcher = switcher;
        this.returnScreen = returnScreen;
        this.refresh();
        this.addCommand(LogPage.refreshCommand);
        this.addCommand(LogPage.deleteCommand);
        this.addCommand(LogPage.backCommand);
        this.setCommandListener(this);
    }

    final public void refresh() {
        // Removing the old items first makes refresh() replace the text instead of appending a
        // second copy.
        this.deleteAll();
        String out = "";
        // Shows at most the last 100 lines. Log holds no more than 33, so with 33 lines from is
        // -67, start is 0, and the whole log is shown.
        final int from = Log.lines.size() - 100;
        int start = (from < 0) ? 0 : from;
        for (int i = start; i < Log.lines.size(); ++i) {
            String line;
            if ((line = (String)Log.lines.elementAt(i)) != null) {
                out += line;
            }
        }
        // append(String) adds the combined text as a single string item.
        this.append(out);
    }

    public final void commandAction(final Command cmd, final Displayable dis) {
        if (cmd == LogPage.backCommand) {
            // Dropping the text item before leaving lets the garbage collector reclaim the joined
            // string.
            this.deleteAll();
            System.gc();
            try {
                Thread.sleep(50L);
            }
            catch (InterruptedException ex) {}
            this.switcher.show(this.returnScreen);
        }
        else if (cmd == LogPage.refreshCommand) {
            this.refresh();
        }
        else if (cmd == LogPage.deleteCommand) {
            synchronized (this) {
                Log.lines.removeAllElements();
                // Adds back the same header that Log writes at start-up, so a cleared log looks
                // like a fresh one.
                Log.addLine("-- Log started: --\n\n");
            }
            this.refresh();
        }
    }
}
