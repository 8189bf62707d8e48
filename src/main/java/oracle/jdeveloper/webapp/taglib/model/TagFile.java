/*
 * A displayable tag-file entry with name, path and example strings, produced by
 * Taglib.createTagFile.
 */
package oracle.jdeveloper.webapp.taglib.model;

public interface TagFile extends Displayable {
    String getName();

    void setName(String name);

    String getPath();

    void setPath(String path);

    String getExample();

    void setExample(String example);
}
