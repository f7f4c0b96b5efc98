/*
 * Runs the whole link in the emulator with two stored devices, one unreachable and one served by
 * TestPc. It then drives the PC side to configure, take and time snapshots, steps to the video
 * page for a manual photo, and exits. Each message is checked in the framed form that TestPc
 * queues.
 */
package de.brivenix.webCam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ConnectionHandlerTest {
    @Test
    public void linksToTheFirstReachableDeviceSendsPicturesOnCommandAndClosesOnExit() throws Exception {
        Phone.start("en-US");
        final DeviceListScreen page = (DeviceListScreen)Phone.current();
        final TestPc pc = new TestPc();
        pc.accept();
        // The first stored device is not there: the thread goes on to the next.
        DeviceStore.records.addElement(new DeviceRecord("Gone", "btspp://0B10000000FF:1;authenticate=false;encrypt=false;master=false", "0"));
        DeviceStore.records.addElement(new DeviceRecord("Desk PC", pc.url, "4711"));
        DeviceStore.save();
        page.controller.startConnection();

        // A long wait leaves time for the attempt on the unreachable first device. The first
        // message is the code as a text.
        assertArrayEquals("T4711".getBytes(), pc.next(30000));
        // Index 1 is the second record, the reachable one.
        assertEquals(1, Controller.selectedIndex);
        assertEquals("Desk PC", Controller.selectedName);

        final DataOutputStream out = pc.out();
        // Width, height and then the int, in the order link reads them, followed by a snapshot
        // command.
        out.write('C');
        out.writeUTF("64");
        out.writeUTF("48");
        out.writeInt(300);
        out.write('P');
        out.flush();
        final BufferedImage picture = picture(pc.next(5000));
        assertEquals(64, picture.getWidth());
        assertEquals(48, picture.getHeight());

        out.write('S');
        out.flush();
        // Two pictures in a row without further commands show the timer is running.
        picture(pc.next(5000));
        picture(pc.next(5000));
        out.write('X');
        out.flush();
        // Pictures already under way after 'X' are drained; then none may arrive within a second.
        Thread.sleep(500);
        while (pc.next(0) != null) {
        }
        assertNull(pc.next(1000));

        Phone.key(Canvas.RIGHT);
        Phone.waitFor(() -> Phone.current() instanceof VideoPage);
        Phone.command("Photo");
        picture(pc.next(5000));

        Phone.key(Canvas.LEFT);
        Phone.waitFor(() -> Phone.current() == page);
        // Exit closes the link, so TestPc queues an empty array.
        Phone.command("Exit");
        assertArrayEquals(new byte[0], pc.next(5000));
    }

    private static BufferedImage picture(final byte[] message) throws Exception {
        assertNotNull("no picture came", message);
        assertEquals('I', message[0]);
        return ImageIO.read(new ByteArrayInputStream(Arrays.copyOfRange(message, 1, message.length)));
    }
}
