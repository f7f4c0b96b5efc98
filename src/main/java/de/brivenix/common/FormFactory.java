package de.brivenix.common;

import java.io.IOException;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

public final class FormFactory {
    /**
     * Builds a splash form: optional images, hint, text, then an indefinite gauge. Null arguments
     * skip their item.
     */
    public static final Form createForm(final String title, final String hint, final String text, final String imagePath, final String imagePath2) {
        final Form form = new Form(title);
        Image logo = null;
        Image cloud = null;
        try {
            if (imagePath != null) {
                logo = Image.createImage(imagePath);
                // 259 is LAYOUT_CENTER | LAYOUT_NEWLINE_AFTER (3 | 256).
                form.append(new ImageItem("", logo, 259, "(...)"));
            }
            if (imagePath2 != null) {
                cloud = Image.createImage(imagePath2);
                form.append(new ImageItem("", cloud, 259, "(...)"));
            }
        }
        catch (IOException ex) {}
        if (hint != null) {
            final StringItem item = new StringItem(hint, null);
            item.setLayout(3);
            form.append(item);
        }
        if (text != null) {
            final StringItem item = new StringItem(null, text);
            item.setLayout(259);
            form.append(item);
        }
        // INDEFINITE maximum (-1) with CONTINUOUS_RUNNING (2) gives a spinning busy indicator.
        form.append(new Gauge(null, false, -1, 2));
        return form;
    }
}
