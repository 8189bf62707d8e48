package oracle.adf.view.rich.skinning.mbean;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;

/**
 * Utility class which (de)serializes skin library jar data.
 */
public final class SkinningLibraryPipe implements Externalizable
{
  /**
   * Constructs a pipe.
   * 
   * @param in The InputStream which is to be transmitted.
   */
  public SkinningLibraryPipe(InputStream in)
  {
    // Wrapping only when the stream is not already buffered avoids buffering the same data twice.
    if(!(in instanceof BufferedInputStream))
    {
      _is = new BufferedInputStream(in);
    }
    else
    {
      _is = in;
    }    
  }
  
  /**
   * A public constructor used for serialization.
   */
  public SkinningLibraryPipe()
  { 
  }
  
  /**
   * Returns the underlying inputstream.
   * @throws UnsupportedOperationException when the pipe has been closed.
   */
  public InputStream getInputStream()
  {
    if( _is == null )
    {
      throw new UnsupportedOperationException("Data pipe already closed.");
    }
    
    return _is;
  }
  
  /**
   * Closes this pipe permanently.
   */
  public void close()
  {
     InputStream is = _is;
     // Clearing _is first makes isClosed() return true and getInputStream() throw from here on,
     // even if deleting the temp file fails.
     _is = null;
     
     if(_tempFile != null)
     {
       // Only readExternal creates a temp file, so on the sending side this is null and nothing is
       // deleted.
       if(is != null)
       {
         try
         {
           is.close();
         }
         catch (IOException ioe)
         {
           // The temp file is still deleted below.
         }
       }
       _tempFile.delete();
     }
     
     _tempFile = null;
  }
  
  /**
   * Returns true if this pipe has been closed.
   */
  public boolean isClosed()
  {
    return _is == null;
  }
  
  /**
   * Serializes this object; the underlying input stream is closed afterwards.
   * @throws UnsupportedOperationException if the pipe was already written or closed.
   */
  public void writeExternal(ObjectOutput out) throws IOException
  {
    if(_is == null)
    {
      throw new UnsupportedOperationException("Deserialization is only supported once");
    }
    
    byte[] buf = new byte[2048];
    int read = 0;
    try
    {
        // Chunks of up to 2048 bytes go straight into the object stream with no length prefix, and
        // readExternal reads until its input yields no more bytes.
        while ((read = _is.read(buf)) > 0)
        {
          out.write(buf, 0, read);
          out.flush();
        }
    }
    finally
    {
        // The source is closed and dropped even when writing fails, so a pipe can be written at
        // most once.
        _is.close();
        _is = null;
      
    }
  }  
  
  public void readExternal(ObjectInput in) throws IOException,
                                                  ClassNotFoundException
  {
     OutputStream os    = null;        
     byte[]       buf = new byte[2048];
     int          read   = 0;
     boolean      copied = false;

     try 
     {
       // The received library is spooled to a temp file rather than held in memory, and close()
       // deletes it.
       _tempFile = File.createTempFile("oracle.adf.view.rich.pipe.", ".jar-temp");
       
       os = new BufferedOutputStream(new FileOutputStream(_tempFile));
       while ((read = in.read(buf)) > 0)
       {
            os.write(buf, 0, read);
       }
       copied = true;
     }
     finally
     {
        try
        {
          in.close();
        }
        catch (IOException ioe)
        {
          throw ioe;
        }

        try
        {
          if(os != null)
          {
              os.close();   
          }            
        }
        catch (IOException ioe)
        {
          throw ioe;
        }
        finally
        {
          if(!copied && _tempFile != null)
          {
            _tempFile.delete();
            _tempFile = null;
          }
        }
     }  
     
     // The file is reopened only after it has been fully written and closed, so readers see the
     // complete library.
     _is = new BufferedInputStream(new FileInputStream(_tempFile));    
  }  
  
  
  private transient InputStream _is;
  private transient File        _tempFile;
}
