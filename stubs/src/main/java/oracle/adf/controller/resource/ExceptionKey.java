// Stand-in for Oracle ADF controller (not served by any registry): the keys of the controller's error messages.
package oracle.adf.controller.resource;

/**
 * An error of the controller, with its message.
 */
public enum ExceptionKey
{
  REQUEST_LOCK_NOT_LOCKED("The request lock is not locked"),
  REQUEST_LOCK_NOT_HELD_BY_CURRENT_REQUEST("The request lock is held by another request"),
  URL_REMOTE_ENCODE_FAILED("The URL could not be encoded");

  private ExceptionKey(String message)
  {
    _message = message;
  }

  public String getMessage()
  {
    return _message;
  }

  private final String _message;
}
