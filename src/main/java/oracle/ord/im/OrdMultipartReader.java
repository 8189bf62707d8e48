package oracle.ord.im;

import java.io.IOException;

class OrdMultipartReader
{
  private OrdMultipartInputStream mpIn;
  private OrdMultipartBodyInputStream mpBodyIn;
  private byte[] dataBuf;
  private int dataLen;

  private final static int INITIAL_DATA_BUF_LEN = 128;	// bytes

  private final static int CR = 13; // ^M
  private final static int LF = 10; // ^J

  /**
   * Construct a new OrdMultipartReader.
   *
   * @param mpIn InputStream representing a multipart/form-data datastream
   * @param mpBodyIn BodyInputStream representing a multipart/form-data body part
   */
  OrdMultipartReader(OrdMultipartInputStream mpIn, 
                     OrdMultipartBodyInputStream mpBodyIn)
  {
    this.mpIn = mpIn;
    this.mpBodyIn = mpBodyIn;
    dataBuf = new byte[INITIAL_DATA_BUF_LEN];
    dataLen = 0;
  }

  /**
   * Reads the headers in a multipart/form-data body part stream and converts
   * each header to an OrdMultipartHeader object.
   * <P>
   *  There can be multiple header lines in a body part stream.  A header line
   *  has the following format:
   *      <HeaderName>:<HeaderValue>\r\n
   *
   *  a series of headers terminated by a CRLF in the body part stream is
   *  called the headers section.  Each header line in the headers section
   *  is returned one at a time as an OrdMultipartHeader object.  The end
   *  of the headers section is determined when an empty line (CRLF) which
   *  signifies the end of the headers section.
   *
   * @param parseValue boolean value indicating if the header value should be
   *        parsed for additional entities
   * @return a header line in the form of an object, or null at the end of
   *         the headers section
   */
  OrdMultipartHeader readHeader( boolean parseValue)
    throws IOException
  {
    readLine();
    if (dataLen == 0)  // Empty line ends the headers section
      return null;     // No more headers to read

    // Got a header line, so, check that it is not the delimiter
    if (mpBodyIn.checkDelimiter( dataBuf, dataLen))
    {
      // delimeter found before end of headers section(empty line) was found
      throw new OrdHttpUploadException(107);
    }
    return new OrdMultipartHeader(dataBuf, dataLen, parseValue);
  }

  /**
   * Check if the current line in the multipart/form-data is a delimiter
   *
   * @return true if line is a delimiter
   *         false if it is not a delimiter
   */
  boolean readCheckDelimiter()
    throws IOException
  {
    readLine();
    return mpBodyIn.checkDelimiter(dataBuf, dataLen);
  }

  /**
   * Reads a line of the multipart/form-data datastream into the data
   * buffer, up to the first CRLF encountered.  The CRLF is not stored,
   * and the length of the line is left in dataLen.
   */
  private void readLine()
    throws IOException
  {
    dataLen = 0;
    while (true)
    {
      int c = mpIn.read();

      if (c == CR)
      {
        if (mpIn.read() != LF)
          // CR found, but no following LF CRLF not found
          throw new OrdHttpUploadException(109);
        break;
      }
      if (dataLen >= dataBuf.length)
        growDataBuf();
      dataBuf[dataLen++] = (byte) c;
    }
  }

  /**
   * Reads the body of the body part stream and returns it as a String.
   *
   * @param characterEncoding the character set encoding to be used to 
   *  convert the bytes of the body part to a String
   * @return the body of the body part stream as a String
   */
  String readBody(String characterEncoding)
    throws IOException
  {
    dataLen = 0;

    while (true)
    {
      if (dataLen >= dataBuf.length)
        growDataBuf();
      int chksz = mpBodyIn.read(dataBuf, dataLen, dataBuf.length - dataLen);
			if (chksz <= 0)
        break;
			dataLen += chksz;
    }

		if (characterEncoding == null)
		  return OrdMultipartUtil.byteArrayToString(dataBuf, 0, dataLen);
		else
		  return new String(dataBuf, 0, dataLen, characterEncoding);
	}

  private void growDataBuf()
  {
    byte[] newBuf = new byte[dataBuf.length*2];
    System.arraycopy(dataBuf, 0, newBuf, 0, dataLen);
    dataBuf = newBuf;
  }
}
