package oracle.ord.im;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.Vector;

import oracle.sql.BLOB;

/**
 * Holds one uploaded file part. Its contents end up in exactly one of three places: the raw
 * request stream (before readFromPostData), an in-memory buffer, or a temporary file.
 */
public class OrdHttpUploadFile 
{
  private String       originalFileName;
  private String       simpleFileName;
  private String       contentType;
  private int          contentLength;
  private InputStream  contentsInputStream;
  private OrdVectoredByteArray contentsInMem;
  private File         contentsTempFile;
  private Vector       fileInputStreams;

  private static final int FILE_BUF_SIZE = 64 * 1024;
  private static final int LOB_BUF_SIZE = 32 * 1000;
  private static final char[] SEPARATORS = { '\\', '/', ':', ']'}; 

  OrdHttpUploadFile(String originalFileName, String contentType, 
                    InputStream contentsInputStream)
  {
    this.originalFileName = originalFileName;
    this.contentType = contentType;
    this.contentLength = 0;
    this.simpleFileName = originalFileName;
    // Only strips after ']' when the name contains ":[", as in "dev:[dir]file". Otherwise the last
    // separator is left out of the loop.
    int n = SEPARATORS.length;
    if (simpleFileName.indexOf(":[") == -1)
      n--;
    // Each separator trims the result of the previous one, so "C:\dir/a.txt" becomes "dir/a.txt"
    // after '\\', then "a.txt" after '/'.
    for (int i = 0; i < n; i++)
    {
      int j = simpleFileName.lastIndexOf(SEPARATORS[i]);
      if (j >= 0)
        simpleFileName = simpleFileName.substring(j+1);
    }
    this.contentsInputStream = contentsInputStream;
    this.contentsInMem = null;
    this.contentsTempFile = null;
  }

  /**
   * A maxMemory of zero always spills to disk. Returns the byte count only when the contents stay
   * in memory; it returns 0 after spilling, even though contentLength is set.
   */
  int readFromPostData(int conLen, int maxMemory, String tempDir)
    throws IOException
  {
    int contentsRead = 0;
    try
    {
      if (maxMemory == 0)
      {
        saveAsTempFile(tempDir);
      }
      else
      {
        contentsInMem = new OrdVectoredByteArray();
        // A false result leaves what was already buffered in contentsInMem, and saveAsTempFile
        // writes that out before reading the rest.
        if (contentsInMem.readFromInputStream(contentsInputStream, conLen,
                                              maxMemory))
        {
          contentsRead = contentLength = contentsInMem.getLength();
        }
        else
        {
          saveAsTempFile(tempDir);
        }
      }
    }
    finally
    {
      // The request stream is only readable once, so getInputStream can no longer fall back to it
      // after this, even on failure.
      contentsInputStream = null;
    }
    return contentsRead;
  }

  private void saveAsTempFile(String tempDir)
    throws IOException
  {
    // try to generate a unique name for the temp file
    long l = System.currentTimeMillis();
    // Keeps the low 16 bits of the clock, so a name looks like "ora1a2ba.tmp", with up to 26
    // letter suffixes tried.
    l &= 0xFFFF;
    String uid = Long.toHexString(l);
    for (int i = 0; i < 26; i++)
    {
      String tmpFileName = "ora" + uid + (char) (i + 'a') + ".tmp";
      contentsTempFile = new File(tempDir, tmpFileName);
      if (contentsTempFile.exists())
        contentsTempFile = null;
      else
        break;
    }

    // All 26 candidate names already exist.
    if ( contentsTempFile == null)
      throw new OrdHttpUploadException(111);

    FileOutputStream fos = null;
    boolean ok = false;
    try
    {
      fos = new FileOutputStream(contentsTempFile);
      if (contentsInMem != null)
      {
        // Buffered bytes come first; stream bytes read below are added on top of this count.
        contentLength = contentsInMem.getLength();
        contentsInMem.writeToOutputStream(fos);
        contentsInMem.release();
        contentsInMem = null;
      }

      byte buf[] = new byte[FILE_BUF_SIZE];
      // l is reused here as the read count; the file name no longer needs it.
      while ((l = contentsInputStream.read(buf, 0, FILE_BUF_SIZE)) > 0)
      {
        fos.write(buf, 0, (int) l);
        contentLength += l;
      }
      ok = true;
    }
    finally
    {
      if (fos != null)
        fos.close();
      // A partly written file is deleted so that getTempFile and release never see it.
      if (!ok)
      {
        contentsTempFile.delete();
        contentsTempFile = null;
      }
    }
  }

