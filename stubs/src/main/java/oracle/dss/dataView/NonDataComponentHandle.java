// Stand-in for the BI view runtime (not served by any registry): a part of a view that shows no data (a title, a legend...).
package oracle.dss.dataView;

/** A part of a view that shows no data. */
public class NonDataComponentHandle extends ComponentHandle
{
  public NonDataComponentHandle(int componentId, String name, Object source)
  {
    super(componentId, name, source);
  }

  private static final long serialVersionUID = 1L;
}
