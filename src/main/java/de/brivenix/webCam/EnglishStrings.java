/*
 * Fills the static label fields of UiTexts with English text. The assignments run when this class
 * is initialized, which happens when WebCam creates an instance. Because the fields are static,
 * whichever language class is initialized last decides every label.
 */
package de.brivenix.webCam;

final class EnglishStrings extends UiTexts {
    static {
        UiTexts.connectionText = "Connection";
        UiTexts.appName = "WebCam";
        UiTexts.registerText = "Register";
        UiTexts.bluetoothText = "Bluetooth";
        UiTexts.exitText = "Exit";
        UiTexts.codeText = "Code";
        UiTexts.backText = "Back";
        UiTexts.saveText = "Save";
        UiTexts.selectText = "Select";
        UiTexts.pairNewText = "New paired device";
        UiTexts.deleteText = "Delete";
        UiTexts.deleteAllText = "Delete all";
        UiTexts.foundDevicesText = "Found devices";
        UiTexts.foundServicesText = "Found services";
        UiTexts.noDevicesText = "No devices found";
        UiTexts.noServicesText = "No services found";
        UiTexts.entryExistsText = "Entry already exists";
        UiTexts.searchText = "Search";
        UiTexts.hintText = "Notification";
        UiTexts.photoText = "Photo";
    }
}