  /**
   * Returns the file name at the client's machine
   */
  public String getOriginalFileName() 
  {
    return originalFileName;
  }

  /**
   * Returns the file name without the client machine's directory path
   */
  public String getSimpleFileName() 
  {
    return simpleFileName;
  }

  /**
   * Returns the mime type of the uploaded file. This mime type is the one
   * specified in the HTTP request.
   */
  public String getMimeType() 
  {
    return contentType;
  }

  /**
   * Returns the size of the uploaded file.
   */
  public int getContentLength() 
  {
    return contentLength;
  }

  /**
   * Returns an <code>InputStream</code> from which the uploaded file can
   * be read.
   */
  public InputStream getInputStream()
    throws IOException
  {
    if (contentsInMem != null)
    {
      return contentsInMem.getInputStream();
    }
    else
    {
      // Can't close the returned FileInputStream object since the temporary
      // file has to be deleted when release() method is called. Maintain
      // a list of all objects returned so that they can all be closed and
      // the temporary file deleted safely
      if (contentsTempFile != null)
      {
        // These streams are tracked so release() can close them before deleting the file.
        FileInputStream fis = new FileInputStream(contentsTempFile);
        if (fileInputStreams == null)
          fileInputStreams = new Vector(4);
        fileInputStreams.addElement(fis);
        return fis;
      }
      else if (contentsInputStream != null)
      {
        return contentsInputStream;
      }
      else
        throw new IllegalStateException(OrdHttpMessage.getMessage(3));
    }
  }

  /**
   * Loads the HTTP uploaded file into an <code>OrdImage</code> object.
   *
   * @exception SQLException if the data can not be loaded.
   * @exception IOException if there is a problem with uploaded file stream. 
   * @exception NullPointerException for null OrdImage.
   * @exception OrdHttpUploadException if the OrdImage has no connection.
   */
  public void loadImage(OrdImage image)
    throws SQLException, IOException
  {
    if (image == null)
      throw new NullPointerException(OrdHttpMessage.getMessage(9));

    // The connection check runs before any stream is opened, so nothing needs closing on these
    // errors.
    if (image.isConnectionNull())
      throw new OrdHttpUploadException(10);

    InputStream inputStream = null;

    inputStream = getInputStream();

    try
    {
      image.loadDataFromInputStream(inputStream);
      try
      {
        // If the properties can't be derived from the data, the fallback takes the MIME type and
        // length from the upload, with null passed as update time.
        image.setProperties();
      }
      catch(SQLException sqle)
      {
        // Set mime type 
        image.setMimeType(getMimeType());
        // Set Content length 
        image.setContentLength(getContentLength());
        image.setUpdateTime(null);
      }
    }
    finally
    {
      inputStream.close();
    }
  }

