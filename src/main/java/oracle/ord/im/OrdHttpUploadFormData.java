package oracle.ord.im;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletRequest;

/**
 * Wraps a ServletRequest. Multipart requests are answered from the parsed form; other requests are
 * delegated to the request itself.
 */
public class OrdHttpUploadFormData
{
  private ServletRequest request;
  private int     contentLength;
  private String  contentType;
  private boolean isUpload;
  private boolean isParsed;
  private OrdHttpUploadForm form;
  private int maxMemory;
  private String tempFileDir;
  private String characterEncoding;

  /**
   * 268435455 bytes, 256 MB minus one.
   */
  private static final int MAX_MEMORY = 256 * 1024 * 1024 - 1;
  private static final String JAVA_IO_TMPDIR = "java.io.tmpdir";

  public OrdHttpUploadFormData()
  {
    init();
  }

  public OrdHttpUploadFormData(ServletRequest request)
  {
    init();
    setServletRequest(request);
  }

  /**
   * Takes a <code>ServletRequest</code> object so that this <code>
   * OrdHttpUploadFormData</code> can be used to parse it.
   */
  public void setServletRequest(ServletRequest request)
  {
    // The same request again keeps the parsed state.
    if (request == this.request)
      return;
    if (this.request != null)
    {
      // Switching requests releases the old form and init() resets maxMemory, tempFileDir and
      // encoding too, so those must be set after this call.
      release();
      init();
    }
    if (request == null)
      return;
    this.request = request;
    this.contentLength = request.getContentLength();

    // An empty body is never treated as an upload. An unknown length of -1 still goes on to the
    // type check.
    if (contentLength == 0)
      return;

    this.contentType = request.getContentType();
    if (contentType != null &&
        OrdMultipartUtil.checkMultipartFormData(contentType))
    {
      this.isUpload = true;
      this.form = new OrdHttpUploadForm(request);
    }
  }

  /**
   * Set the maximum memory that can be used to store file data in main memory
   * as well as the temporary directory to store files. If no temporary
   * directory is given, <code> System.getProperty("java.io.tmpdir") </code>
   * is used.
   *
   * Note specifying a maximum memory of zero byte means that any file uploaded 
   * would always be written to disk. The temporary files are deleted upon
   * release().
   *
   * If you don't invoke this method to set the maximum memory, the default 
   * maximum memory is 256 MB minus one byte.
   *
   * @param maxMemory - maximum memory allowable for storing uploaded file contents in main memory
   * @param tempFileDir - temporary directory where uploaded file contents are temporarily stored, 
   *                system temporary directory is used if not specified .
   */
  public void setMaxMemory(int maxMemory, String tempFileDir)
  {
    // Zero is allowed and means every file is written to disk.
    if (maxMemory < 0)
      throw new IllegalArgumentException();

    if (tempFileDir == null)
      tempFileDir = System.getProperty(JAVA_IO_TMPDIR);
    if (tempFileDir == null)
      throw new IllegalArgumentException();
    this.tempFileDir = tempFileDir;

    this.maxMemory = maxMemory;
  }

  /**
   * Initializes this <code>OrdHttpUploadFormData</code> object to enable
   * character set conversion for parameters.
   *
   * @param characterEncoding is a character encoding such as "US-ASCII"
   */
  public void enableParameterTranslation(String characterEncoding)
  {
    this.characterEncoding = characterEncoding;
  }

  /**
   * Determines if the <code>ServletRequest</code> was sent by an HTTP
   * client that supports file uploads. 
   */
  public boolean isUploadRequest()
  {
    if (request == null)
      throw new IllegalStateException(OrdHttpMessage.getMessage(1));
    return isUpload;
  }

  /**
   * Parses the <code>ServletRequest</code> at the server side. This method
   * recognizes request parameter names and request parameter values
   * in the "multipart/form-data" format, using the character encoding
   * set by the <code>enableParameterTranslation</code> method, if any.
   *
   * If the <code>ServletRequest</code> is not sent from an HTTP
   * client that supports file uploads, the request data will not be
   * parsed at all. This method does not throw an exception in this case.
   * Likewise it does not throw an exception if this method is called a
   * second time.
   *
   * @exception OrdHttpUploadException if there is an error in parsing the request data
   */
  public void parseFormData()
    throws IOException
  {
    // isUploadRequest throws when no request is set. The isParsed flag makes repeat calls no-ops.
    if (isUploadRequest() && !isParsed)
    {
      OrdMultipartParser parser = new OrdMultipartParser();
      parser.parseFormData(request.getInputStream(), contentLength, contentType,
                           maxMemory, tempFileDir, characterEncoding, form);
      isParsed = true;
    }
  }

  /**
   * Returns a parameter as a <code>String</code>.
   */
  public String getParameter(String name)
  {
    checkState();

    if (isUpload)
      return form.getParameter(name);
    else
      return request.getParameter(name);
  }

  /**
   * Returns the value for a parameter as <code>String</code> 
   * objects. If the parameter contains a single value, this method
   * returns an array of one element.
   */
  public String[] getParameterValues(String name)
  {
    checkState();

    if (isUpload)
      return form.getParameterValues(name);
    else
      return request.getParameterValues(name);
  }

  /**
   * Returns an enumeration of <code>String</code> objects containing the names of the request
   * parameters.
   */
  public Enumeration getParameterNames()
  {
    checkState();

    if (isUpload)
      return form.getParameterNames();
    else
      return request.getParameterNames();
  }

  /**
   * Returns a parameter as an <code>OrdHttpUploadFile</code> object.
   * If the parameter is not a file, this method returns <code>null</code>.
   */
  public OrdHttpUploadFile getFileParameter(String name)
  {
    checkState();

    if (isUpload)
      return form.getFileParameter(name);
    else
      return null;
  }

  /**
   * Returns the value for a parameter as <code>OrdHttpUploadFile</code>
   * objects. If the parameter contains a single value, this method
   * returns an array of one element.
   */
  public OrdHttpUploadFile[] getFileParameterValues(String name)
  {
    checkState();

    if (isUpload)
      return form.getFileParameterValues(name);
    else
      return null;
  }

  /**
   * Returns an enumeration of <code>String</code> objects containing the names of parameters
   * that are files.  This method returns the empty set if no parameter is a file.
   */
  public Enumeration getFileParameterNames()
  {
    checkState();

    if (isUpload)
      return form.getFileParameterNames();
    else
      return ( (new Vector(0,0)).elements() );
  }

  /**
   * Releases resources associated with this object including any
   * temporary file created in the parse operation. An exception is not 
   * thrown if the method is called a second time.
   */
  public void release()
  {
    // The request is kept, so for an upload later getters fail in checkState with the
    // released-form error.
    if (form != null)
    {
      form.release();
      form = null;
    }
  }

  private void init()
  {
    request    = null;
    contentLength = 0;
    contentType = null;
    isUpload   = false;
    isParsed   = false;
    form       = null;
    // Defaults apply until setMaxMemory is called. A null tempFileDir is passed to the parser as
    // is.
    maxMemory = MAX_MEMORY;
    tempFileDir = null;
    characterEncoding = null;
  }

  /**
   * For uploads, getters require parseFormData first and fail after release.
   */
  private void checkState()
  {
    if (request == null)
      throw new IllegalStateException(OrdHttpMessage.getMessage(1));
    if (isUpload)
    {
      if (!isParsed)
        throw new IllegalStateException(OrdHttpMessage.getMessage(7));
      if (form == null)
        throw new IllegalStateException(OrdHttpMessage.getMessage(8));
    }
  }
}
