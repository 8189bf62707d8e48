package oracle.adf.view.faces.bi.dnd;

import oracle.javatools.annotations.Concealed;

/**
 * Information about a drop event when the data being dragged
 * is from a Map.
 */
public final class MapDragContext
{
/**
 * Coordinates are kept as given, so a getter returns null if null was passed in.
 */
@Concealed
public MapDragContext(
    Double x,
    Double y)
{
  m_x = x;
  m_y = y;
}
/**
 * The X coordinate of the pointer within the map.
 */
public Number getX()
{  return m_x;}
/**
 * The Y coordinate of the pointer within the map.
 */
public Number getY()
{  return m_y;}

private final Double m_x; 
private final Double m_y;
}
