/*
 * Drives the device page through the emulator against a TestPc that can be made discoverable or
 * not. It covers registering a service once and refusing the same URL again, an inquiry that finds
 * nothing, deleting under the cursor and deleting all, and the log page's way back. Reloading from
 * DeviceStore checks that each change was stored, not just kept in memory.
 */
package de.brivenix.webCam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class DeviceListScreenTest {
    /**
     * Shared by all tests through the class setup; each test first waits until the device page is
     * current.
     */
    private static DeviceListScreen page;
    private static TestPc pc;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start("en-US");
        page = (DeviceListScreen)Phone.current();
        pc = new TestPc();
    }

    @Test
    public void registersTheServiceOfAFoundDeviceOnce() throws Exception {
        // Discoverable, so the inquiry finds the PC and the device list appears.
        pc.discoverable(true);
        DeviceStore.records.removeAllElements();
        DeviceStore.save();
        register("Desk PC", "4711");
        Phone.waitFor(() -> Phone.current() == page);
        assertEquals(1, DeviceStore.records.size());
        // Reloading checks that the single record was saved, not only added to the vector.
        DeviceStore.load();
        assertEquals(1, DeviceStore.records.size());
        final DeviceRecord record = (DeviceRecord)DeviceStore.records.elementAt(0);
        assertEquals("Desk PC", record.name);
        assertEquals(pc.url, record.address);
        assertEquals("4711", record.code);

        // Same service again under another name, so saveDevice finds the URL and shows the hint.
        register("Desk PC again", "1");
        dismissHint("Entry already exists");
        DeviceStore.load();
        assertEquals(1, DeviceStore.records.size());
    }

    @Test
    public void anInquiryWithoutADiscoverableDeviceSaysSo() throws Exception {
        // With the PC hidden the inquiry finds nothing and the no-devices hint appears.
        pc.discoverable(false);
        Phone.waitFor(() -> Phone.current() == page);
        Phone.command("Register");
        dismissHint("No devices found");
    }

    @Test
    public void deleteRemovesTheDeviceUnderTheCursorAndDeleteAllTheRest() throws Exception {
        Phone.waitFor(() -> Phone.current() == page);
        DeviceStore.records.removeAllElements();
        for (int i = 0; i < 3; ++i) {
            // Each record gets its own address, so none of them is a duplicate.
            DeviceStore.records.addElement(new DeviceRecord("PC " + i, "btspp://00000000000" + i + ":1", ""));
        }
        DeviceStore.save();
        // Moves the cursor from 0 to 1, so Delete removes "PC 1" and leaves "PC 0" and "PC 2".
        Phone.key(Canvas.DOWN);
        Phone.command("Delete");
        Phone.waitFor(() -> DeviceStore.count == 2);
        DeviceStore.load();
        assertEquals("PC 0", ((DeviceRecord)DeviceStore.records.elementAt(0)).name);
        assertEquals("PC 2", ((DeviceRecord)DeviceStore.records.elementAt(1)).name);
        Phone.command("Delete all");
        Phone.waitFor(() -> DeviceStore.count == 0);
        DeviceStore.load();
        assertEquals(0, DeviceStore.records.size());
    }

    @Test
    public void theLogCommandShowsTheLogAndItsBackReturns() throws Exception {
        Phone.waitFor(() -> Phone.current() == page);
        Phone.command("Log");
        Phone.waitFor(() -> "Log".equals(Phone.current().getTitle()));
        final String shown = ((StringItem)((Form)Phone.current()).get(0)).getText();
        assertTrue(shown, shown.contains("devices.max:7"));
        // "<<<" is the log page's back command label.
        Phone.command("<<<");
        Phone.waitFor(() -> Phone.current() == page);
    }

    private static void dismissHint(final String text) throws Exception {
        Phone.waitFor(() -> Phone.current() instanceof Alert);
        // "Notification" is the English hint title.
        assertEquals("Notification", Phone.current().getTitle());
        assertEquals(text, ((Alert)Phone.current()).getString());
        Phone.command("OK");
        Phone.waitFor(() -> Phone.current() == page);
    }

    private static void register(final String name, final String code) throws Exception {
        Phone.waitFor(() -> Phone.current() == page);
        Phone.command("Register");
        Phone.waitFor(() -> Phone.current() instanceof List);
        assertEquals("Found devices", Phone.current().getTitle());
        Phone.command("Select");
        Phone.waitFor(() -> "Found services".equals(Phone.current().getTitle()));
        // The service name comes from the name that TestPc gave its service.
        assertEquals("Test PC", ((List)Phone.current()).getString(0));
        Phone.command("Select");
        Phone.waitFor(() -> "New paired device".equals(Phone.current().getTitle()));
        final Form form = (Form)Phone.current();
        ((TextField)form.get(0)).setString(name);
        ((TextField)form.get(1)).setString(code);
        Phone.command("Save");
    }
}
