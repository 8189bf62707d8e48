/*
 * Serializable holder for a preview page's id, display name and preview URI. The constructor
 * stores each value as given, null included, and the final fields keep those values fixed
 * afterwards.
 */
package oracle.adf.view.rich.skin.editor.framework.plugin;

import java.io.Serializable;

public class PreviewPage implements Serializable
{
  public PreviewPage(
    String id,
    String displayName,
    String previewUri)
  {
    _id = id;
    _displayName = displayName;
    _previewUri = previewUri;
  }

  public String getId()
  {
    return _id;
  }

  public String getDisplayName()
  {
    return _displayName;
  }
  
  public String getPreviewUri()
  {
    return _previewUri;   
  }

  private final String _id;
  private final String _displayName;
  private final String _previewUri;

  /**
   * Keeps the serialized form's version fixed for this class.
   */
  private static final long serialVersionUID = 1L;
}
