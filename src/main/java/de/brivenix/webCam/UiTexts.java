/*
 * Holds the UI labels as static fields shared by the whole program. They stay null until a
 * language subclass is loaded, so that must happen before DeviceListScreen builds its commands
 * from them.
 */
package de.brivenix.webCam;

/**
 * The labels of the UI; a language's subclass fills them when it is loaded.
 */
public abstract class UiTexts {
    public static String connectionText;
    public static String appName;
    public static String registerText;
    public static String bluetoothText;
    public static String exitText;
    public static String codeText;
    public static String backText;
    public static String saveText;
    public static String selectText;
    public static String pairNewText;
    public static String deleteText;
    public static String deleteAllText;
    public static String foundDevicesText;
    public static String foundServicesText;
    public static String noDevicesText;
    public static String noServicesText;
    public static String entryExistsText;
    public static String searchText;
    public static String hintText;
    public static String photoText;
}
