/*
 * Starts with a German locale and checks that the page header and the register command use the
 * German labels.
 */
package de.brivenix.webCam;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GermanStartTest {
    @Test
    public void aGermanLocaleGivesTheGermanLabels() throws Exception {
        Phone.start("de-DE");
        assertEquals("Verbindung", ((BaseCanvas)Phone.current()).text);
        Phone.command("Registrieren");
        Phone.waitFor(() -> "Suche".equals(Phone.current().getTitle()));
    }
}
