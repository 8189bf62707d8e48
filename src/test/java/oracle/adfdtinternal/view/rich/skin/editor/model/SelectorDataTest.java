/*
 * Checks that resetting an edited variant of a PixelUnit key restores that variant's own default
 * of 6px, not the key's base default of 4px. The overview is written to a temporary file and read
 * with the JDK's parser, then the globalArea value is changed in place to 9 pixels through the
 * object the model returns and reset.
 */
package oracle.adfdtinternal.view.rich.skin.editor.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import oracle.adfdtinternal.view.rich.skin.editor.metadata.OverviewMetadata;
import oracle.adfdtinternal.view.rich.skin.editor.metadata.type.PixelUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SelectorDataTest {

  private static final String OVERVIEW =
      "<overview xmlns='http://xmlns.oracle.com/adf/faces/skinning/overview'><keys>"
    + "<key name='gap'><property>padding</property><type>" + PixelUnit.class.getName() + "</type>"
    + "<default>4px</default><skinSelectors><selector>.AFGap</selector></skinSelectors>"
    + "<variants group='area'><variant name='globalArea'><default>6px</default></variant></variants></key>"
    + "</keys></overview>";

  /** Read with the JDK's own parser, as in SkinCssGeneratorTest. */
  private static OverviewMetadata metadata(Path file) throws Exception {
    String property = "javax.xml.parsers.DocumentBuilderFactory";
    // The earlier value of the parser property is restored, or cleared if there was none, so other
    // tests see it unchanged.
    String before = System.setProperty(property, "com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl");
    try {
      return new OverviewMetadata(List.of(file.toUri().toURL()));
    } finally {
      if (before == null)
        System.clearProperty(property);
      else
        System.setProperty(property, before);
    }
  }

  @Test
  void resettingAnEditedVariantRestoresItsDefault(@TempDir Path dir) throws Exception {
    OverviewMetadata om = metadata(Files.writeString(dir.resolve("overview.xml"), OVERVIEW));
    SelectorData gap = new SkinModel(om).get("gap");

    ((PixelUnit) gap.getVariantValue("globalArea")).setPixels(9);
    // The edit changed the PixelUnit the model holds in place, so the reset has to bring back the
    // default value; the assertion compares by equality with a new PixelUnit of 6px, not by
    // identity.
    gap.resetToDefault("globalArea");

    assertEquals(new PixelUnit("6px"), gap.getVariantValue("globalArea"));
  }
}
