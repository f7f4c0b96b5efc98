/*
 * Stand-in for the phone's camera (JSR-135): replaces MicroEmulator's Manager, whose
 * createPlayer(String) returns null. "capture://video" gives a CameraPlayer; other locators throw.
 */
package javax.microedition.media;

public final class Manager {
    /**
     * A null locator gives MediaException here, not IllegalArgumentException as in JSR-135.
     */
    public static Player createPlayer(final String locator) throws MediaException {
        if (!"capture://video".equals(locator)) {
            throw new MediaException("Unsupported locator: " + locator);
        }
        return new CameraPlayer();
    }
}
