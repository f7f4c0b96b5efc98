/*
 * Wraps one named record store of DeviceRecord entries. open() must run before add() and
 * readAll(), close() releases the store, and delete() removes the whole store by name.
 * nextRecordId serves as the read cursor for readAll(). Errors are logged or printed and
 * swallowed, so callers get no effect or a partial list rather than an exception.
 */
package de.brivenix.common;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

import de.brivenix.webCam.DeviceRecord;

public final class RecordRepository {
    private RecordStore store;

    private String storeName;

    public int nextRecordId;

    private static Log log = new Log();

    public RecordRepository(String storeName) {
        this.store = null;
        this.nextRecordId = 0;
        this.storeName = storeName;
    }

    /**
     * With a null store name, nothing is opened and the store stays null, so add() then does
     * nothing and readAll() returns an empty vector.
     */
    final public void open() {
        try {
            if (this.storeName != null) {
                // The true flag creates the store when it is missing, so opening again right after
                // delete() gives an empty store.
                this.store = RecordStore.openRecordStore(this.storeName, true);
                // record ids of a record store start at 1
                this.nextRecordId = 1;
            }
        }
        catch (Exception ex) {
            Log.log("Fehler beim Öffen von Repository: " + this.storeName + " " + ex);
        }
    }

    final public void close() {
        try {
            this.store.closeRecordStore();
            this.store = null;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Works by name and needs no open store. All records are gone until the next open() recreates
     * the store.
     */
    final public void delete() {
        try {
            if (this.storeName != null) {
                RecordStore.deleteRecordStore(this.storeName);
            }
        }
        catch (Exception ex2) {
            Log.log("Fehler beim Löschen von RS: " + this.storeName + " " + ex2);
        }
    }

    final public void add(DeviceRecord p) {
        if (this.store != null) {
            try {
                final byte[] b = p.toBytes();
                // addRecord returns the new record's id. Storing it sets the cursor there, so a
                // readAll() straight after would begin at this record.
                this.nextRecordId = this.store.addRecord(b, 0, b.length);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    final public Vector readAll(DeviceRecord factory) {
        final Vector results = new Vector();
        if (this.store != null) {
            try {
                final int numRecords = this.store.getNumRecords();
                // Reads ids from the cursor up to the record count, which assumes the ids run
                // 1..n. With 3 records, open() sets 1, the loop reads 1, 2 and 3, and leaves the
                // cursor at 4. If a getRecord call fails, the loop stops and the records read so
                // far are returned.
                while (this.nextRecordId <= numRecords) {
                    final byte[] b = this.store.getRecord(this.nextRecordId++);
                    // factory only makes the records; its own fields are not changed.
                    results.addElement(factory.fromBytes(b));
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else {
            Log.log("RS not open");
        }
        return results;
    }
}
