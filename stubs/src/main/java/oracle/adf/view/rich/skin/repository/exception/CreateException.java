// Stand-in for the ADF Faces skin repository (not served by any registry): a skin that could not be created.
package oracle.adf.view.rich.skin.repository.exception;

/**
 * A skin could not be created, for the given reason.
 */
public class CreateException extends Exception
{
  public enum Reason
  {
    DUPLICATE_SKIN,
    INVALID_OPTIONS,
    STORAGE_FAILURE
  }

  public CreateException(Reason reason, String message, Throwable cause)
  {
    super(message, cause);
    _reason = reason;
  }

  public Reason getReason()
  {
    return _reason;
  }

  private final Reason _reason;
  private static final long serialVersionUID = 1L;
}