  /**
   * Loads the HTTP uploaded file into an <code>OrdImage</code> object
   * and sets its properties using the given flags.
   *
   * @exception SQLException if the properties can not be set after loading data.
   * @exception IOException if there is a problem with uploaded file stream. 
   * @exception NullPointerException for null OrdImage.
   * @exception OrdHttpUploadException if the OrdImage has no connection.
   */
  public void loadImage(OrdImage image, String flags)
    throws SQLException, IOException
  {
    if (image == null)
      throw new NullPointerException(OrdHttpMessage.getMessage(9));

    if (image.isConnectionNull())
      throw new OrdHttpUploadException(10);

    InputStream inputStream = null;

    inputStream = getInputStream();

    try
    {
      image.loadDataFromInputStream(inputStream);
      // Unlike loadImage(OrdImage), there is no fallback here: a SQLException from setProperties
      // propagates.
      image.setProperties(flags);
    }
    finally
    {
      inputStream.close();
    }
  }

  /**
   * Loads the HTTP uploaded file into an <code>OrdAudio</code> object.
   *
   * @exception SQLException if the data can not be loaded.
   * @exception IOException if there is a problem with uploaded file stream. 
   * @exception NullPointerException for null OrdAudio.
   * @exception OrdHttpUploadException if the OrdAudio has no connection.
   */
  public void loadAudio(OrdAudio audio)
    throws SQLException, IOException
  {
    // Passes a zero-filled 1x64 signature buffer with reqSig false.
    loadAudio(audio, (new byte[1][64]), false);
  }

  /**
   * Loads the HTTP uploaded file into an <code>OrdAudio</code> object.
   *
   * @exception SQLException if the data can not be loaded.
   * @exception IOException if there is a problem with uploaded file stream. 
   * @exception NullPointerException for null OrdAudio.
   * @exception OrdHttpUploadException if the OrdAudio has no connection.
   */
  public void loadAudio(OrdAudio audio, byte signature[][], boolean reqSig)
    throws SQLException, IOException
  {
    if (audio == null)
      throw new NullPointerException(OrdHttpMessage.getMessage(9));

    if (audio.isConnectionNull())
      throw new OrdHttpUploadException(10);

    InputStream inputStream = null;

    inputStream = getInputStream();

    try
    {
      audio.loadDataFromInputStream(inputStream);
      try
      {
        // The fallback sets only the MIME type here; no content length is set, unlike images and
        // docs.
        audio.setProperties(signature,reqSig);
      }
      catch(SQLException sqle)
      {
        // Set mime type 
        audio.setMimeType(getMimeType());
        audio.setUpdateTime(null);
      }
    }
    finally
    {
      inputStream.close();
    }
  }

  /**
   * Loads the HTTP uploaded file into an <code>OrdVideo</code> object.
   *
   * @exception SQLException if the data can not be loaded.
   * @exception IOException if there is a problem with uploaded file stream. 
   * @exception NullPointerException for null OrdVideo.
   * @exception OrdHttpUploadException if the OrdVideo has no connection.
   */
  public void loadVideo(OrdVideo video)
    throws SQLException, IOException
  {
    loadVideo(video, (new byte[1][64]), false);
  }

  /**
   * Loads the HTTP uploaded file into an <code>OrdVideo</code> object.
   *
   * @exception SQLException if the data can not be loaded.
   * @exception IOException if there is a problem with uploaded file stream. 
   * @exception NullPointerException for null OrdVideo.
   * @exception OrdHttpUploadException if the OrdVideo has no connection.
   */
  public void loadVideo(OrdVideo video, byte signature[][], boolean reqSig)
    throws SQLException, IOException
  {
    if (video == null)
      throw new NullPointerException(OrdHttpMessage.getMessage(9));

    if (video.isConnectionNull())
      throw new OrdHttpUploadException(10);

    InputStream inputStream = null;

    inputStream = getInputStream();

    try
    {
      video.loadDataFromInputStream(inputStream);
      try
      {
        // The fallback sets only the MIME type here; no content length is set, unlike images and
        // docs.
        video.setProperties(signature,reqSig);
      }
      catch(SQLException sqle)
      {
        // Set mime type 
        video.setMimeType(getMimeType());
        video.setUpdateTime(null);
      }
    }
    finally
    {
      inputStream.close();
    }
  }

