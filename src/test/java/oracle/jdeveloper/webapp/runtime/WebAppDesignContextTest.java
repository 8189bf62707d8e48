/*
 * Writes a tag library descriptor and a faces-config file to a temporary folder and builds a
 * design context from their URLs before each test. One test checks the grammar derived from the
 * descriptor for its namespace: which tags exist, which attributes they take, whether those
 * attributes are required, what values they accept and what body they allow. The other checks the
 * tag mapper, which links component classes, component types and renderer types from both files to
 * qualified tag names.
 */
package oracle.jdeveloper.webapp.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.faces.webapp.UIComponentELTag;

import oracle.bali.xml.grammar.AttributeDef;
import oracle.bali.xml.grammar.ComplexType;
import oracle.bali.xml.grammar.ContentGroup;
import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.grammar.Grammar;
import oracle.bali.xml.grammar.GrammarException;
import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.grammar.Wildcard;
import oracle.jdeveloper.faces.metadata.FacesTagMapper;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WebAppDesignContextTest {

  /**
   * Must equal the uri element of the descriptor, since the grammar and the mapper are both looked
   * up by it.
   */
  static final String NS = "http://example.com/demo";

  /**
   * The box tag has a JSP body, a required deferred Integer value and an optional title. The line
   * tag has an empty body, so the two give different content models.
   */
  static final String TLD = """
      <?xml version="1.0" encoding="UTF-8"?>
      <taglib xmlns="http://java.sun.com/xml/ns/javaee" version="2.1">
        <tlib-version>1.0</tlib-version>
        <short-name>demo</short-name>
        <uri>http://example.com/demo</uri>
        <tag>
          <name>box</name>
          <tag-class>oracle.jdeveloper.webapp.runtime.WebAppDesignContextTest$BoxTag</tag-class>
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
          <tag-class>javax.servlet.jsp.tagext.TagSupport</tag-class>
          <body-content>empty</body-content>
        </tag>
      </taglib>
      """;

  /**
   * Ties the component type demo.Box to the class demo.BoxComponent, which lets the mapper answer
   * in both directions.
   */
  static final String FACES_CONFIG = """
      <?xml version="1.0" encoding="UTF-8"?>
      <faces-config xmlns="http://xmlns.jcp.org/xml/ns/javaee" version="2.2">
        <component>
          <component-type>demo.Box</component-type>
          <component-class>demo.BoxComponent</component-class>
          <property>
            <property-name>value</property-name>
            <property-class>java.lang.Integer</property-class>
          </property>
        </component>
      </faces-config>
      """;

  /** The JSP tag of the box component. */
  public static class BoxTag extends UIComponentELTag {
    /**
     * The descriptor names this class for box. The component and renderer types it returns are
     * what the mapper pairs with the box tag.
     */
    @Override
    public String getComponentType() {
      return "demo.Box";
    }

    @Override
    public String getRendererType() {
      return "demo.BoxRenderer";
    }
  }

  /**
   * JUnit gives each test a fresh folder, so the files are rewritten every time.
   */
  @TempDir
  Path dir;

  WebAppDesignContext context;

  @BeforeEach
  void createContext() throws Exception {
    // strip drops the text block's trailing line break and any whitespace around it before the
    // file is written.
    URL tld = Files.writeString(dir.resolve("demo.tld"), TLD.strip()).toUri().toURL();
    URL facesConfig = Files.writeString(dir.resolve("faces-config.xml"), FACES_CONFIG.strip()).toUri().toURL();
    // The context is built anew before each test from the two file URLs, so no state carries over
    // between tests.
    context = WebAppDesignContextFactory.createWebAppDesignContext(List.of(tld), List.of(facesConfig));
  }

  @Test
  void grammarTellsWhichTagsAndAttributesAreAllowed() throws Exception {
    Grammar grammar = context.getGrammarProvider().getGrammarForNamespace(NS);
    ElementDef box = grammar.getElementDefByName("box");
    assertNotNull(box);
    assertNull(grammar.getElementDefByName("circle"));

    AttributeDef value = box.getAttributeDefByName("value");
    assertTrue(value.isRequired());
    // A deferred Integer accepts an EL expression and integer text alike, but rejects "twelve"
    // with GrammarException.
    value.getType().validateValue("#{bean.count}");
    value.getType().validateValue("12");
    assertThrows(GrammarException.class, () -> value.getType().validateValue("twelve"));
    assertFalse(box.getAttributeDefByName("title").isRequired());
    assertNull(box.getAttributeDefByName("color"));

    // A JSP body allows any content, which shows up as a Wildcard in the box tag's content group.
    ContentGroup boxContent = ((ComplexType) box.getType()).getContent();
    assertTrue(boxContent.getComponents().stream().anyMatch(c -> c instanceof Wildcard));
    ElementDef line = grammar.getElementDefByName("line");
    // An empty body leaves the line tag's complex type with no content group at all.
    assertNull(((ComplexType) line.getType()).getContent());
  }

  @Test
  void tagMapperFindsTheTagOfAComponent() {
    FacesTagMapper mapper = context.getFacesTagMapper();
    assertTrue(mapper.isFacesTagLib(NS));
    // The component class is mapped back to its type through faces-config.
    assertEquals("demo.Box", mapper.getComponentType("demo.BoxComponent"));
    QualifiedName tag = mapper.getTagName("demo.Box", "demo.BoxRenderer");
    assertEquals(NS + ":box", tag.getQualifiedName());
    // Both the component type and the renderer type must match: the right type with another
    // renderer finds no tag.
    assertNull(mapper.getTagName("demo.Box", "other.Renderer"));
  }
}
