/*
 * Presents a taglib function from a parsed map as a read-only Function: name, class, signature and
 * example are cast from fixed keys and are null when absent. Setters always throw
 * UnsupportedOperationException, and the key getters return the same keys the base class uses.
 */
package oracle.jdevimpl.webapp.taglib.model;

import oracle.jdeveloper.webapp.taglib.model.Function;

public class ReadOnlyFunction extends AbstractReadOnlyElement implements Function {
  private static final String msgUpdateMethodsNotSupported =
    "update methods not supported in ReadOnlyFunction";

	public void setName(String name) {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
	}

	public void setFunctionClass(String functionClass) {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
	}

	public void setFunctionSignature(String functionSignature) {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
	}

	public void setExample(String example) {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
	}
  
  protected String getDescriptionKey() {
      return "DESCRIPTION";
  }
  
  protected String getDisplayNameKey() {
    return "DISPLAYNAME";
  }
  
  protected String getIconKey() {
      return "ICON_KEY";
  }

	public String getName() {
    // Same "NAME_KEY" entry that tags, tag files and attributes read for their names.
    return (String) data.get("NAME_KEY");
	}

	public String getFunctionClass() {
    return (String) data.get("FUNCTION_CLASS");
	}

	public String getFunctionSignature() {
    // The signature text is returned exactly as stored; it isn't parsed here.
    return (String) data.get("FUNCTION_SIGNATURE");
	}

	public String getExample() {
    return (String) data.get("EXAMPLE_KEY");
	}
}
