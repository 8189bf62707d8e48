package oracle.ord.im;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

class OrdMultipartInputStream extends InputStream
{
  private BufferedInputStream postData;
  private int lengthRemaining;

  private final static int DEFAULT_BUF_SIZE = 32 * 1024; // 32K

  OrdMultipartInputStream(InputStream in, int contentLength)
  {
    int bufSize = DEFAULT_BUF_SIZE;
    if (bufSize > contentLength)
      bufSize = contentLength;
    postData = new BufferedInputStream(in, bufSize);
    lengthRemaining = contentLength;
  }

  /**
   * Overrides the read method of InputStream to read a single byte. 
   * When the entire multipart/form-data is read, it raises an 
   * OrdHttpUploadException. 
   * 
   * @return the byte read
   */
  public int read() throws IOException
  {
    int c = -1;
    if (lengthRemaining > 0)
    {
      c = postData.read();
      lengthRemaining--;
      if (c >= 0)
        return c;
    }
    throw new OrdHttpUploadException(5);
  }

  int getLengthRemaining()
  {
    return lengthRemaining;
  }

  public void close()
  {
    postData = null;
  }

}
