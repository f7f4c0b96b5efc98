/*
 * Draws the stored devices from DeviceStore.records below the header, with a cursor that UP and
 * DOWN move, and leaves LEFT and RIGHT to the base page. Registering runs as a chain of screens:
 * the register command shows a busy form and starts an inquiry, and the scanner calls showDevices
 * when it ends. Picking a device starts a service search, after which the scanner calls
 * showServices. Picking a service opens the pair form, and saving stores the record. deviceIndex
 * and service carry the choices from one screen to the next, and the list indexes must match the
 * scanner's devices and services vectors.
 */
package de.brivenix.webCam;

import java.util.Vector;

import javax.bluetooth.DataElement;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import de.brivenix.common.DisplaySwitcher;
import de.brivenix.common.FormFactory;
import de.brivenix.common.Log;

/**
 * Device page: lists the stored devices, registers new ones found by inquiry and service search,
 * and deletes them. The device the connection thread is linked to is marked.
 */
public final class DeviceListScreen extends BaseCanvas implements CommandListener, DisplaySwitcher {
    private Display display;
    private UiTexts strings;
    private DeviceScanner scanner;
    private Log log;
    /**
     * Static, but replaced by every new instance in initCommands; commandAction tells them apart
     * by identity.
     */
    private static Command registerCommand;
    private static Command deleteCommand;
    private static Command deleteAllCommand;
    private static Command exitCommand;
    private static Command logCommand;
    private static Command selectCommand;
    private static Command backCommand;
    private static Command saveCommand;
    private List deviceList;
    private List serviceList;
    private TextField nameField;
    private TextField codeField;
    /**
     * Index in the scanner's devices vector, picked in the device list and read again by
     * showPairForm.
     */
    private int deviceIndex;
    /**
     * Service picked in the service list; saveDevice takes the stored URL from it.
     */
    private ServiceRecord service;
    /**
     * Index in DeviceStore.records of the device under the cursor.
     */
    private int cursor;

    DeviceListScreen(final int level, final int maxLevel, final String text, final Controller controller, final Display display, final UiTexts strings) {
        super(level, maxLevel, text, controller);
        this.display = display;
        this.strings = strings;
        this.log = new Log();
        this.cursor = 0;
        this.initCommands();
        // The scanner gets this page so it can call showDevices and showServices when a search
        // ends.
        this.scanner = new DeviceScanner(this);
    }

    final private void initCommands() {
        DeviceListScreen.registerCommand = new Command(UiTexts.registerText, Command.SCREEN, 1);
        DeviceListScreen.deleteCommand = new Command(UiTexts.deleteText, Command.SCREEN, 2);
        DeviceListScreen.deleteAllCommand = new Command(UiTexts.deleteAllText, Command.SCREEN, 3);
        DeviceListScreen.logCommand = new Command("Log", Command.SCREEN, 4);
        DeviceListScreen.exitCommand = new Command(UiTexts.exitText, Command.EXIT, 5);
        // The device list and the service list share selectCommand, so commandAction also checks
        // which list fired it.
        DeviceListScreen.selectCommand = new Command(UiTexts.selectText, Command.OK, 1);
        DeviceListScreen.backCommand = new Command(UiTexts.backText, Command.BACK, 2);
        // Shown only on the pair form, so it needs no check of the displayable.
        DeviceListScreen.saveCommand = new Command(UiTexts.saveText, Command.OK, 1);
        this.addCommand(DeviceListScreen.registerCommand);
        this.addCommand(DeviceListScreen.deleteCommand);
        this.addCommand(DeviceListScreen.deleteAllCommand);
        this.addCommand(DeviceListScreen.logCommand);
        this.addCommand(DeviceListScreen.exitCommand);
        this.setCommandListener(this);
    }

