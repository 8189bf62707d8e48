package oracle.ord.im;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the body of one part, ending just before the CR LF "--" boundary that follows it.
 */
class OrdMultipartBodyInputStream extends InputStream
{
  private OrdMultipartInputStream mpIn;

  private byte[] delimiter;
  private int delimiterLen;
  private int delimiterOffset;
  private int delimiterMatched;
  private int lastByteRead;
  private byte[] aByte;

  private boolean endOfData; // end of data after delimiter is read

  private static final int CR            = 0x0d;
  private static final int LF            = 0x0a;
  private static final int DASH          = 0x2d;
  private static final String CONTENT_TYPE_HEADER = "Content-Type";
  private static final String BOUNDARY_ENTITY = "boundary";

  OrdMultipartBodyInputStream(OrdMultipartInputStream mpIn, String contType)
    throws OrdHttpUploadException
  {
    this.mpIn = mpIn;
    this.aByte = new byte[1];

    /*
     * A typical Content-Type is like this:
     *
     *  multipart/form-data;
     *  boundary=----------ae0SMNpjxWPilERCUHFx2C
     *
     * We need to find out the value for boundary, which is part of the
     * content-type attribute.
     */

    OrdMultipartHeader cti = new OrdMultipartHeader(CONTENT_TYPE_HEADER, contType, true);
    String entity = cti.getHeaderEntity(1);
    String entityVal = cti.getHeaderEntityValue(1);
    if (entity != null && entity.equalsIgnoreCase(BOUNDARY_ENTITY) &&
        entityVal != null)
    {
      // For boundary "abc" the delimiter is CR LF '-' '-' 'a' 'b' 'c', 7 bytes.
      delimiterLen = 4 + entityVal.length();
      delimiter = new byte[delimiterLen];
      delimiter[0] = CR;
      delimiter[1] = LF;
      delimiter[2] = DASH;
      delimiter[3] = DASH;
      OrdMultipartUtil.copyStringToByteArray(entityVal, delimiter, 4);
    }
    else
    {
      throw new OrdHttpUploadException(101, 
                                       cti.getHeader()); 
    }
  }

  /**
   * Must be called before each part, since it clears the match state and end flag left by the
   * previous part.
   */
  void open()
  {
    delimiterOffset = 0;
    delimiterMatched = 0;
    lastByteRead = -1;
    endOfData = false;
  }

  public int read()
    throws IOException
  {
    // A zero return, from hitting the delimiter, is reported as end of stream.
    if (read(aByte, 0, 1) > 0)
      return (aByte[0] & 0xff);
    else
      return -1;
  }

  public int read(byte[] buf, int offset, int len)
    throws IOException
  {
    int remaining = len;

    // Only calls after the one that found the delimiter return -1. That call returns the bytes
    // copied before it, possibly 0.
    if (endOfData)
      return -1;

    while (len > 0)
    {
      // output remaining delimiter characters that were read in
      // previous invocation of this method
      if (delimiterMatched > 0)
      {
        // Bytes of a partial delimiter match were body data after all and are emitted before
        // anything new.
        int copied = delimiterMatched > len ? len : delimiterMatched;
        System.arraycopy(delimiter, delimiterOffset, buf, offset, copied);
        len -= copied;
        offset += copied;
        delimiterMatched -= copied;
        delimiterOffset += copied;
        continue;
      }

      // main logic here
      // match as many body characters as possible,
      // saving one CR if found
      if (lastByteRead == -1)
        lastByteRead = mpIn.read();
      while (len > 0 && lastByteRead != CR)
      {
        buf[offset] = (byte) lastByteRead;
        offset++;
        len--;
        lastByteRead = mpIn.read();
      }

      if (len == 0)
        break;

      // now we have start a delimiter check
      // if not a CR followed by delimiter, we'll just return the CR
      // and proceed
      delimiterOffset = 0;
      delimiterMatched = 1;
      while (delimiterMatched < delimiterLen)
      {
        lastByteRead = mpIn.read();
        if (lastByteRead != delimiter[delimiterMatched])
          break;
        delimiterMatched++;
      }

      // The mismatching byte stays in lastByteRead and is handled on the next pass. If it is a CR
      // it starts a new match.
      if (delimiterMatched < delimiterLen)
        continue;

      // a match, check that we are at the end
      // current part of the data
      lastByteRead = mpIn.read();
      // A trailing "--" marks the final boundary. Either way the boundary line must end in CR LF.
      if (lastByteRead == DASH)
      {
        lastByteRead = mpIn.read();
        if (lastByteRead != DASH)
          throw new OrdHttpUploadException(110, 
                                           "0x" + Integer.toHexString(lastByteRead));
        lastByteRead = mpIn.read();
      }
      if (lastByteRead != CR)
        throw new OrdHttpUploadException(110, 
                                         "0x" + Integer.toHexString(lastByteRead));
      lastByteRead = mpIn.read();
      if (lastByteRead != LF)
        throw new OrdHttpUploadException(109);
      lastByteRead = -1;
      endOfData = true;
      break;
    }
    return remaining - len;
  }

  /**
   * Drains up to the delimiter so the underlying stream is positioned at the next part.
   */
  public void close()
    throws IOException
  {
    // read the rest if it has not been read
    final int BUF_SIZE = 512;
    byte buf[] = new byte[BUF_SIZE];
    while (!endOfData)
    {
      read(buf, 0, buf.length);
    }
  }

  /**
   * Matches "--boundary" without the leading CR LF, the form a boundary line has with no line
   * break before it. For "abc" this is 5 bytes.
   */
  boolean checkDelimiter(byte[] buf, int len)
  {
    int lenToMatch = delimiterLen - 2;
    if (len < lenToMatch)
      return false;
    int i = 0;
    int j = 2;
    while (i < lenToMatch)
    {
      if (buf[i] != delimiter[j])
        return false;
      i++;
      j++;
    }
    return true;
  }
}
