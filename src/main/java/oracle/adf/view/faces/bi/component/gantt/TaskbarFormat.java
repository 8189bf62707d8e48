/*
 * Describes how one kind of Gantt task bar is drawn: a label plus either skin style classes, a
 * fill color with pattern and border, or images, along with a height, shape offsets and a
 * connector style class. Each public constructor fills only the fields for one styling approach
 * and leaves the rest null or at their field defaults, so a renderer has to check which group is
 * set. getInstance builds the style-class form from a single style name, and the setters let
 * callers adjust a format after it is built.
 */
package oracle.adf.view.faces.bi.component.gantt;

import java.io.Serializable;

import oracle.javatools.annotations.Concealed;

public class TaskbarFormat
  implements Serializable
{
  @Deprecated
  public TaskbarFormat(String label, String styleClass, boolean stacked)
  {
    m_label = label;
    m_middleStyleClass = styleClass;
    m_isStacked = stacked;
  }

  @Deprecated
  public TaskbarFormat(String label, String middleColor, String middlePattern, String middleStroke, boolean stacked)
  {
    m_label = label;
    m_fillColor = middleColor;
    // A null fill color is replaced with "000000", so formats built through the color constructors
    // never start with a null fill color; setFillColor does not apply this default.
    if(m_fillColor == null)
    {
      m_fillColor = "000000";
    }
    m_fillImagePattern = middlePattern;
    m_borderColor = middleStroke;
    m_isStacked = stacked;
  }

  public TaskbarFormat(String label, String styleClass, String travelStyleClass)
  {
    m_label = label;
    m_middleStyleClass = styleClass;
    // The second style class is stored as the startup class, which getStartupStyleClass returns;
    // height stays at the field default of 12.
    m_startupStyleClass = travelStyleClass;
  }

  public TaskbarFormat(String label, String leftStyleClass, String middleStyleClass, String rightStyleClass)
  {
    m_label = label;
    m_leftStyleClass = leftStyleClass;
    m_middleStyleClass = middleStyleClass;
    m_rightStyleClass = rightStyleClass;
  }

  public TaskbarFormat(String label, String middleColor, String middlePattern, String middleStroke, int height)
  {
    m_label = label;
    m_fillColor = middleColor;

    if (m_fillColor == null)
    {
      m_fillColor = "000000";
    }
    m_fillImagePattern = middlePattern;
    m_borderColor = middleStroke;
    m_height = height;
  }

  public TaskbarFormat(String label, String middleImage, int height)
  {
    m_label = label;
    m_image = middleImage;
    m_height = height;
  }

  public TaskbarFormat(String label, String leftImage, String rightImage,
                       String middleColor, String middlePattern, String middleStroke, int height)
  {
    // Delegates to the color constructor first, so the fill color default and the height are
    // applied before the end images are added.
    this(label, middleColor, middlePattern, middleStroke, height);
    m_leftImage = leftImage;
    m_rightImage = rightImage;
  }

  public static TaskbarFormat getInstance(String label, String style)
  {
    // Each skin selector is the "af|dvt-gantt::" prefix plus the style name and a suffix; for a
    // style "x" the bar gets "af|dvt-gantt::x", travel "af|dvt-gantt::x-travel", linker
    // "af|dvt-gantt::x-linker" and label "af|dvt-gantt::x-label". A null style yields null rather
    // than a format.
    if (style != null)
    {
      TaskbarFormat format = new TaskbarFormat(label, "af|dvt-gantt::" + style,
                                               "af|dvt-gantt::" + style + "-travel");
      format.setLinker("af|dvt-gantt::" + style + "-linker");
      // Overrides the field default height of 12 for formats built from a style name.
      format.setHeight(13);
      format.setLabelStyleClass("af|dvt-gantt::" + style + "-label");
      // Only formats made here get a name; every constructor leaves it null.
      format.m_name = style;
      return format;
    }
    return null;
  }

  public String getName()
  {
    return m_name;
  }

  public String getLabelColor()
  {
    return m_labelColor;
  }

  public void setLabelColor(String labelColor)
  {
    m_labelColor = labelColor;
  }

  public String getLabelStyleClass()
  {
    return m_labelStyleClass;
  }

  public void setLabelStyleClass(String labelStyleClass)
  {
    m_labelStyleClass = labelStyleClass;
  }

  @Concealed
  public String getLabel()
  {
    return m_label;
  }

  public void setLabel(String label)
  {
    m_label = label;
  }

  @Concealed
  public String getStyleClass()
  {
    // Returns the same field as getMiddleStyleClass.
    return m_middleStyleClass;
  }

  @Concealed
  public String getStartupStyleClass()
  {
    return m_startupStyleClass;
  }

  @Concealed
  public String getLinker()
  {
    return m_linker;
  }

  @Concealed
  public void setLinker(String linker)
  {
    m_linker = linker;
  }

  public String getLeftStyleClass()
  {
    return m_leftStyleClass;
  }

  public String getMiddleStyleClass()
  {
    return m_middleStyleClass;
  }

  public String getRightStyleClass()
  {
    return m_rightStyleClass;
  }

  @Concealed
  public String getFillColor()
  {
    return m_fillColor;
  }

  public void setFillColor(String middleColor)
  {
    m_fillColor = middleColor;
  }

  public String getFillImagePattern()
  {
    return m_fillImagePattern;
  }

  public int getHeight()
  {
    return m_height;
  }

  @Concealed
  public void setHeight(int height)
  {
    m_height = height;
  }

  @Concealed
  public String getLeftImage()
  {
    return m_leftImage;
  }

  @Concealed
  public String getRightImage()
  {
    return m_rightImage;
  }

  @Concealed
  public String getBorderColor()
  {
    return m_borderColor;
  }

  public void setBorderColor(String borderColor)
  {
    m_borderColor = borderColor;
  }

  @Concealed
  public String getImage()
  {
    return m_image;
  }

  public void setLeftShapeOffset(int leftShapeOffset)
  {
    m_leftOffset = leftShapeOffset;
  }

  public int getLeftShapeOffset()
  {
    return m_leftOffset;
  }

  public void setRightShapeOffset(int rightShapeOffset)
  {
    m_rightOffset = rightShapeOffset;
  }

  public int getRightShapeOffset()
  {
    return m_rightOffset;
  }

  @Concealed
  public int getWidth()
  {
    // The same constant for every instance; no setter or constructor changes it.
    return WIDTH;
  }

  @Deprecated
  public boolean isStacked()
  {
    return m_isStacked;
  }

  @Deprecated
  public void setStacked(boolean stacked)
  {
    m_isStacked = stacked;
  }

  private String m_label;
  private String m_labelColor;
  private String m_startupStyleClass;
  private String m_middleStyleClass;
  private String m_leftStyleClass;
  private String m_rightStyleClass;
  private String m_linker;
  private String m_labelStyleClass;

  private String m_fillColor;
  private String m_fillImagePattern;
  private String m_borderColor;

  private String m_leftImage;
  private String m_rightImage;
  private String m_image;

  /**
   * Field defaults for any constructor that does not set them: left offset 0, right offset 1, and
   * height 12 unless a constructor or getInstance supplies one.
   */
  private int m_height = 12;
  private int m_leftOffset = 0;
  private int m_rightOffset = 1;
  private boolean m_isStacked = false;
  private String m_name;
  private static final long serialVersionUID = 1L;
  private static final int WIDTH = 20;
}
