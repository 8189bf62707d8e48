// Stand-in for Oracle Multimedia's upload messages (ordim, not served by any registry): texts written from the callers.
package oracle.ord.im;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * The upload messages, by number; {0} is the detail a caller hands in.
 */
class OrdHttpMessage {

  private static final Map<Integer, String> MESSAGES = new HashMap<Integer, String>();

  static {
    MESSAGES.put(1, "No servlet request has been set");
    MESSAGES.put(3, "The contents of the uploaded file are no longer available");
    MESSAGES.put(5, "Unexpected end of the multipart/form-data stream");
    MESSAGES.put(7, "The form data has not been parsed");
    MESSAGES.put(8, "The form data has been released");
    MESSAGES.put(9, "The media object is null");
    MESSAGES.put(10, "The media object has no database connection");
    MESSAGES.put(11, "The BLOB is null");
    MESSAGES.put(101, "No boundary in the content type: {0}");
    MESSAGES.put(102, "The multipart/form-data stream holds no body part");
    MESSAGES.put(103, "A body part has no header");
    MESSAGES.put(104, "Expected a Content-Disposition header: {0}");
    MESSAGES.put(105, "Invalid Content-Disposition header: {0}");
    MESSAGES.put(106, "Unexpected header before the value of a form field: {0}");
    MESSAGES.put(107, "Boundary found before the end of the headers");
    MESSAGES.put(108, "Invalid header: {0}");
    MESSAGES.put(109, "Carriage return not followed by a line feed");
    MESSAGES.put(110, "Unexpected character after a boundary: {0}");
    MESSAGES.put(111, "Cannot create a temporary file");
  }

  static String getMessage(int number) {
    return getMessage(number, null);
  }

  static String getMessage(int number, String detail) {
    String text = MESSAGES.get(number);
    if (text == null)
      return "Upload error " + number + (detail == null ? "" : ": " + detail);
    return MessageFormat.format(text, detail);
  }
}
