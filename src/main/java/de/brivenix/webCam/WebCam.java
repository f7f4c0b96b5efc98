/*
 * Acts as the MIDlet entry point. At construction it picks the UI language from the locale. On the
 * first startApp() it shows a loading form, loads the saved devices and builds the Controller,
 * which then takes over the display. Later startApp() calls, such as after a pause, do nothing
 * because display is already set.
 */
package de.brivenix.webCam;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import de.brivenix.common.FormFactory;

public class WebCam extends MIDlet {
    public static UiTexts strings;
    private Display display;
    private Controller controller;

    public WebCam() {
        this.display = null;
        // A locale such as "de-DE" gives "de". Any other language falls back to English.
        final String lang = System.getProperty("microedition.locale").substring(0, 2).toLowerCase();
        if (lang.equals("de")) {
            WebCam.strings = new GermanStrings();
        }
        else {
            WebCam.strings = new EnglishStrings();
        }
    }

    final protected void startApp() {
        if (this.display == null) {
            this.display = Display.getDisplay(this);
            final Form loadForm = FormFactory.createForm("blueCam", "blueCam V1.0", null, "/blueCam.png", null);
            this.display.setCurrent(loadForm);
            // Has to come before the Controller, which reads DeviceStore.count when it decides
            // whether to connect.
            DeviceStore.load();
            this.controller = new Controller(this, WebCam.strings);
            // By this point the Controller has put its own page on screen, so clearing the form
            // only frees its items.
            loadForm.deleteAll();
            System.gc();
            try {
                Thread.sleep(50L);
            }
            catch (InterruptedException ex) {}
        }
    }

    final protected void pauseApp() {
        System.out.println("pauseApp()");
    }

    final protected void destroyApp(final boolean unconditional) {
        System.out.println("destroyApp()");
        // No controller when destroyed before startApp ran or before its setup finished.
        if (this.controller != null) {
            this.controller.shutdown();
        }
    }

    final public void exit() {
        System.out.println("exit()");
        // destroyApp() runs first because notifyDestroyed() ends the MIDlet without the platform
        // calling destroyApp().
        this.destroyApp(true);
        this.notifyDestroyed();
    }
}
