/*
 * Checks that MapUtil.getResourceBundle answers in the locale of the view root: with German set,
 * key 26010 gives the German message, while a key that no bundle holds comes back as the key
 * itself. Closing TestFaces removes the installed context afterwards.
 */
package oracle.adf.view.faces.bi.component.geoMap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;
import java.util.ResourceBundle;

import oracle.adf.view.faces.bi.resource.geoMap.GeoMapBundle;

import org.junit.jupiter.api.Test;

import testsupport.TestFaces;

class GeoMapBundleLookupTest {

  @Test
  void findsTheMessageOfTheViewLocaleAndFallsBackToTheKey() {
    try (TestFaces faces = TestFaces.install("/map.xhtml")) {
      faces.viewRoot().setLocale(Locale.GERMAN);

      ResourceBundle bundle = MapUtil.getResourceBundle(GeoMapBundle.class.getName());

      assertTrue(bundle.getString("26010").startsWith("DVT-26010: Bei Mausklick"), bundle.getString("26010"));
      // no text of the key anywhere: the base bundle answers with the key
      assertEquals("26999", bundle.getString("26999"));
    }
  }
}
