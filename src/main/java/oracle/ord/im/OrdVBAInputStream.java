package oracle.ord.im;

import java.io.InputStream;

class OrdVBAInputStream extends InputStream
{
  private OrdVBASegment[] segments;
  private byte[] singleByte;
  private int currentSegment;
  private int currentOffset;

  OrdVBAInputStream(OrdVBASegment[] segments)
  {
    this.segments = segments;
    this.singleByte = new byte[1];
    this.currentSegment = 0;
    this.currentOffset = 0;
  }

  /**
   * Read the next byte of data from the input stream.  If no more data
   * remains, a -1 will be returned.
   *
   * @return the next byte or -1 if no more data remains
   */
  public int read()
  {
    if (read( singleByte, 0, 1) > 0)
      return (singleByte[0] & 0xFF);
    else
      return -1;
  }

  /**
   * Read some bytes from the input stream
   *
   * @return number of bytes read or -1 if no more data remains
   */
  public int read(byte[] b, int off, int len)
  {
    int o = len;
    if (currentSegment >= segments.length)
    {
      // no more data remains
      return -1;
    }
    else
    {
      while (len > 0)
      {
        // read from current segment
        byte[] segData
          = segments[currentSegment].getData();
        int segDataLen
          = segments[currentSegment].getDataLength();
        int seglen = segDataLen - currentOffset;
        if (seglen > len)
          seglen = len;
        System.arraycopy( segData, currentOffset, b, off, seglen);
        off += seglen;
        len -= seglen;
        currentOffset += seglen;

        if (currentOffset >= segDataLen)
        {
          currentOffset = 0;
          currentSegment++;
          if (currentSegment >= segments.length)
            break;
        }
      }
      return o - len;
    }
  }
}
