/*
 * Holds the saved device list in static fields that are backed by a record store. load() reads
 * every record into records and sets count, and save() rewrites the store from records.
 */
package de.brivenix.webCam;

import java.util.Vector;

import de.brivenix.common.RecordRepository;

public final class DeviceStore {
    public static int count;
    public static Vector records;
    private static RecordRepository store;

    static {
        DeviceStore.store = new RecordRepository("GLUDEVICE");
    }

    /**
     * Must run before Controller is built, because Controller reads count to decide whether to
     * start a connection.
     */
    public static final void load() {
        DeviceStore.store.open();
        DeviceStore.records = DeviceStore.store.readAll(new DeviceRecord());
        DeviceStore.store.close();
        DeviceStore.count = DeviceStore.records.size();
    }

    public static final void save() {
        // Deleting first and then re-adding in list order makes the ids restart at 1 in the same
        // order, which is what readAll's sequential read expects.
        DeviceStore.store.delete();
        DeviceStore.store.open();
        for (int i = 0; i < DeviceStore.records.size(); ++i) {
            DeviceStore.store.add((DeviceRecord)DeviceStore.records.elementAt(i));
        }
        DeviceStore.count = DeviceStore.records.size();
        DeviceStore.store.close();
    }
}
