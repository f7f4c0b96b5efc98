package de.brivenix.webCam;

/**
 * Loading this class runs the static block, filling the shared UiTexts fields with German labels;
 * an instance only has to be created once.
 */
final class GermanStrings extends UiTexts {
    static {
        // Every field of UiTexts is set here; a field left out would stay null wherever it is used
        // as a label.
        UiTexts.connectionText = "Verbindung";
        UiTexts.appName = "WebCam";
        UiTexts.registerText = "Registrieren";
        UiTexts.bluetoothText = "Bluetooth";
        UiTexts.exitText = "Beenden";
        UiTexts.codeText = "Code";
        UiTexts.backText = "Zurück";
        UiTexts.saveText = "Speichern";
        UiTexts.selectText = "Auswählen";
        UiTexts.pairNewText = "Neues gekoppeltes Gerät";
        UiTexts.deleteText = "Löschen";
        UiTexts.deleteAllText = "Alle löschen";
        UiTexts.foundDevicesText = "Gefundene Geräte";
        UiTexts.foundServicesText = "Gefundene Dienste";
        UiTexts.noDevicesText = "Keine Geräte gefunden";
        UiTexts.noServicesText = "Keine Dienste gefunden";
        UiTexts.entryExistsText = "Eintrag existiert bereits";
        UiTexts.searchText = "Suche";
        UiTexts.hintText = "Hinweis";
        UiTexts.photoText = "Foto";
    }
}
