// Stand-in for Oracle ADF Faces (not served by any registry): client data that cannot be decoded.
package oracle.adf.view.rich.datatransfer;

public class ParseException extends Exception
{
  public ParseException(String message)
  {
    super(message);
  }

  private static final long serialVersionUID = 1L;
}
