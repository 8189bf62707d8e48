/*
 * Holds one chunk of read bytes; only the first dataLen bytes of data are valid, and the array may
 * be longer.
 */
package oracle.ord.im;

class OrdVBASegment
{
  private byte[] data;
  private int dataLen;

  OrdVBASegment(byte[] data, int dataLen)
  {
    this.data = data;
    this.dataLen = dataLen;
  }

  byte[] getData()
  {
    return data;
  }

  int getDataLength()
  {
    return dataLen;
  }

  void release()
  {
    data = null;
    dataLen = 0;
  }
}