  /**
   * Loads the HTTP uploaded file into an <code>OrdDoc</code> object.
   *
   * @exception SQLException if the data can not be loaded.
   * @exception IOException if there is a problem with uploaded file stream. 
   * @exception NullPointerException for null OrdDoc.
   * @exception OrdHttpUploadException if the OrdDoc has no connection.
   */
  public void loadDoc(OrdDoc doc)
    throws SQLException, IOException
  {
    // Passes a zero-filled 1x64 signature buffer with reqSig false.
    loadDoc(doc, (new byte[1][64]), false);

  }

  /**
   * Loads the HTTP uploaded file into an <code>OrdDoc</code> object.
   *
   * @exception SQLException if the data can not be loaded.
   * @exception IOException if there is a problem with uploaded file stream. 
   * @exception NullPointerException for null OrdDoc.
   * @exception OrdHttpUploadException if the OrdDoc has no connection.
   */
  public void loadDoc(OrdDoc doc, byte signature[][], boolean reqSig)
    throws SQLException, IOException
  {
    if (doc == null)
      throw new NullPointerException(OrdHttpMessage.getMessage(9));

    if (doc.isConnectionNull())
      throw new OrdHttpUploadException(10);

    InputStream inputStream = null;

    inputStream = getInputStream();

    try
    {
      doc.loadDataFromInputStream(inputStream);
      try
      {
        doc.setProperties(signature,reqSig);
      }
      catch(SQLException sqle)
      {
        // Set mime type 
        doc.setMimeType(getMimeType());
        // Set Content length 
        doc.setContentLength(getContentLength());
        doc.setUpdateTime(null);
      }
    }
    finally
    {
      inputStream.close();
    }
  }

  /**
   * Copy the InputStream to a Blob locator.
   * The Blob object itself must be fetched explicitly and passed to this
   * method.
   */
  public void loadBlob(BLOB theBlob)
    throws SQLException, IOException
  {
    if (theBlob == null)
      throw new NullPointerException(OrdHttpMessage.getMessage(11));

    InputStream input = null;
    OutputStream output = null;

    try
    {
      input = getInputStream();
      output = theBlob.getBinaryOutputStream();

      // copy the uploaded bytes in chunks of LOB_BUF_SIZE, writing to the Blob
      byte buf[] = new byte[LOB_BUF_SIZE];
      // Copies exactly getContentLength() bytes; e.g. 70000 bytes go as 32000, 32000, 6000.
      int rest = getContentLength();
      int buflen = LOB_BUF_SIZE, actual = 0;

      while (rest > 0)
      {
        // read less than a full buffer near the end
        if (buflen > rest)                        
          buflen = rest;
        actual = input.read(buf, 0, buflen);
        output.write(buf, 0, actual);
        rest -= actual;
      }

    } 
    finally
    {
      // in case anything goes wrong along the way
      if (input != null)
        input.close();
      if (output != null)
        output.close();
    }
  }

  /**
   * Closes every handed-out temp-file stream before deleting the file. Close errors are ignored so
   * the delete is still attempted. A second call does nothing.
   */
  public void release()
  {
    if (contentsInMem != null)
    {
      contentsInMem.release();
      contentsInMem = null;
    }
    if (contentsTempFile != null)
    {
      if (fileInputStreams != null)
      {
        for (int i = 0; i < fileInputStreams.size(); i++)
        {
          FileInputStream fis = (FileInputStream) fileInputStreams.elementAt(i);
          if (fis != null)
          {
            try
            {
              fis.close();
            }
            catch
              (IOException ioe)
            {
              // ignore
            }
          }
        }
        fileInputStreams.removeAllElements();
        fileInputStreams = null;
      }
      contentsTempFile.delete();
      contentsTempFile = null;
    }
  }

  public File getTempFile()
  {
    // Null when the contents are held in memory or after release().
    return contentsTempFile;
  }
}
