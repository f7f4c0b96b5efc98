/*
 * Lets one screen ask another object to put a given displayable on the screen.
 */
package de.brivenix.common;

import javax.microedition.lcdui.Displayable;

public interface DisplaySwitcher {
    void show(Displayable d);
}
