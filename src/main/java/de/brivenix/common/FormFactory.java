/*
 * Builds a centred waiting form for start-up. It stacks up to two images loaded from resource
 * paths, then an optional hint shown as a label, then optional body text, and ends with a busy
 * gauge. Any argument may be null, and that part is simply left out.
 */
package de.brivenix.common;

import java.io.IOException;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

public final class FormFactory {
    public static final Form createForm(final String title, final String hint, final String text, final String imagePath, final String imagePath2) {
        final Form form = new Form(title);
        // If the first image fails to load, the IOException also skips the second one, and the
        // form carries on without images.
        try {
            if (imagePath != null) {
                form.append(new ImageItem("", Image.createImage(imagePath), Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_BEFORE, "(...)"));
            }
            if (imagePath2 != null) {
                form.append(new ImageItem("", Image.createImage(imagePath2), Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_BEFORE, "(...)"));
            }
        }
        catch (IOException ex) {}
        if (hint != null) {
            // The hint goes in the label slot with no text, so it shows as a heading line.
            final StringItem item = new StringItem(hint, null);
            item.setLayout(Item.LAYOUT_CENTER);
            form.append(item);
        }
        if (text != null) {
            final StringItem item = new StringItem(null, text);
            // NEWLINE_BEFORE keeps the body text on its own row below the hint.
            item.setLayout(Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_BEFORE);
            form.append(item);
        }
        // An indefinite, continuously running gauge is a spinning busy indicator.
        form.append(new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING));
        return form;
    }
}
