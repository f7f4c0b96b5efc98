package de.brivenix.webCam;

import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import com.intel.bluetooth.BlueCoveImpl;

/**
 * The phone of the tests: WebCam started in MicroEmulator's Headless in this JVM, with BlueCove's
 * emulated stack as the default Bluetooth device of all threads; keys and commands go in as the
 * emulator's own keypad and soft keys send them.
 */
final class Phone {
    static void start(final String locale) throws Exception {
        // Set before Headless starts the MIDlet, which reads them at start.
        System.setProperty("microedition.locale", locale);
        System.setProperty("bluecove.stack", "emulator");
        // port 0: the emulated air lives in this JVM
        System.setProperty("bluecove.emu.rmiRegistryPort", "0");
        // Each thread may get a stack of its own, so the PC can be a device apart; the default
        // makes the MIDlet's threads use this one.
        BlueCoveImpl.useThreadLocalBluetoothStack();
        BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
        // One class loader for app and tests, so statics such as DeviceStore.records are the same
        // ones the tests read.
        Headless.main(new String[] {"--usesystemclassloader", "de.brivenix.webCam.WebCam"});
        waitFor(() -> current() instanceof DeviceListScreen);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /**
     * Presses a key and waits until the display's event thread has handled it.
     */
    static void key(final int gameAction) throws InterruptedException {
        final int keyCode = ((Canvas)current()).getKeyCode(gameAction);
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        final CountDownLatch handled = new CountDownLatch(1);
        // Runs after the key events queued before it; a wait that times out after 30 seconds does
        // not fail.
        display().getDisplay().callSerially(handled::countDown);
        handled.await(30, TimeUnit.SECONDS);
    }

    /**
     * Presses the current screen's command with this label, as its soft key does.
     */
    static void command(final String label) {
        final Vector commands = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); ++i) {
            final Command command = ((CommandUI)commands.elementAt(i)).getCommand();
            if (command.getLabel().equals(label)) {
                // Goes through the display as the soft key would; a missing label fails the test.
                display().commandAction(command, current());
                return;
            }
        }
        throw new AssertionError("No command " + label + " on " + current());
    }

    static void waitFor(final Callable<Boolean> condition) throws Exception {
        // Polls every 50 ms and fails after 30 seconds.
        final long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out; current screen: " + current());
            }
            Thread.sleep(50);
        }
    }
}
