/*
 * Reads an input stream into a list of byte-array segments, then replays them to an output stream
 * or as an InputStream. readFromInputStream has to run first, because it creates the segments that
 * every other method uses.
 */
package oracle.ord.im;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

class OrdVectoredByteArray
{
  OrdVBASegment[] segments;
  int length;

  private final static int MAX_SEGMENT_SIZE = 64 * 1024;  // 64K
  private final static int MIN_SEGMENT_SIZE = 8 * 1024;

  boolean readFromInputStream(InputStream in, int contentLength, int numBytes)
    throws IOException
  {
    int numBytesRead = 0;
    int segSize = MAX_SEGMENT_SIZE;
    int numSegs = contentLength / segSize + 1;
    length = 0;

    Vector vec = new Vector(numSegs);

    while (true)
    {
      // An unknown (negative) length gives 8K segments throughout. Otherwise each segment is
      // capped at the bytes still expected, so once all have arrived the size is zero and the
      // zero-length read ends the loop; 100000 bytes give 65536 and then 34464.
      if (contentLength < 0)
        segSize = MIN_SEGMENT_SIZE;
      else if (segSize > contentLength)
        segSize = contentLength;
      byte[] data = new byte[segSize];
      int l = in.read( data, 0, segSize);
      if (l <= 0)
        break;
      // A 64K segment holding only 10000 bytes is copied into a 10000-byte array, since under half
      // of it is used and more than 4K would be wasted.
      if (l < (segSize/2) && (segSize-l) > 4*1024)
      {
        // Allocated a segment that is much bigger than what was actually needed
        // recreate segment and copy data into it.
        // Frees up some memory
        byte[] shrinkData = new byte[l];
        System.arraycopy( data, 0, shrinkData, 0, l);
        data = shrinkData;
      }
        
      vec.addElement( new OrdVBASegment( data, l));
      contentLength -= l;
      numBytesRead += l;
      // The limit is checked after the segment is stored, so up to one segment past numBytes is
      // kept, and false tells the caller that the limit was exceeded.
      if (numBytesRead > numBytes)  // Read more then limit
        break;
    }

    segments = new OrdVBASegment[vec.size()];
    vec.copyInto( segments);
    length = numBytesRead;

    if (numBytesRead > numBytes)
      return false;
    else
      return true;
  }

  int writeToOutputStream(OutputStream out)
    throws IOException
  {
    for (int i = 0; i < segments.length; i++)
    {
      out.write( segments[i].getData(), 0, segments[i].getDataLength());
    }
    return length;
  }

  int getLength()
  {
    return length;
  }

  InputStream getInputStream()
  {
    return new OrdVBAInputStream( segments);
  }

  void release()
  {
    for (int i = 0; i < segments.length; i++)
    {
      segments[i].release();
    }
    segments = null;
  }
}
