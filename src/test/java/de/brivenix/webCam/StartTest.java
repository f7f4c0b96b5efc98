/*
 * Starts the program once in English. It checks the first page's header, stepping between the
 * pages with the camera player's state on each, and that destroying a MIDlet before it starts
 * throws nothing.
 */
package de.brivenix.webCam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;
import java.util.concurrent.Executors;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start("en-US");
    }

    @Test
    public void startsOnTheDevicePage() {
        assertEquals("Connection", ((BaseCanvas)Phone.current()).text);
    }

    @Test
    public void leftAndRightStepBetweenThePagesAndTheCameraRunsOnlyOnTheVideoPage() throws Exception {
        final Canvas devicePage = (Canvas)Phone.current();
        // The device page is the first page, so LEFT changes nothing; there is nothing to wait
        // for, hence the fixed sleep.
        Phone.key(Canvas.LEFT);
        Thread.sleep(300);
        assertSame(devicePage, Phone.current());
        Phone.key(Canvas.RIGHT);
        Phone.waitFor(() -> Phone.current() instanceof VideoPage);
        final VideoPage videoPage = (VideoPage)Phone.current();
        assertEquals("WebCam", videoPage.text);
        // The camera player runs while the video page is shown.
        assertEquals(Player.STARTED, camera().getState());
        // The video page is the last page, so RIGHT keeps it and the camera keeps running.
        Phone.key(Canvas.RIGHT);
        Thread.sleep(300);
        assertSame(videoPage, Phone.current());
        assertEquals(Player.STARTED, camera().getState());
        Phone.key(Canvas.LEFT);
        Phone.waitFor(() -> Phone.current() == devicePage);
        // Leaving the video page stops the player but keeps it prefetched.
        assertEquals(Player.PREFETCHED, camera().getState());
    }

    @Test
    public void aMidletDestroyedBeforeItStartedEndsQuietly() throws Exception {
        // its own thread, so the new MIDlet gets a MicroEmulator context of its own
        Executors.newSingleThreadExecutor().submit(() -> {
            // get rethrows any exception from destroyApp, so the test fails if ending early
            // throws.
            new WebCam().destroyApp(true);
            return null;
        }).get();
    }

    /**
     * Reads VideoPage's private static player field by reflection, since the tests have no other
     * access to it.
     */
    private static Player camera() throws Exception {
        final Field player = VideoPage.class.getDeclaredField("player");
        player.setAccessible(true);
        return (Player)player.get(null);
    }
}
