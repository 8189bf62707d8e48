// Stand-in for the ADF Faces skin repository (not served by any registry): a skin that could not be changed.
package oracle.adf.view.rich.skin.repository.exception;

/**
 * A skin, or the active skin, could not be changed.
 */
public class UpdateException extends Exception
{
  public UpdateException(String message, Throwable cause)
  {
    super(message, cause);
  }

  private static final long serialVersionUID = 1L;
}
