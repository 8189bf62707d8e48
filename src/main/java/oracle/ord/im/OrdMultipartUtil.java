package oracle.ord.im;

class OrdMultipartUtil
{
  private final static String CONTENT_TYPE_HEADER = "Content-Type";
  private final static String MP_FORM_DATA_ENTITY = "multipart/form-data";

  /**
   * Converts a byte array to a string.  Note that the bytes are converted with
   * the high byte = 0.  That is each byte maps to a char in the range 0-255.
   *
   * @param data byte array to convert to string
   * @param offset offset within array
   * @param length bytes to convert
   * @return the string value
   */
  static String byteArrayToString(byte[] data, int offset, int length)
  {
    char[] ch = new char[length];
    for (int i = 0; i < length; i++)
      ch[i] = (char) (data[offset++] & 0xFF);
    return new String(ch);
  }

  /**
   * Converts a string to a byte array.  Only the lower byte of the string
   * is copied.
   */
  static byte[] stringToByteArray(String str)
  {
    byte[] data = new byte[str.length()];
    copyStringToByteArray(str, data, 0);
    return data;
  }

  /**
   * Copies a string to a byte array.  Only the lower byte of the string
   * is copied.
   */
  static void copyStringToByteArray(String str, byte[] data, int offset)
  {
    int ll = str.length();
    for (int i = 0; i < ll; i++)
      data[offset++] = (byte) str.charAt(i);
  }

  static boolean checkMultipartFormData( String contentType)
  {
    OrdMultipartHeader st;
    st = new OrdMultipartHeader(CONTENT_TYPE_HEADER, contentType, true);
    String en = st.getHeaderEntity( 0);
    if (en != null && en.equalsIgnoreCase( MP_FORM_DATA_ENTITY))
      return true;
    else
      return false;
  }
}
