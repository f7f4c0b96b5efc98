/*
 * Coordinates the app. It owns the device list page (level 0) and the video page (level 1),
 * switches between them by clamping a level number, and runs at most one connection thread,
 * through which snapshot bytes and text leave the device. The selected device is kept in static
 * fields so any page can read it. The constructor starts the connection only when DeviceStore
 * already holds records, so DeviceStore.load() has to run first. It then shows the device list.
 */
package de.brivenix.webCam;

import javax.microedition.lcdui.Display;

public final class Controller {
    private WebCam midlet;
    private Display display;
    private int minLevel;
    private int maxLevel;
    private int level;
    private BaseCanvas currentPage;
    private VideoPage videoPage;
    private DeviceListScreen devicePage;
    private ConnectionHandler connectionThread;
    /**
     * -1 means that no device is selected yet.
     */
    public static int selectedIndex;
    public static String selectedName;
    public static String selectedCode;

    static {
        Controller.selectedIndex = -1;
        Controller.selectedName = "";
        Controller.selectedCode = "";
    }

    public Controller(final WebCam midlet, final UiTexts strings) {
        this.level = 0;
        this.connectionThread = null;
        this.midlet = midlet;
        this.display = Display.getDisplay(this.midlet);
        this.minLevel = 0;
        this.maxLevel = 1;
        // Each page receives its own level and maxLevel, and a reference back to this controller.
        this.devicePage = new DeviceListScreen(0, this.maxLevel, UiTexts.connectionText, this, this.display, strings);
        this.videoPage = new VideoPage(1, this.maxLevel, UiTexts.appName, this, this.display, strings);
        this.level = 0;
        // Starting with the video page as current means the first showCurrentPage() hides the
        // player that VideoPage's constructor started, and only then shows the device list.
        this.currentPage = this.videoPage;
        this.startConnection();
        this.showCurrentPage();
    }

    final public void exit() {
        this.midlet.exit();
    }

    final public void shutdown() {
        this.stopConnection();
        this.videoPage.closePlayer();
    }

    final public void startConnection() {
        // Skipped while a thread exists or while no devices are stored. With count 0, sendBytes
        // and sendText quietly drop their data.
        if (this.connectionThread == null && DeviceStore.count > 0) {
            (this.connectionThread = new ConnectionHandler(this, DeviceStore.records)).start();
        }
    }

    final public void stopConnection() {
        if (this.connectionThread != null) {
            this.connectionThread.shutdown();
        }
        // The reference is cleared even when no thread existed, so startConnection() can create a
        // fresh one.
        this.connectionThread = null;
    }

    final public void back() {
        --this.level;
        // Going back from level 0 stays at 0, but the page is still hidden and shown again.
        if (this.level < this.minLevel) {
            this.level = this.minLevel;
        }
        this.showCurrentPage();
    }

    final public void forward() {
        ++this.level;
        if (this.level > this.maxLevel) {
            this.level = this.maxLevel;
        }
        this.showCurrentPage();
    }

    final public void snapshot() {
        this.takeSnapshot();
    }

    final public void showCurrentPage() {
        BaseCanvas canvas;
        if (this.level == 0) {
            canvas = this.devicePage;
        }
        else if (this.level == 1) {
            canvas = this.videoPage;
        }
        else {
            canvas = this.videoPage;
        }
        // The old page is hidden before the new one is shown. When both are the same page, it is
        // stopped and then restarted.
        this.currentPage.onHide();
        canvas.onShow();
        this.display.setCurrent(canvas);
        canvas.repaint();
        this.currentPage = canvas;
    }

    final public void sendBytes(final byte[] data) {
        if (this.connectionThread != null) {
            this.connectionThread.sendImage(data);
        }
    }

    final public void sendText(final String s) {
        if (this.connectionThread != null) {
            // getBytes() encodes with the platform's default charset.
            this.connectionThread.sendText(s.getBytes());
        }
    }

    final public void setSelection(final int index, final String name, final String code) {
        Controller.selectedIndex = index;
        Controller.selectedName = name;
        Controller.selectedCode = code;
        // Repaints the device list so it shows the new selection at once.
        this.devicePage.repaint();
    }

    final public void configureSnapshot(final String w, final String h, final int interval) {
        this.videoPage.configure(w, h, interval);
    }

    final public void startTimer() {
        this.videoPage.startTimer();
    }

    final public void stopTimer() {
        this.videoPage.stopTimer();
    }

    final public void takeSnapshot() {
        this.videoPage.takeSnapshot();
    }
}
