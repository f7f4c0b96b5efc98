/*
 * Runs Bluetooth discovery for the device list screen through the JSR-82 API. startInquiry() fills
 * devices with each remote device it finds and calls the owner's showDevices() when the inquiry
 * ends. searchServices() then looks on one chosen device for serial port service records, collects
 * them in services, and calls showServices() when the search ends. The Bluetooth stack calls the
 * listener methods on its own thread, so the vectors are complete only once the owner's callback
 * runs.
 */
package de.brivenix.webCam;

import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

import de.brivenix.common.Log;

final class DeviceScanner implements DiscoveryListener {
    private static Log log;
    private DeviceListScreen owner;
    private DiscoveryAgent agent;
    public Vector devices;
    public Vector services;

    static {
        DeviceScanner.log = new Log();
    }

    /**
     * Logs a few limits of the local stack and keeps the discovery agent. If Bluetooth cannot
     * start, the agent stays null and startInquiry() does nothing.
     */
    DeviceScanner(final DeviceListScreen owner) {
        this.devices = new Vector();
        this.services = new Vector();
        this.owner = owner;
        try {
            final LocalDevice localDevice = LocalDevice.getLocalDevice();
            final String max = LocalDevice.getProperty("bluetooth.connected.devices.max");
            Log.log("devices.max:" + max + "\n");
            final String scan = LocalDevice.getProperty("bluetooth.connected.inquiry.scan");
            Log.log("inquiry.scan:" + scan + "\n");
            final String inquiry = LocalDevice.getProperty("bluetooth.connected.inquiry");
            Log.log("inquiry:" + inquiry + "\n");
            final String retr = LocalDevice.getProperty("bluetooth.sd.attr.retrievable.max");
            Log.log("retrievable.max:" + retr + "\n");
            final String ports = System.getProperty("microedition.commports");
            Log.log("microedition.commports:" + ports + "\n");
            this.agent = localDevice.getDiscoveryAgent();
        }
        catch (Exception ex) {
            Log.log("Can't initialize bluetooth: " + ex);
        }
    }

    final public void startInquiry() {
        // The list is cleared for each inquiry, so indexes into an earlier list no longer point at
        // the same devices.
        this.devices.removeAllElements();
        if (this.agent != null) {
            try {
                // GIAC asks every discoverable device in range to answer. The call returns at
                // once, and results arrive through deviceDiscovered().
                this.agent.startInquiry(DiscoveryAgent.GIAC, this);
            }
            catch (BluetoothStateException ex) {
                Log.log("Can't start inquiry now: " + ex);
            }
        }
    }

    public final void deviceDiscovered(final RemoteDevice device, final DeviceClass deviceClass) {
        Log.log("deviceDiscovered btdevice:" + device + " cod: " + deviceClass);
        // A device reported twice in one inquiry is kept only once, because it is matched with
        // equals.
        if (this.devices.indexOf(device) == -1) {
            this.devices.addElement(device);
        }
    }

    public final void inquiryCompleted(final int discType) {
        System.err.println("inquiryCompleted" + discType);
        // Called whether or not any device was found, so the owner has to handle an empty list.
        this.owner.showDevices();
    }

    /**
     * The index must point into devices from the last completed inquiry.
     */
    final public void searchServices(final int index) {
        this.services.removeAllElements();
        final UUID[] uuidSet = new UUID[1];
        // serial port profile (0x1101)
        uuidSet[0] = new UUID(4353L);
        // Attributes 0 to 4 form the default set of the JSR-82 API, and 256 (0x100) asks for the
        // service name as well.
        final int[] attrSet = { 0, 1, 2, 3, 4, 256 };
        final RemoteDevice device = (RemoteDevice)this.devices.elementAt(index);
        System.out.println("BTAdresse: " + device.getBluetoothAddress());
        try {
            this.agent.searchServices(attrSet, uuidSet, device, this);
        }
        catch (BluetoothStateException ex) {
            System.err.println("Can't search services for: " + device.getBluetoothAddress() + " due to " + ex);
        }
    }

    public final void servicesDiscovered(final int transID, final ServiceRecord[] records) {
        System.err.println("servicesDiscovered" + records);
        // A single search can deliver records in several batches, so each batch is appended.
        for (int i = 0; i < records.length; ++i) {
            this.services.addElement(records[i]);
        }
    }

    public final void serviceSearchCompleted(final int transID, final int responseCode) {
        // Runs for every response code, including errors and searches with no results, so services
        // may be empty here.
        this.owner.showServices();
    }
}
