/*
 * Declares one lookup that turns a list of task ids into a map of keys.
 */
package oracle.adf.view.faces.bi.model;

import java.util.HashMap;
import java.util.List;

import oracle.javatools.annotations.Concealed;

@Concealed
public interface TaskKey
{
  HashMap<String, Object> getKeys(List<String> ids);
}
