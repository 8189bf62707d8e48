// The web-app tag library grammar model (JDeveloper's, for code insight in pages) reads a small tag
// library descriptor and lists the elements it allows and the attributes of each.
import java.nio.file.*;
import java.util.List;
import oracle.bali.xml.grammar.*;
import oracle.jdeveloper.webapp.runtime.*;

String tld = """
    <?xml version="1.0" encoding="UTF-8"?>
    <taglib xmlns="http://java.sun.com/xml/ns/javaee" version="2.1">
      <tlib-version>1.0</tlib-version>
      <short-name>bank</short-name>
      <uri>http://example.com/bank</uri>
      <tag>
        <name>account</name>
        <tag-class>javax.servlet.jsp.tagext.TagSupport</tag-class>
        <body-content>JSP</body-content>
        <attribute><name>number</name><required>true</required></attribute>
        <attribute><name>balance</name><deferred-value><type>java.math.BigDecimal</type></deferred-value></attribute>
        <attribute><name>title</name></attribute>
      </tag>
      <tag>
        <name>rate</name>
        <tag-class>javax.servlet.jsp.tagext.TagSupport</tag-class>
        <body-content>empty</body-content>
        <attribute><name>percent</name><required>true</required><deferred-value><type>java.lang.Double</type></deferred-value></attribute>
      </tag>
    </taglib>
    """;
Path file = Files.writeString(Files.createTempFile("bank", ".tld"), tld.strip());
WebAppDesignContext context = WebAppDesignContextFactory.createWebAppDesignContext(List.of(file.toUri().toURL()), List.of());
Grammar grammar = context.getGrammarProvider().getGrammarForNamespace("http://example.com/bank");
for (Object e : grammar.getElementDefs()) {
  ElementDef element = (ElementDef) e;
  ComplexType type = (ComplexType) element.getType();
  System.out.println("<" + element.getName() + ">" + (type.getContent() == null ? " (empty)" : " (has content)"));
  for (Object a : element.getAttributeDefs()) {
    AttributeDef attribute = (AttributeDef) a;
    System.out.println("  " + attribute.getName() + (attribute.isRequired() ? " (required)" : "")
        + ", type " + attribute.getType().getName());
  }
}
// the attribute types check the values a page gives
for (String value : List.of("#{loan.rate}", "12.5", "twelve")) {
  try {
    grammar.getElementDefByName("rate").getAttributeDefByName("percent").getType().validateValue(value);
    System.out.println("<rate percent=\"" + value + "\">: valid");
  } catch (GrammarException e) {
    System.out.println("<rate percent=\"" + value + "\">: not valid (" + e.getMessage() + ")");
  }
}
Files.delete(file);
/exit
