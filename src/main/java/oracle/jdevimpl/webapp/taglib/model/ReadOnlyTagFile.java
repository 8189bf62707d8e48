/*
 * Presents a tag file from a parsed map as a read-only TagFile: name, path and example are cast
 * from fixed keys and are null when absent. Setters always throw, and the key getters return the
 * same keys the base class uses.
 */
package oracle.jdevimpl.webapp.taglib.model;

import oracle.jdeveloper.webapp.taglib.model.TagFile;

public class ReadOnlyTagFile extends AbstractReadOnlyElement implements TagFile {
    private static final String msgUpdateMethodsNotSupported =
      "update methods not supported in ReadOnlyTagFile";

	public void setName(String name) {
      throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
	}

	public void setPath(String path) {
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
      return (String) data.get("NAME_KEY");
	}

	public String getPath() {
      return (String) data.get("TAGFILE_PATH");
	}

	public String getExample() {
      return (String) data.get("EXAMPLE_KEY");
	}
}
