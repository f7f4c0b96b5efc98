/*
 * Stand-in for the phone's camera (JSR-135): a capture player whose "VideoControl" takes real
 * JPEG snapshots of a drawn test picture. The shot number is drawn in it as a row of bit squares,
 * so every shot differs. The viewfinder itself is not drawn.
 */
package javax.microedition.media;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.media.control.VideoControl;

final class CameraPlayer implements Player, VideoControl {
    private static final int DEFAULT_WIDTH = 160;
    private static final int DEFAULT_HEIGHT = 120;
    private int state = UNREALIZED;
    private int shots;

    /**
     * A closed player stays closed with no exception here, whereas JSR-135 throws
     * IllegalStateException.
     */
    public void realize() {
        if (this.state == UNREALIZED) {
            this.state = REALIZED;
        }
    }

    public void prefetch() {
        this.realize();
        if (this.state == REALIZED) {
            this.state = PREFETCHED;
        }
    }

    public void start() {
        this.checkOpen();
        this.prefetch();
        this.state = STARTED;
    }

    public void stop() {
        this.checkOpen();
        if (this.state == STARTED) {
            this.state = PREFETCHED;
        }
    }

    /**
     * This does nothing here, whereas in JSR-135 it returns a PREFETCHED or STARTED player to
     * REALIZED.
     */
    public void deallocate() {
    }

    public void close() {
        this.state = CLOSED;
    }

    public int getState() {
        return this.state;
    }

    public Control getControl(final String type) {
        this.checkOpen();
        return "VideoControl".equals(type) || VideoControl.class.getName().equals(type) ? this : null;
    }

    public Control[] getControls() {
        return new Control[] {this};
    }

    public long setMediaTime(final long now) {
        return 0;
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return "video/raw";
    }

    public void setLoopCount(final int count) {
    }

    /**
     * Listeners are ignored, so no player events are ever sent, unlike JSR-135.
     */
    public void addPlayerListener(final PlayerListener listener) {
    }

    public void removePlayerListener(final PlayerListener listener) {
    }

    /**
     * Mode and argument are ignored, whereas JSR-135 rejects USE_DIRECT_VIDEO without a Canvas.
     */
    public Object initDisplayMode(final int mode, final Object arg) {
        return null;
    }

    public void setDisplayLocation(final int x, final int y) {
    }

    public void setDisplaySize(final int width, final int height) {
    }

    public void setDisplayFullScreen(final boolean fullScreenMode) {
    }

    public void setVisible(final boolean visible) {
    }

    /**
     * Takes "encoding=jpeg", optionally with "&width=W&height=H".
     */
    public byte[] getSnapshot(final String imageType) throws MediaException {
        this.checkOpen();
        // A null type throws here, whereas JSR-135 takes null as the default capture format.
        if (imageType == null || !imageType.startsWith("encoding=jpeg")) {
            throw new MediaException("Unsupported image type: " + imageType);
        }
        final int width = parameter(imageType, "width", DEFAULT_WIDTH);
        final int height = parameter(imageType, "height", DEFAULT_HEIGHT);
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = image.createGraphics();
        final int shot = ++this.shots;
        g.setColor(new Color(0x203040));
        g.fillRect(0, 0, width, height);
        final int size = Math.max(1, width / 16);
        for (int bit = 0; bit < 16; ++bit) {
            g.setColor((shot >> bit & 1) == 1 ? Color.YELLOW : Color.DARK_GRAY);
            g.fillRect(width - (bit + 1) * size, height / 2 - size / 2, size - 1, size);
        }
        g.dispose();
        final ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", jpeg);
        }
        catch (IOException ex) {
            throw new MediaException(ex.toString());
        }
        return jpeg.toByteArray();
    }

    private static int parameter(final String imageType, final String name, final int otherwise) throws MediaException {
        final int start = imageType.indexOf("&" + name + "=");
        if (start < 0) {
            return otherwise;
        }
        final int end = imageType.indexOf('&', start + 1);
        try {
            return Integer.parseInt(imageType.substring(start + name.length() + 2, end < 0 ? imageType.length() : end));
        }
        catch (NumberFormatException ex) {
            throw new MediaException("Bad " + name + ": " + imageType);
        }
    }

    private void checkOpen() {
        if (this.state == CLOSED) {
            throw new IllegalStateException("Player is closed");
        }
    }
}
