package de.brivenix.webCam;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.MicroeditionConnector;

/**
 * The PC of the tests: an emulated Bluetooth device of its own, on a thread of its own, offering a
 * serial-port service. Each message from the phone is queued as its type byte followed by its
 * bytes; a closed link queues an empty array.
 */
final class TestPc {
    /**
     * A single thread: every Bluetooth call of the PC runs on it and so uses its thread-local
     * stack.
     */
    private final ExecutorService thread = Executors.newSingleThreadExecutor();
    private final BlockingQueue<byte[]> messages = new LinkedBlockingQueue<byte[]>();
    private StreamConnectionNotifier server;
    private DataOutputStream out;
    /**
     * The URL that the device page stores for this PC's service.
     */
    final String url;

    TestPc() throws Exception {
        this.url = this.call(() -> {
            // A stack of its own makes this thread a separate device from the phone.
            BlueCoveImpl.useThreadLocalBluetoothStack();
            // UUID 0x1101 is the serial-port class; the name becomes the service name shown in the
            // found list.
            this.server = (StreamConnectionNotifier)MicroeditionConnector.open("btspp://localhost:" + new UUID(0x1101) + ";name=Test PC");
            // Built with the same options as the device page uses, so it equals the stored
            // address.
            return LocalDevice.getLocalDevice().getRecord(this.server).getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
        });
    }

    void discoverable(final boolean on) throws Exception {
        this.call(() -> LocalDevice.getLocalDevice().setDiscoverable(on ? DiscoveryAgent.GIAC : DiscoveryAgent.NOT_DISCOVERABLE));
    }

    /**
     * Accepts the phone and queues its messages until the link ends.
     */
    void accept() {
        // This task holds the single thread until the link ends, so a later call() waits for it.
        this.thread.submit(() -> {
            final StreamConnection link = this.server.acceptAndOpen();
            this.out = link.openDataOutputStream();
            final DataInputStream in = link.openDataInputStream();
            try {
                while (true) {
                    // Mirrors the phone's framing: type byte, int length, then the bytes.
                    final int type = in.readUnsignedByte();
                    final byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    final byte[] typed = new byte[data.length + 1];
                    typed[0] = (byte)type;
                    System.arraycopy(data, 0, typed, 1, data.length);
                    this.messages.add(typed);
                }
            }
            catch (IOException ex) {
                // Every real message has at least its type byte, so an empty array can only mean a
                // closed link.
                this.messages.add(new byte[0]);
            }
            return null;
        });
    }

    /**
     * null when nothing arrives in time.
     */
    byte[] next(final long milliseconds) throws InterruptedException {
        return this.messages.poll(milliseconds, TimeUnit.MILLISECONDS);
    }

    DataOutputStream out() {
        return this.out;
    }

    private <T> T call(final Callable<T> task) throws Exception {
        // Fails after 30 seconds rather than hanging the test.
        return this.thread.submit(task).get(30, TimeUnit.SECONDS);
    }
}
