/*
 * Checks the CSS that SkinCssGenerator writes for skin values changed from their defaults. An
 * overview document is written to a temporary file and read into OverviewMetadata, a SkinModel is
 * built from it and some values are set, and changed() turns every differing value into a
 * SaveModule, ordered by key position. generate() runs the generator with a creation context whose
 * pre builder holds a fixed header, decodes the output as UTF-8 and turns line separators into \n
 * so the expected text matches on any platform.
 */
package oracle.adfdtinternal.view.rich.skin.editor.generation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.adf.view.rich.skin.editor.framework.generation.SkinCreationContext;
import oracle.adfdtinternal.view.rich.skin.editor.metadata.OverviewKey;
import oracle.adfdtinternal.view.rich.skin.editor.metadata.OverviewMetadata;
import oracle.adfdtinternal.view.rich.skin.editor.metadata.Variant;
import oracle.adfdtinternal.view.rich.skin.editor.model.SelectorData;
import oracle.adfdtinternal.view.rich.skin.editor.model.SkinModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SkinCssGeneratorTest {

  private static final String OVERVIEW =
      "<overview xmlns='http://xmlns.oracle.com/adf/faces/skinning/overview'><keys>"
    + "<key name='brandColor'><property>background-color</property><type>java.awt.Color</type>"
    + "<default>#ffffff</default><skinSelectors>"
    + "<selector>.AFBrand</selector>"
    + "<selector type='alias'>.AFBrandColor:alias</selector>"
    + "<selector colorDelta='0%,0%,-50%' propertyOverride='border-color'>.AFBrandBorder</selector>"
    + "<selector type='preview'>.PreviewOnly</selector>"
    + "<selector type='ignore'>.Ignored</selector>"
    + "</skinSelectors><variants group='area'><variant name='globalArea'/></variants></key>"
    + "<key name='logo'><property>background-image</property><default>none</default><skinSelectors>"
    + "<selector atRule='@media print' propertyAddition='list-style-image'>.AFLogo</selector>"
    + "</skinSelectors></key>"
    + "<key name='unchanged'><property>color</property><default>red</default><skinSelectors>"
    + "<selector>.AFText</selector></skinSelectors></key>"
    + "</keys></overview>";

  /** The save modules of the values that differ from their defaults, as a skinning session saves them. */
  private static List<SaveModule> changed(SkinModel model) {
    List<SaveModule> modules = new ArrayList<>();
    for (Map.Entry<String, SelectorData> e : model.entrySet()) {
      SelectorData data = e.getValue();
      OverviewKey key = data.getOverviewKey();
      // A base value counts only when it is set and differs from its default, so an untouched key
      // yields no module.
      if (data.getBaseValue() != null && !data.getBaseValue().equals(data.getDefaultBaseValue()))
        modules.add(new SaveModule(key, null, data.getBaseValue()));
      // Each variant of the key is checked the same way and gets its own module carrying that
      // Variant.
      for (Object o : key.getVariants()) {
        Variant v = (Variant) o;
        Object value = data.getVariantValue(v.getName());
        if (value != null && !value.equals(data.getDefaultVariantValue(v.getName())))
          modules.add(new SaveModule(key, v, value));
      }
    }
    // Modules are gathered in the model's entry order; sorting by key position puts them in the
    // order the keys stand in the overview.
    modules.sort((a, b) -> a.getOverviewKey().getPosition() - b.getOverviewKey().getPosition());
    return modules;
  }

  /**
   * The overview metadata of the file, read with the JDK's own parser as in the server: the test class path
   * also holds Oracle's XML parser (a provided library), which would otherwise be picked.
   */
  private static OverviewMetadata metadata(Path file) throws Exception {
    String property = "javax.xml.parsers.DocumentBuilderFactory";
    // setProperty returns the earlier value; the finally block clears the property if there was
    // none and restores it otherwise, so later code in the same JVM sees the setting it had.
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

  private static String generate(SkinModel model, boolean preview) throws Exception {
    // Current and default lookups return null for every key and selector; the post builder starts
    // empty, while the pre builder holds the header the expected text begins with.
    SkinCreationContext context = new SkinCreationContext(preview) {
      private final StringBuilder pre = new StringBuilder("/* skin */\n");
      private final StringBuilder post = new StringBuilder();

      public String getCurrentValue(String key, String selector) {
        return null;
      }

      public String getDefaultValue(String key, String selector) {
        return null;
      }

      public StringBuilder getPreStringBuilder() {
        return pre;
      }

      public StringBuilder getPostStringBuilder() {
        return post;
      }
    };
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new SkinCssGenerator(context, changed(model)).generate(out);
    return out.toString(StandardCharsets.UTF_8).replace(System.lineSeparator(), "\n");
  }

  @Test
  void changedValuesAreWrittenUnderTheirSelectors(@TempDir Path dir) throws Exception {
    Path overview = Files.writeString(dir.resolve("overview.xml"), OVERVIEW);
    SkinModel model = new SkinModel(metadata(overview));
    // Sets the base colour to #336699, the globalArea variant to black and the logo to an image
    // path; unchanged keeps its default and so adds nothing.
    model.get("brandColor").setBaseValue(new Color(0x336699));
    model.get("brandColor").setVariantValue("globalArea", Color.BLACK);
    model.get("logo").setBaseValue("images/logo.png");

    // The variant is written on the same selectors with [theme='dark'], except the alias, which
    // gets only its base line; the border selector writes border-color instead of
    // background-color, with black still #000000 after its delta. .PreviewOnly and .Ignored are
    // absent, and the logo is wrapped in url('...') for both its own property and the added
    // list-style-image.
    String saved = "/* skin */\n"
        + ".AFBrand {\n  background-color: #336699;}\n"
        + ".AFBrandColor:alias {\n  background-color: #336699;}\n"
        + ".AFBrandBorder {\n  border-color: #09111a;}\n"
        + ".AFBrand[theme='dark'] {\n  background-color: #000000;}\n"
        + ".AFBrandBorder[theme='dark'] {\n  border-color: #000000;}\n"
        + "@media print { .AFLogo {\n  background-image: url('images/logo.png');"
        + "  list-style-image: url('images/logo.png');} } \n";
    assertEquals(saved, generate(model, false));
    // With the preview flag on, the preview-only selector is also written with the base value.
    assertTrue(generate(model, true).contains(".PreviewOnly {\n  background-color: #336699;}\n"));
  }
}
