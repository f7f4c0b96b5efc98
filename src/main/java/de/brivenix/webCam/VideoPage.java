/*
 * Runs the camera page: a canvas that shows live camera video under its header row and takes JPEG
 * snapshots, which it passes to the Controller for sending over the connection. The player and
 * video control are static and are created once in the constructor. onShow() and onHide() start
 * and stop them as the Controller switches pages, and closePlayer() releases them at shutdown.
 * Snapshots come from the photo command, from Controller.takeSnapshot(), or repeatedly from a
 * java.util.Timer whose task runs on the timer's own thread. Snapshot size and interval are static
 * settings that configure() changes.
 */
package de.brivenix.webCam;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import de.brivenix.common.DisplaySwitcher;
import de.brivenix.common.Log;

public final class VideoPage extends BaseCanvas implements CommandListener, DisplaySwitcher {
    private Display display;
    private UiTexts strings;
    private static Command exitCommand;
    private static Command snapshotCommand;
    private static Command startCommand;
    private static Command stopCommand;
    private static Command encodingsCommand;
    private static Command logCommand;
    private Log log;
    private LogPage logPage;
    /**
     * Static, so constructing a second page would replace the player and control used by the
     * first.
     */
    private static Player player;
    private static VideoControl videoControl;
    /**
     * A value of "0" for either the width or the height means no size is requested.
     */
    private static String snapshotWidth;
    private static String snapshotHeight;
    /**
     * Time between timed snapshots, in milliseconds.
     */
    private static int interval;
    private Timer timer;
    /**
     * While false, paint() draws nothing, so a hidden page leaves the screen alone.
     */
    boolean playing;

    static {
        VideoPage.snapshotWidth = "0";
        VideoPage.snapshotHeight = "0";
        VideoPage.interval = 2000;
    }

    VideoPage(final int level, final int maxLevel, final String text, final Controller controller, final Display display, final UiTexts strings) {
        super(level, maxLevel, text, controller);
        this.log = new Log();
        this.timer = null;
        this.playing = false;
        System.out.println("VideoPage");
        this.display = display;
        this.strings = strings;
        this.initCommands();
        // The player starts here, but the Controller's first showCurrentPage() hides it again.
        this.startPlayer();
    }

