/*
 * Cycles through the records vector on its own thread, calling link for one record per round with
 * a two-second pause between rounds. While a link is open, commands read from the PC are passed on
 * to the controller. The UI and timer threads call sendText and sendImage at the same time, so the
 * output stream is the shared state: it is opened, closed and written only under this object's
 * lock, and a null stream means there is no link. shutdown, called from another thread, stops both
 * loops.
 */
package de.brivenix.webCam;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import de.brivenix.common.Log;

/**
 * Connection thread: links to the stored devices in turn, carries out the commands of the linked
 * PC and sends it texts ('T') and JPEG snapshots ('I') as type byte, length and bytes.
 */
final class ConnectionHandler extends Thread {
    private Controller controller;
    /**
     * Read by index on every round, so records added while the thread runs are tried in a later
     * round.
     */
    private Vector records;
    /**
     * Volatile because shutdown sets it from another thread while run and link poll it.
     */
    private volatile boolean running;
    private StreamConnection connection;
    private DataInputStream in;
    private DataOutputStream out;

    ConnectionHandler(final Controller controller, final Vector records) {
        this.controller = controller;
        this.records = records;
        this.running = true;
    }

    public final void run() {
        int index = 0;
        while (this.running) {
            // Wraps back to the first record after the last, so with two records the order is 0,
            // 1, 0, 1 and so on.
            if (index >= this.records.size()) {
                index = 0;
            }
            // Guards the empty case: with no records index stays 0 and the loop only sleeps and
            // checks again.
            if (index < this.records.size()) {
                this.link(index, (DeviceRecord)this.records.elementAt(index));
                // Advances after the link ends, whether it failed or was closed, so the next
                // device is tried next.
                ++index;
            }
            // An interrupt from shutdown only cuts the sleep short; the loop condition then ends
            // the thread.
            try {
                Thread.sleep(2000L);
            }
            catch (InterruptedException ex) {}
        }
    }

    /**
     * Links to one device and reads its commands until the link ends.
     */
    final private void link(final int index, final DeviceRecord record) {
        boolean linked = false;
        try {
            this.connection = (StreamConnection)Connector.open(record.address);
            this.in = this.connection.openDataInputStream();
            // The stream is opened under the lock, so send sees either null or a usable stream.
            synchronized (this) {
                this.out = this.connection.openDataOutputStream();
            }
            linked = true;
            this.controller.setSelection(index, record.name, record.code);
            // The first message on a new link is the record's code as a text, for example 'T',
            // length 4, "4711".
            this.sendText(record.code.getBytes());
            int command;
            // A read of -1 means the PC closed the stream. Bytes that match no command are
            // skipped.
            while (this.running && (command = this.in.read()) != -1) {
                if (command == 'P') {
                    this.controller.snapshot();
                }
                else if (command == 'S') {
                    this.controller.startTimer();
                }
                else if (command == 'X') {
                    this.controller.stopTimer();
                }
                else if (command == 'C') {
                    // The 'C' payload must come as two UTF strings and then a four-byte int, in
                    // this order.
                    final String w = this.in.readUTF();
                    final String h = this.in.readUTF();
                    this.controller.configureSnapshot(w, h, this.in.readInt());
                }
            }
        }
        catch (Exception ex) {
            Log.log("Connection " + record.name + ": " + ex);
        }
        // Runs after both a normal end and an exception, so a failed open still resets the fields.
        this.closeLink();
        // Clears the marked device only if this link had set it.
        if (linked) {
            this.controller.setSelection(-1, "", "");
        }
    }

    final private void closeLink() {
        // Closing and clearing out under the lock keeps a concurrent send from writing to a stream
        // that is being closed.
        synchronized (this) {
            try {
                if (this.out != null) {
                    this.out.close();
                }
            }
            catch (Exception ex) {}
            this.out = null;
        }
        try {
            if (this.in != null) {
                this.in.close();
            }
            if (this.connection != null) {
                this.connection.close();
            }
        }
        catch (Exception ex) {}
        // The cleared fields let the next link start fresh and make send return at once.
        this.in = null;
        this.connection = null;
    }

    /**
     * Messages of the UI and the timer threads go out one after the other; with no link nothing
     * is sent.
     */
    final private synchronized void send(final int type, final byte[] data) {
        if (this.out == null) {
            return;
        }
        try {
            // Each frame is one type byte, a big-endian four-byte length and the data. Five bytes
            // of image data, for example, go out as 'I', 0, 0, 0, 5 and then the five bytes.
            this.out.write(type);
            this.out.writeInt(data.length);
            this.out.write(data);
            this.out.flush();
        }
        catch (Exception ex) {
            // Write errors are only logged, so the caller goes on; the read loop in link notices a
            // broken link.
            Log.log("Send: " + ex);
        }
    }

    final public void sendText(final byte[] data) {
        this.send('T', data);
    }

    final public void sendImage(final byte[] data) {
        this.send('I', data);
    }

    final public void shutdown() {
        // Cleared first so that both run's loop and link's read loop stop when they next check it.
        this.running = false;
        this.interrupt();
        // Closing the link from the caller's thread also ends the connection thread's blocking
        // read.
        this.closeLink();
    }
}
