// Stand-in for JDeveloper's bali XML Schema grammar (not served by any registry): the global declarations of one schema document.
package oracle.bali.xml.grammar.schema;

import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.bali.xml.grammar.Annotation;
import oracle.bali.xml.grammar.AttributeDef;
import oracle.bali.xml.grammar.ContentGroup;
import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.grammar.Grammar;
import oracle.bali.xml.grammar.GrammarIdentifier;
import oracle.bali.xml.grammar.Type;

/** A grammar read from an XML Schema by OracleSchemaFactory: its global elements, attributes and types. */
public class OracleSchema implements Grammar
{
  OracleSchema(String targetNamespace, URL location)
  {
    _targetNamespace = targetNamespace;
    _location = location;
  }

  public String getName()
  {
    String path = _location == null ? "" : _location.getPath();
    return path.substring(path.lastIndexOf('/') + 1);
  }

  public String getTargetNamespace()
  {
    return _targetNamespace;
  }

  /**
   * Null in this stub even when the schema document holds an xs:annotation.
   */
  public Annotation getAnnotation()
  {
    return null;
  }

  public int getGrammarVariety()
  {
    return VARIETY_SCHEMA;
  }

  public GrammarIdentifier getGrammarIdentifier()
  {
    return GrammarIdentifier.getGrammarIdentifier(_targetNamespace,
                                                  _location == null ? null : _location.toExternalForm());
  }

  public URL getLocation()
  {
    return _location;
  }

  public Collection getElementDefs()
  {
    return Collections.unmodifiableCollection(_elements.values());
  }

  public ElementDef getElementDefByName(String elementName)
  {
    return _elements.get(elementName);
  }

  public Collection getAttributeDefs()
  {
    return Collections.unmodifiableCollection(_attributes.values());
  }

  public AttributeDef getAttributeDefByName(String attributeName)
  {
    return _attributes.get(attributeName);
  }

  public Collection getTypes()
  {
    return Collections.unmodifiableCollection(_types.values());
  }

  public Type getTypeByName(String typeName)
  {
    return _types.get(typeName);
  }

  /**
   * Named model groups and attribute groups are not kept in this stub, so these give an empty list
   * and null even when the schema defines xs:group or xs:attributeGroup.
   */
  public Collection getContentGroups()
  {
    return Collections.EMPTY_LIST;
  }

  public ContentGroup getContentGroupByName(String groupName)
  {
    return null;
  }

  public Collection getAttributeGroups()
  {
    return Collections.EMPTY_LIST;
  }

  final Map<String, ElementDef> _elements = new LinkedHashMap<String, ElementDef>();
  final Map<String, AttributeDef> _attributes = new LinkedHashMap<String, AttributeDef>();
  final Map<String, Type> _types = new LinkedHashMap<String, Type>();
  private final String _targetNamespace;
  private final URL _location;
}