    final protected void paint(final Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, this.width, this.height);
        this.drawHeader(g);
        final Vector records = DeviceStore.records;
        for (int i = 0; i < records.size(); ++i) {
            // Row i sits one row below the header: with rowHeight 20, the third device (i 2) is
            // drawn at y 60.
            final int y = this.rowHeight * (i + 1);
            // Only the row under the cursor is filled; with no records nothing is highlighted.
            if (i == this.cursor) {
                g.setColor(0xC0C0FF);
                g.fillRect(0, y, this.width, this.rowHeight);
            }
            g.setColor(0);
            // "*" marks the device the connection thread is linked to.
            final String mark = (i == Controller.selectedIndex) ? "* " : "  ";
            g.drawString(mark + ((DeviceRecord)records.elementAt(i)).name, 2, y + 2, Graphics.TOP | Graphics.LEFT);
        }
    }

    final protected void keyPressed(final int keyCode) {
        final int action = this.getGameAction(keyCode);
        // The cursor stays within 0 to size - 1. With an empty store DOWN compares 0 with -1 and
        // does nothing.
        if (action == Canvas.UP && this.cursor > 0) {
            --this.cursor;
            this.repaint();
        }
        else if (action == Canvas.DOWN && this.cursor < DeviceStore.records.size() - 1) {
            ++this.cursor;
            this.repaint();
        }
        // UP and DOWN are not LEFT or RIGHT, so the base handler acts only on page steps.
        super.keyPressed(keyCode);
    }

    public final void commandAction(final Command cmd, final Displayable dis) {
        if (cmd == DeviceListScreen.registerCommand) {
            this.showBusy();
            this.scanner.startInquiry();
        }
        else if (cmd == DeviceListScreen.selectCommand && dis == this.deviceList) {
            // The list was filled in the order of scanner.devices, so the list index is also the
            // device index.
            this.deviceIndex = this.deviceList.getSelectedIndex();
            this.showBusy();
            this.scanner.searchServices(this.deviceIndex);
        }
        else if (cmd == DeviceListScreen.selectCommand && dis == this.serviceList) {
            // Same order as scanner.services, as filled by showServices.
            this.service = (ServiceRecord)this.scanner.services.elementAt(this.serviceList.getSelectedIndex());
            this.showPairForm();
        }
        else if (cmd == DeviceListScreen.saveCommand) {
            this.saveDevice();
        }
        else if (cmd == DeviceListScreen.backCommand) {
            // Returns to the device page from any list or form that carries backCommand.
            this.show(this);
        }
        else if (cmd == DeviceListScreen.deleteCommand) {
            // Guards the empty store, where cursor 0 is not a valid index.
            if (this.cursor < DeviceStore.records.size()) {
                DeviceStore.records.removeElementAt(this.cursor);
                DeviceStore.save();
            }
            // Keeps the cursor on a row: deleting the last of three (cursor 2) leaves two records
            // and moves the cursor to 1.
            if (this.cursor > 0 && this.cursor >= DeviceStore.records.size()) {
                --this.cursor;
            }
            this.repaint();
        }
        else if (cmd == DeviceListScreen.deleteAllCommand) {
            DeviceStore.records.removeAllElements();
            DeviceStore.save();
            // Set to 0 so the cursor points at the first row again once devices are added.
            this.cursor = 0;
            this.repaint();
        }
        else if (cmd == DeviceListScreen.exitCommand) {
            this.controller.exit();
        }
        else if (cmd == DeviceListScreen.logCommand) {
            this.show(new LogPage(this.log, this, this));
        }
    }

    final private void showBusy() {
        // Stays on screen while the scanner works; the scanner's callback replaces it with a list
        // or a hint.
        this.display.setCurrent(FormFactory.createForm(UiTexts.searchText, UiTexts.bluetoothText, null, null, null));
    }

    final private void showHint(final String text) {
        // The page is the next displayable, so dismissing the alert returns to the device list.
        this.display.setCurrent(new Alert(UiTexts.hintText, text, null, AlertType.INFO), this);
    }

    final private String friendlyName(final int index) {
        final RemoteDevice device = (RemoteDevice)this.scanner.devices.elementAt(index);
        try {
            // false takes the cached name without asking the remote device; if that fails, the
            // Bluetooth address is shown.
            return device.getFriendlyName(false);
        }
        catch (Exception ex) {
            return device.getBluetoothAddress();
        }
    }

    /**
     * Called by the scanner when an inquiry ends.
     */
    final public void showDevices() {
        // An empty inquiry ends on a hint and leaves the device page current.
        if (this.scanner.devices.size() == 0) {
            this.showHint(UiTexts.noDevicesText);
            return;
        }
        this.deviceList = new List(UiTexts.foundDevicesText, List.IMPLICIT);
        for (int i = 0; i < this.scanner.devices.size(); ++i) {
            this.deviceList.append(this.friendlyName(i), null);
        }
        this.showList(this.deviceList);
    }

    /**
     * Called by the scanner when a service search ends.
     */
    final public void showServices() {
        if (this.scanner.services.size() == 0) {
            this.showHint(UiTexts.noServicesText);
            return;
        }
        this.serviceList = new List(UiTexts.foundServicesText, List.IMPLICIT);
        for (int i = 0; i < this.scanner.services.size(); ++i) {
            final ServiceRecord record = (ServiceRecord)this.scanner.services.elementAt(i);
            // 0x0100 is the service name; a service without one is shown by its URL.
            final DataElement name = record.getAttributeValue(256);
            if (name != null) {
                // The service name attribute is taken to hold a String.
                this.serviceList.append((String)name.getValue(), null);
            }
            else {
                this.serviceList.append(record.getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false), null);
            }
        }
        this.showList(this.serviceList);
    }

    final private void showList(final List list) {
        // On an IMPLICIT list the select command fires when an entry is picked, so commandAction
        // receives selectCommand.
        list.setSelectCommand(DeviceListScreen.selectCommand);
        list.addCommand(DeviceListScreen.selectCommand);
        list.addCommand(DeviceListScreen.backCommand);
        list.setCommandListener(this);
        this.display.setCurrent(list);
    }

    final private void showPairForm() {
        final Form pairForm = new Form(UiTexts.pairNewText);
        // The name field starts with the friendly name of the device picked earlier, at most 64
        // characters; the code allows 32.
        this.nameField = new TextField(UiTexts.bluetoothText, this.friendlyName(this.deviceIndex), 64, TextField.ANY);
        this.codeField = new TextField(UiTexts.codeText, "", 32, TextField.ANY);
        pairForm.append(this.nameField);
        pairForm.append(this.codeField);
        pairForm.addCommand(DeviceListScreen.saveCommand);
        pairForm.addCommand(DeviceListScreen.backCommand);
        pairForm.setCommandListener(this);
        this.display.setCurrent(pairForm);
    }

    /**
     * Stores the selected service under the name and code of the form, unless its URL is stored
     * already; the first device starts the connection thread.
     */
    final private void saveDevice() {
        // Built with the same parameters as the URL shown for an unnamed service, and compared by
        // exact string with the stored addresses; names and codes may repeat.
        final String url = this.service.getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
        for (int i = 0; i < DeviceStore.records.size(); ++i) {
            if (url.equals(((DeviceRecord)DeviceStore.records.elementAt(i)).address)) {
                this.showHint(UiTexts.entryExistsText);
                return;
            }
        }
        DeviceStore.records.addElement(new DeviceRecord(this.nameField.getString(), url, this.codeField.getString()));
        DeviceStore.save();
        this.controller.startConnection();
        // Returns to the device page, which now lists the new record.
        this.show(this);
    }

    /**
     * Lets other screens, such as the log page, bring up any displayable on this page's display.
     */
    final public void show(final Displayable d) {
        this.display.setCurrent(d);
    }
}
