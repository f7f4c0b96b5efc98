package de.brivenix.webCam;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A page of the controller at a level from 0 to maxLevel: a header row with the page's text, and
 * the LEFT and RIGHT keys step to the neighbouring pages.
 */
public abstract class BaseCanvas extends Canvas {
    protected Controller controller;
    protected int width;
    protected int height;
    /**
     * Height of the header row.
     */
    protected int rowHeight;
    protected String text;
    private int level;
    private int maxLevel;

    BaseCanvas(final int level, final int maxLevel, final String text, final Controller controller) {
        this.level = level;
        this.maxLevel = maxLevel;
        this.text = text;
        this.controller = controller;
        // Size is read once here, so a later change in the canvas size is not followed.
        this.width = this.getWidth();
        this.height = this.getHeight();
        // Four pixels taller than a line of the default font, since the text is drawn 2 pixels
        // below the top and keeps 2 free beneath it.
        this.rowHeight = Font.getDefaultFont().getHeight() + 4;
    }

    /**
     * Draws the text centred in the top row, with "<" and ">" where a page lies to the left or
     * right.
     */
    final protected void drawHeader(final Graphics g) {
        g.setColor(0x000080);
        g.fillRect(0, 0, this.width, this.rowHeight);
        g.setColor(0xFFFFFF);
        g.drawString(this.text, this.width / 2, 2, Graphics.TOP | Graphics.HCENTER);
        if (this.level > 0) {
            g.drawString("<", 2, 2, Graphics.TOP | Graphics.LEFT);
        }
        if (this.level < this.maxLevel) {
            g.drawString(">", this.width - 2, 2, Graphics.TOP | Graphics.RIGHT);
        }
    }

    public void onShow() {
    }

    public void onHide() {
    }

    /**
     * LEFT and RIGHT go to the controller at any level; subclasses handle their own keys first and
     * then call this.
     */
    protected void keyPressed(final int keyCode) {
        final int action = this.getGameAction(keyCode);
        if (action == Canvas.LEFT) {
            this.controller.back();
        }
        else if (action == Canvas.RIGHT) {
            this.controller.forward();
        }
    }
}
