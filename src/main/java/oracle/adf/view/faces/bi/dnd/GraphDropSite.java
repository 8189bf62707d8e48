package oracle.adf.view.faces.bi.dnd;

import java.util.HashMap;

import oracle.javatools.annotations.Concealed;

/**
 * Information about a Graph drop point.
 */
public class GraphDropSite extends HashMap
{
/**
 * HashMap is serializable, so a fixed UID keeps the serialized form stable.
 */
private static final long serialVersionUID = 1L;
/**
 * The coordinates go into fields only. The constructor adds no map entries under X_VALUE_KEY or
 * Y_VALUE_KEY.
 */
@Concealed
  public GraphDropSite(Double oldX, Double oldY, Double newX, Double newY)
  {
    m_oldX = oldX;
    m_oldY = oldY;
    m_newX = newX;
    m_newY = newY;
  }

  /** Key name for X value - the value of the x coordinate */
  public static final String X_VALUE_KEY = "x";
  /** Key name for Y value - the value of the y coordinate */
  public static final String Y_VALUE_KEY = "y";
  /** @deprecated */
  @Deprecated
public Number getOldX()
  {  return m_oldX;}
  /** @deprecated */
  @Deprecated
public Number getOldY()
  {  return m_oldY;}
  /** @deprecated */
  @Deprecated
public Number getNewX()
  {  return m_newX;}
  /** @deprecated */
  @Deprecated
public Number getNewY()
  {  return m_newY;}
  private final Double  m_oldX;
  private final Double  m_oldY;
  private final Double  m_newX;
  private final Double  m_newY;
}
