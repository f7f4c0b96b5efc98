/*
 * Holds a saved device entry (name, address and code) and its binary form for the record store.
 * The binary form is three modified-UTF-8 strings in that order, each written by
 * DataOutputStream.writeUTF with a two-byte length prefix. For example, a name of "Cam" becomes
 * 0x00 0x03 followed by the three letters.
 */
package de.brivenix.webCam;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class DeviceRecord {
    public String name;
    public String address;
    public String code;

    public DeviceRecord() {
        this.name = null;
        this.address = null;
        this.code = null;
    }

    public DeviceRecord(final String name, final String address, final String code) {
        this.name = name;
        this.address = address;
        this.code = code;
    }

    final public byte[] toBytes() throws IOException {
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        final DataOutputStream writer = new DataOutputStream(bos);
        // Null fields are written as empty strings, so after a round trip a null comes back as "".
        // A field longer than 65535 encoded bytes makes writeUTF throw.
        writer.writeUTF((this.name == null) ? "" : this.name);
        writer.writeUTF((this.address == null) ? "" : this.address);
        writer.writeUTF((this.code == null) ? "" : this.code);
        writer.close();
        return bos.toByteArray();
    }

    /**
     * Bytes that are too short for three strings make readUTF throw an IOException, which leaves
     * this record partly filled.
     */
    final private void readFields(final byte[] bytes) throws IOException {
        final DataInputStream reader = new DataInputStream(new ByteArrayInputStream(bytes));
        this.name = reader.readUTF();
        this.address = reader.readUTF();
        this.code = reader.readUTF();
        reader.close();
    }

    /**
     * Returns a new record and leaves this one unchanged, so a single empty instance can serve as
     * the factory for RecordRepository.readAll().
     */
    final public DeviceRecord fromBytes(final byte[] bytes) throws IOException {
        final DeviceRecord p = new DeviceRecord();
        p.readFields(bytes);
        return p;
    }
}