    final private void startPlayer() {
        try {
            VideoPage.player = Manager.createPlayer("capture://video");
            // prefetch acquires the camera before the video control is fetched and set up.
            VideoPage.player.prefetch();
            VideoPage.videoControl = (VideoControl)VideoPage.player.getControl("VideoControl");
            // Direct video draws the camera picture onto this canvas, which is why the canvas is
            // passed in.
            VideoPage.videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);
            try {
                // Places the video below the header row and fills the rest. For example, a 176x208
                // screen with a 20-pixel row gives a video at (0,20) sized 176x188.
                VideoPage.videoControl.setDisplayLocation(0, this.rowHeight);
                VideoPage.videoControl.setDisplaySize(this.width, this.height - this.rowHeight);
            }
            catch (MediaException ex) {
                Log.log("Exception:" + ex);
                try {
                    // If the device cannot place or size the video, it falls back to full screen,
                    // which also covers the header.
                    VideoPage.videoControl.setDisplayFullScreen(true);
                }
                catch (MediaException ex2) {
                    Log.log("Exception:" + ex2);
                }
            }
            VideoPage.videoControl.setVisible(true);
            VideoPage.player.start();
        }
        catch (Exception ex3) {
            // When set-up fails here, the player or control can stay null. Later calls then throw
            // inside their own try blocks, and the error is only logged.
            Log.log("Exception:" + ex3);
        }
    }

    final public void closePlayer() {
        try {
            // Once the player is closed, the camera is released, and onShow() can no longer
            // restart it.
            VideoPage.videoControl.setVisible(false);
            VideoPage.player.stop();
            VideoPage.player.close();
        }
        catch (Exception ex) {
            Log.log("Exception:" + ex);
        }
    }

    final public void onShow() {
        this.playing = true;
        try {
            VideoPage.player.start();
            VideoPage.videoControl.setVisible(true);
        }
        catch (Exception ex) {
            Log.log("Exception:" + ex);
        }
    }

    final public void onHide() {
        this.playing = false;
        try {
            VideoPage.videoControl.setVisible(false);
            VideoPage.player.stop();
        }
        catch (Exception ex) {
            Log.log("Exception:" + ex);
        }
    }

    final protected void paint(final Graphics g) {
        if (!this.playing) {
            return;
        }
        g.setColor(0);
        // Clears the whole canvas to black before the header from BaseCanvas is drawn on top.
        g.fillRect(0, 0, this.width, this.height);
        this.drawHeader(g);
    }

    final private void initCommands() {
        // This is the only command the page adds, so it is the only one commandAction receives
        // from this page.
        VideoPage.snapshotCommand = new Command(UiTexts.photoText, Command.EXIT, 2);
        this.addCommand(VideoPage.snapshotCommand);
        this.setCommandListener(this);
    }

    final public void commandAction(final Command cmd, final Displayable dis) {
        if (cmd == VideoPage.logCommand) {
            this.openLog();
        }
        else if (cmd == VideoPage.exitCommand) {
            this.controller.exit();
        }
        else if (cmd == VideoPage.snapshotCommand) {
            this.takeSnapshot();
        }
        else if (cmd == VideoPage.startCommand) {
            this.startTimer();
        }
        else if (cmd == VideoPage.stopCommand) {
            this.stopTimer();
        }
        else if (cmd == VideoPage.encodingsCommand) {
            this.printEncodings();
        }
    }

    final public void configure(final String w, final String h, final int interval) {
        VideoPage.snapshotWidth = w;
        VideoPage.snapshotHeight = h;
        VideoPage.interval = interval;
        // A running timer is restarted so the new interval takes effect. A stopped timer stays
        // stopped.
        if (this.timer != null) {
            this.stopTimer();
            this.startTimer();
        }
    }

    final public void startTimer() {
        // Stopping first ensures that at most one timer is taking snapshots.
        this.stopTimer();
        final TimerTask snapshotTask = new TimerTask() {
            public final void run() {
                VideoPage.this.takeSnapshot();
            }
        };
        this.timer = new Timer();
        // The first snapshot comes 1 s after the start and then one every interval. With 2000,
        // that is at 1000, 3000, 5000 ms and so on. Fixed rate means runs that fall behind are
        // caught up.
        this.timer.scheduleAtFixedRate(snapshotTask, 1000L, VideoPage.interval);
    }

    final public void stopTimer() {
        if (this.timer != null) {
            // cancel() ends the timer thread, but a snapshot already in progress still finishes.
            this.timer.cancel();
        }
        this.timer = null;
    }

    final public void printEncodings() {
        // Properties the device does not define come back as null and are sent as "null".
        final String snapshotEncodings = System.getProperty("video.snapshot.encodings");
        this.controller.sendText("video.snapshot.encodings:" + snapshotEncodings);
        System.out.println("video.snapshot.encodings: " + snapshotEncodings);
        final String videoEncodings = System.getProperty("video.encodings");
        this.controller.sendText("video.encodings: " + videoEncodings);
        System.out.println("video.encodings: " + videoEncodings);
        final String audioEncodings = System.getProperty("audio.encodings");
        this.controller.sendText("audio.encodings: " + audioEncodings);
        System.out.println("audio.encodings: " + audioEncodings);
    }

    final public void takeSnapshot() {
        try {
            // With a width of "320" and a height of "240", this gives
            // "encoding=jpeg&width=320&height=240".
            String encoding = "encoding=jpeg&width=" + VideoPage.snapshotWidth + "&height=" + VideoPage.snapshotHeight;
            // "0" for width or height means the device's default size
            if (VideoPage.snapshotWidth.equals("0") || VideoPage.snapshotHeight.equals("0")) {
                encoding = "encoding=jpeg";
            }
            // Can run on the timer thread as well as the UI thread, and blocks until the image is
            // encoded.
            final byte[] snapshot = VideoPage.videoControl.getSnapshot(encoding);
            Log.log("Bildgrösse:" + snapshot.length);
            // If there is no connection thread, the Controller drops the bytes.
            this.controller.sendBytes(snapshot);
        }
        catch (Exception ex) {
            Log.log("Exception:" + ex);
        }
    }

    final public void openLog() {
        // The current screen is normally this page, and the log page returns to it later through
        // show().
        this.logPage = new LogPage(this.log, this, this.display.getCurrent());
        this.display.setCurrent(this.logPage);
    }

    final public void show(final Displayable d) {
        // Serves as the DisplaySwitcher for the log page, so its back command returns the screen
        // here.
        this.display.setCurrent(d);
    }
}
