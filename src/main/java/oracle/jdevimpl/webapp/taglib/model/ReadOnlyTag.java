/*
 * Presents one tag from a parsed map as a read-only Tag. Scalar getters cast Strings from fixed
 * keys and give null when absent. Nested variables and attributes come back as ReadOnlyElementList
 * views over the lists under "TAG_VARIABLE" and "TAG_ATTRIBUTE", so their elementType reports
 * ReadOnlyVariable and ReadOnlyAttribute. Every setter and create method throws
 * UnsupportedOperationException.
 */
package oracle.jdevimpl.webapp.taglib.model;

import java.util.List;

import oracle.jdeveloper.webapp.taglib.model.Attribute;
import oracle.jdeveloper.webapp.taglib.model.ElementList;
import oracle.jdeveloper.webapp.taglib.model.Tag;
import oracle.jdeveloper.webapp.taglib.model.Variable;

public class ReadOnlyTag extends AbstractReadOnlyElement implements Tag {
  private static final String msgUpdateMethodsNotSupported =
    "update methods not supported in ReadOnlyTag";

	public void setName(String name) {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
	}

	public void setTagClass(String tagClass) {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
	}

	public void setTeiClass(String teiClass) {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
	}

	public void setBodyContent(String bodyContent) {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
	}

	public void setSmallIcon(String smallIcon) {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
	}

	public void setLargeIcon(String largeIcon) {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
	}

	public void setExample(String example) {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
	}

	public void setDynamicAttributes(String dynamicAttributes) {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
	}

	public Attribute createAttribute() {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
	}

	public Variable createVariable() {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
	}

	public String getName() {
    return (String) data.get("NAME_KEY");
	}

	public String getTagClass() {
    return (String) data.get("TAG_TAGCLASS");
	}

	public String getTeiClass() {
    return (String) data.get("TAG_TEICLASS");
	}

	public String getBodyContent() {
    return (String) data.get("TAG_BODYCONTENT");
	}
  
  protected String getDisplayNameKey() {
      return "DISPLAYNAME";
  }

	public String getSmallIcon() {
    // Small and large icon paths are read straight from the tag's own map, apart from the icon
    // list the base class's getIcon reads.
    return (String) data.get("SMALLICON_KEY");
	}

	public String getLargeIcon() {
    return (String) data.get("LARGEICON_KEY");
	}
  
  protected String getDescriptionKey() {
      return "DESCRIPTION";
  }
  
  protected String getIconKey() {
      return "ICON_KEY";
  }

	public ElementList getVariables() {
    // A missing entry yields an empty list view; a non-List value throws ClassCastException.
    List variableAL = (List) data.get("TAG_VARIABLE");
		return new ReadOnlyElementList("variable", variableAL);
	}

	public ElementList getAttributes() {
    // Same handling for attributes; each item is returned as stored, without a cast.
    List attributeAL = (List) data.get("TAG_ATTRIBUTE");
		return new ReadOnlyElementList("attribute", attributeAL);
	}

	public String getExample() {
    return (String) data.get("EXAMPLE_KEY");
	}

	public String getDynamicAttributes() {
    return (String) data.get("TAG_DYNAMICATTRIBUTES");
	}
}
