/*
 * Stand-in for the PC program that receives the phone's pictures over Bluetooth. Run it with
 * BlueCove's emulated stack hosting the air (-Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistry=true
 * -Dbluecove.emu.rmiRegistryPort=N). It offers a serial-port service, accepts the phone, prints each
 * text message, writes each picture to a numbered .jpg in the working folder, and sends the
 * commands typed on standard input: p (photo), s (start timed photos), x (stop them),
 * c W H MS (configure width, height and interval).
 */
package pc;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

import com.intel.bluetooth.MicroeditionConnector;

public final class PcReceiver {
    private static DataOutputStream toPhone;
    private static int pictures;

    public static void main(final String[] args) throws IOException {
        final LocalDevice device = LocalDevice.getLocalDevice();
        device.setDiscoverable(DiscoveryAgent.GIAC);
        final StreamConnectionNotifier server = (StreamConnectionNotifier)MicroeditionConnector.open(
                "btspp://localhost:" + new UUID(0x1101) + ";name=WebCam receiver");
        final Thread commands = new Thread(PcReceiver::readCommands);
        commands.setDaemon(true);
        commands.start();
        while (true) {
            System.out.println("Waiting for the phone as " + device.getFriendlyName() + " (" + device.getBluetoothAddress() + ")");
            final StreamConnection link = server.acceptAndOpen();
            System.out.println("Phone linked");
            try (DataInputStream in = link.openDataInputStream()) {
                synchronized (PcReceiver.class) {
                    toPhone = link.openDataOutputStream();
                }
                receive(in);
            }
            catch (EOFException ex) {
                System.out.println("Link ended");
            }
            catch (IOException ex) {
                System.out.println("Link ended: " + ex);
            }
            synchronized (PcReceiver.class) {
                toPhone = null;
            }
            link.close();
        }
    }

    private static void receive(final DataInputStream in) throws IOException {
        while (true) {
            final int type = in.readUnsignedByte();
            final byte[] data = new byte[in.readInt()];
            in.readFully(data);
            if (type == 'T') {
                System.out.println("Text: " + new String(data, "UTF-8"));
            }
            else if (type == 'I') {
                final String name = String.format("picture-%04d.jpg", ++pictures);
                try (FileOutputStream file = new FileOutputStream(name)) {
                    file.write(data);
                }
                System.out.println("Picture: " + name + " " + data.length + " bytes");
            }
            else {
                System.out.println("Unknown message type " + type + ", " + data.length + " bytes");
            }
        }
    }

    private static void readCommands() {
        final BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        try {
            String line;
            while ((line = input.readLine()) != null) {
                sendCommand(line.trim().split("\\s+"));
            }
        }
        catch (IOException ex) {
            System.out.println("Standard input closed: " + ex);
        }
    }

    private static synchronized void sendCommand(final String[] words) {
        try {
            if (toPhone == null) {
                System.out.println("No phone linked");
            }
            else if (words.length == 1 && words[0].length() == 1 && "psx".contains(words[0])) {
                toPhone.write(Character.toUpperCase(words[0].charAt(0)));
                toPhone.flush();
            }
            else if (words.length == 4 && words[0].equals("c")) {
                toPhone.write('C');
                toPhone.writeUTF(words[1]);
                toPhone.writeUTF(words[2]);
                toPhone.writeInt(Integer.parseInt(words[3]));
                toPhone.flush();
            }
            else {
                System.out.println("Commands: p | s | x | c WIDTH HEIGHT MILLISECONDS");
            }
        }
        catch (IOException | NumberFormatException ex) {
            System.out.println("Command failed: " + ex);
        }
    }
}
