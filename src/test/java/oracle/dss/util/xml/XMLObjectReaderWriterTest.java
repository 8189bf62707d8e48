/*
 * Round-trips XML text through XMLObjectReader and XMLObjectWriter and compares the result with
 * the input. The reader parses a string into a node tree. A writer built on a Writer sends its
 * output there, while one built with no argument is read back through toString. The tests cover
 * compact and indented output, a CharacterMap that replaces Series with S on writing and restores
 * it on reading, and the same mapping over fifty thousand repeated elements.
 */
package oracle.dss.util.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class XMLObjectReaderWriterTest {

  @Test
  void readsADocumentAndWritesItBack() throws Exception {
    String xml = "<?xml version=\"1.0\" ?>"
        + "<Graph type=\"bar\"><Title text=\"Sales &amp; Cost\"/><Series index=\"0\">East</Series></Graph>";
    ObjectNode node = new XMLObjectReader(xml).readObjectNode();

    StringWriter out = new StringWriter();
    new XMLObjectWriter(out).writeObjectNode(node);
    // Compact output matches the input exactly, including the XML declaration and the &amp; escape
    // written back from the parsed text.
    assertEquals(xml, out.toString());

    XMLObjectWriter pretty = new XMLObjectWriter();
    pretty.setIndentEnabled(true);
    // Indenting adds a newline after the declaration and two spaces per nesting level, with no
    // newline after the root's end tag.
    pretty.writeObjectNode(new XMLObjectReader(xml).readContainerNode());
    assertEquals("<?xml version=\"1.0\" ?>\n<Graph type=\"bar\">\n  <Title text=\"Sales &amp; Cost\"/>\n"
        + "  <Series index=\"0\">East</Series>\n</Graph>", pretty.toString());
  }

  @Test
  void characterMapIsAppliedOnWriteAndUndoneOnRead() throws Exception {
    CharacterMap map = new CharacterMap();
    map.getMappings().add(new CharacterMap.StringHolder("Series", "S"));
    String xml = "<?xml version=\"1.0\" ?><Graph><Series/></Graph>";

    XMLObjectWriter writer = new XMLObjectWriter();
    writer.writeObjectNode(new XMLObjectReader(xml).readObjectNode(), map);
    assertEquals("<?xml version=\"1.0\" ?><Graph><S/></Graph>", writer.toString());

    XMLObjectWriter back = new XMLObjectWriter();
    // Passing the same map to the reader undoes the replacement, so S is read back as Series.
    back.writeObjectNode(new XMLObjectReader(writer.toString()).readObjectNode(map));
    assertEquals(xml, back.toString());
  }

  @Test
  void characterMapCopesWithManyMatches() throws Exception {
    CharacterMap map = new CharacterMap();
    map.getMappings().add(new CharacterMap.StringHolder("Series", "S"));
    StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" ?><Graph>");
    for (int i = 0; i < 50000; i++)
      xml.append("<Series/>");
    xml.append("</Graph>");

    XMLObjectWriter writer = new XMLObjectWriter();
    writer.writeObjectNode(new XMLObjectReader(xml.toString()).readObjectNode(), map);
    assertEquals(xml.toString().replace("Series", "S"), writer.toString());

    XMLObjectWriter back = new XMLObjectWriter();
    back.writeObjectNode(new XMLObjectReader(writer.toString()).readObjectNode(map));
    assertEquals(xml.toString(), back.toString());
  }
}
