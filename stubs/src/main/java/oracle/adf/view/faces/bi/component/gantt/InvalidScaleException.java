// Stand-in for the DVT faces runtime (not served by any registry): a time scale a gantt does not know.
package oracle.adf.view.faces.bi.component.gantt;

/** Thrown for a time scale name or number that is not one of the gantt's scales. */
public class InvalidScaleException extends RuntimeException
{
  public InvalidScaleException(String message)
  {
    super(message);
  }

  private static final long serialVersionUID = 1L;
}
