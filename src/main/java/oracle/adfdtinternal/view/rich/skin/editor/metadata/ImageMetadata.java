/*
 * Parses the image element of an overview key into a type, an optional pixel size and usage text,
 * all fixed at construction. OverviewMetadata builds one for each key that has the element, and
 * keys without it share their prototype's instance.
 */
package oracle.adfdtinternal.view.rich.skin.editor.metadata;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * Contains metadata hints about images.
 */
public class ImageMetadata implements Serializable
{
  public enum ImageType
  {
    COMPONENT, ANIMATION, STATUS, OTHER
  };

  public ImageType getType()
  {
    return _type;
  }

  /**
   * Gets the height of the image.
   * @return -1 for no height specified
   */
  public int getHeight()
  {
    return _height;
  }

  /**
   * Gets the width of the image.
   * @return -1 for no width specified
   */
  public int getWidth()
  {
    return _width;
  }
  
  public String getUsages()
  {
    return _usages;
  }

  ImageMetadata(Element imageMd)
  {
    // Matching is exact and case-sensitive, so "Component" or a missing attribute both yield
    // OTHER.
    String type = OverviewMetadata.__getAttributeValue(imageMd, "type");
    ImageType imgType = ImageType.OTHER;
    if ("component".equals(type))
      imgType = ImageType.COMPONENT;
    else if ("animation".equals(type))
      imgType = ImageType.ANIMATION;
    else if ("status".equals(type))
      imgType = ImageType.STATUS;
    _type = imgType;
    String heightStr = OverviewMetadata.__getAttributeValue(imageMd, "height");
    // -1 means no height and is kept when the attribute is absent or not an integer: "12px" gives
    // -1, while "-5" is kept as -5.
    int height = -1;
    if (heightStr != null)
    {
      try
      {
        height = Integer.parseInt(heightStr);
      }
      catch (NumberFormatException ae)
      {
      }
    }
    _height = height;
    
    String widthStr = OverviewMetadata.__getAttributeValue(imageMd, "width");
    int width = -1;
    if (widthStr != null)
    {
      try
      {
        width = Integer.parseInt(widthStr);
      }
      catch (NumberFormatException ae)
      {
      }
    }
    _width = width;
    
    
    // Usages come from a child element's text, not from an attribute, and are the empty string
    // rather than null when that text is missing or blank.
    _usages = OverviewMetadata.__getValue(imageMd, "usages", "");
  }

  private final ImageType _type;
  private final int _height;
  private final int _width;
  private final String _usages;
}
