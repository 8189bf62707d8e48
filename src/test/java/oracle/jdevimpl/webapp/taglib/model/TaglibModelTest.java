/*
 * Parses a JSP tag library descriptor and a facelet tag library, each written to a temporary file,
 * through their read-only readers. It checks the model objects that come back: library identity,
 * version, tags in document order, attributes, and the tag kind of each facelet tag. The second
 * test rewrites parts of both files so that text is split by a CDATA section, and checks that the
 * pieces are read back as one string.
 */
package oracle.jdevimpl.webapp.taglib.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;

import oracle.jdeveloper.webapp.taglib.facelets.model.FaceletTaglib;
import oracle.jdeveloper.webapp.taglib.model.Attribute;
import oracle.jdeveloper.webapp.taglib.model.Tag;
import oracle.jdeveloper.webapp.taglib.model.Taglib;
import oracle.jdevimpl.webapp.taglib.facelets.model.ReadOnlyFaceletTaglib;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TaglibModelTest {

  /**
   * A version 2.1 descriptor whose box tag has a description, a required deferred Integer value
   * and a title without a deferred value. The line tag has an empty body.
   */
  static final String TLD = """
      <?xml version="1.0" encoding="UTF-8"?>
      <taglib xmlns="http://java.sun.com/xml/ns/javaee" version="2.1">
        <tlib-version>1.0</tlib-version>
        <short-name>demo</short-name>
        <uri>http://example.com/demo</uri>
        <tag>
          <description>A box</description>
          <name>box</name>
          <tag-class>demo.BoxTag</tag-class>
          <body-content>JSP</body-content>
          <attribute>
            <name>value</name>
            <required>true</required>
            <deferred-value><type>java.lang.Integer</type></deferred-value>
          </attribute>
          <attribute>
            <name>title</name>
          </attribute>
        </tag>
        <tag>
          <name>line</name>
          <tag-class>demo.LineTag</tag-class>
          <body-content>empty</body-content>
        </tag>
      </taglib>
      """;

  /**
   * Version 2.0. The box tag declares a component with a renderer and an Integer attribute, while
   * the number tag declares only a converter, which makes the two tags different kinds.
   */
  static final String FACELET_TAGLIB = """
      <?xml version="1.0" encoding="UTF-8"?>
      <facelet-taglib xmlns="http://java.sun.com/xml/ns/javaee" version="2.0">
        <namespace>http://example.com/demo/facelets</namespace>
        <tag>
          <tag-name>box</tag-name>
          <component>
            <component-type>demo.Box</component-type>
            <renderer-type>demo.BoxRenderer</renderer-type>
          </component>
          <attribute>
            <name>value</name>
            <required>true</required>
            <type>java.lang.Integer</type>
          </attribute>
        </tag>
        <tag>
          <tag-name>number</tag-name>
          <converter><converter-id>demo.Number</converter-id></converter>
        </tag>
      </facelet-taglib>
      """;

  @TempDir
  Path dir;

  @Test
  void readsTheTagsAndAttributesOfATldAndOfAFaceletTaglib() throws Exception {
    // The reader takes a URL, so the written file's path is turned into one.
    Taglib taglib = ReadOnlyTaglib.create(write("demo.tld", TLD).toUri().toURL());
    assertEquals("http://example.com/demo", taglib.getUri());
    assertEquals("demo", taglib.getShortName());
    // The version attribute "2.1" of the taglib element is reported as the constant
    // SCHEMA_LOCATION_2_1.
    assertEquals(Taglib.SCHEMA_LOCATION_2_1, taglib.getDescriptorVersion());
    assertEquals(2, taglib.getTags().size());
    // getTags hands back untyped elements in document order, hence the cast and the index 0 for
    // box.
    Tag box = (Tag) taglib.getTags().get(0);
    assertEquals("box", box.getName());
    assertEquals("demo.BoxTag", box.getTagClass());
    assertEquals("A box", box.getDescription());
    Attribute value = (Attribute) box.getAttributes().get(0);
    assertEquals("value", value.getName());
    // The required flag stays text: "true", not a Boolean.
    assertEquals("true", value.getRequired());
    assertEquals("java.lang.Integer", value.getDeferredValue().getType());
    Attribute title = (Attribute) box.getAttributes().get(1);
    assertEquals("title", title.getName());
    // An attribute without a deferred-value element gives null here rather than an empty object.
    assertNull(title.getDeferredValue());
    assertEquals("empty", ((Tag) taglib.getTags().get(1)).getBodyContent());

    FaceletTaglib faceletTaglib = ReadOnlyFaceletTaglib.create(write("demo.taglib.xml", FACELET_TAGLIB).toUri().toURL());
    assertEquals("http://example.com/demo/facelets", faceletTaglib.getNamespace());
    // The facelet version "2.0" is reported as the int constant VERSION_2_0.
    assertEquals(FaceletTaglib.VERSION_2_0, faceletTaglib.getVersionInt());
    // The facelets model has its own Tag and Attribute types whose names clash with the imported
    // descriptor types, so they are fully qualified.
    oracle.jdeveloper.webapp.taglib.facelets.model.Tag faceletBox =
        (oracle.jdeveloper.webapp.taglib.facelets.model.Tag) faceletTaglib.getTags().get(0);
    // A tag holding a component element counts as a component tag, and one holding a converter
    // element as a converter tag, as checked below.
    assertEquals(oracle.jdeveloper.webapp.taglib.facelets.model.Tag.TagType.COMPONENT_TYPE, faceletBox.getTagType());
    assertEquals("demo.Box", faceletBox.getComponent().getComponentType());
    assertEquals("demo.BoxRenderer", faceletBox.getComponent().getRendererType());
    oracle.jdeveloper.webapp.taglib.facelets.model.Attribute faceletValue =
        (oracle.jdeveloper.webapp.taglib.facelets.model.Attribute) faceletBox.getAttributes().get(0);
    assertEquals("value", faceletValue.getName());
    assertEquals("java.lang.Integer", faceletValue.getType());
    assertEquals(oracle.jdeveloper.webapp.taglib.facelets.model.Tag.TagType.CONVERTER_TYPE,
        ((oracle.jdeveloper.webapp.taglib.facelets.model.Tag) faceletTaglib.getTags().get(1)).getTagType());
  }

  @Test
  void textSplitByACdataSectionIsKeptWhole() throws Exception {
    // The description becomes "A <![CDATA[<box>]]> tag", which the parser sees as the pieces "A ",
    // "<box>" and " tag". All three must be joined to give "A <box> tag"; taking only the first
    // would leave "A ".
    Taglib taglib = ReadOnlyTaglib.create(write("cdata.tld",
        TLD.replace("A box", "A <![CDATA[<box>]]> tag")).toUri().toURL());
    assertEquals("A <box> tag", ((Tag) taglib.getTags().get(0)).getDescription());

    // "java.lang.Integer" occurs once in the facelet file, in the attribute type, so only that
    // type is split into "java.util.Map" and a CDATA part.
    FaceletTaglib faceletTaglib = ReadOnlyFaceletTaglib.create(write("cdata.taglib.xml",
        FACELET_TAGLIB.replace("java.lang.Integer", "java.util.Map<![CDATA[<String, Integer>]]>")).toUri().toURL());
    oracle.jdeveloper.webapp.taglib.facelets.model.Tag faceletBox =
        (oracle.jdeveloper.webapp.taglib.facelets.model.Tag) faceletTaglib.getTags().get(0);
    assertEquals("java.util.Map<String, Integer>",
        ((oracle.jdeveloper.webapp.taglib.facelets.model.Attribute) faceletBox.getAttributes().get(0)).getType());
  }

  private Path write(String name, String content) throws Exception {
    // Creates or overwrites the named file in the test's temporary folder, with surrounding
    // whitespace stripped.
    return Files.writeString(dir.resolve(name), content.strip());
  }
}
