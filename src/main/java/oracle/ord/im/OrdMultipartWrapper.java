/*
 * Wraps a servlet request so that parameter lookups are answered from the parsed
 * multipart/form-data body rather than from the plain request. The constructor parses the whole
 * body at once, so every getter returns data that has already been read, and release passes
 * cleanup on to the parsed form.
 */
package oracle.ord.im;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class OrdMultipartWrapper extends HttpServletRequestWrapper
{
  private OrdHttpUploadFormData m_formData;
  
  public OrdMultipartWrapper(HttpServletRequest req, int cacheSize, String tmpDir) throws IOException
  {
    super(req);
    m_formData = new OrdHttpUploadFormData(req);
    // A cacheSize of zero or below leaves the form data's own memory limit and directory
    // unchanged.
    if (cacheSize > 0)
      m_formData.setMaxMemory(cacheSize, tmpDir);
    m_formData.parseFormData();
  }
  
  public Enumeration getParameterNames()
  {
    return m_formData.getParameterNames();
  }
  
  public String getParameter(String strName)
  {
    return m_formData.getParameter(strName);
  }
  
  public String[] getParameterValues(String strName)
  {
    return m_formData.getParameterValues(strName);
  }
  
  /**
   * Builds a new map from names to value arrays on each call, using only the multipart parameter
   * names, so the wrapped request's own parameters are not included.
   */
  public Map getParameterMap()
  {
    Map parmap = new HashMap();
    String strName;
    Enumeration elemNames = getParameterNames();
    while (elemNames.hasMoreElements())
    {
      strName = (String) elemNames.nextElement();
      String[] parValues = m_formData.getParameterValues(strName);
      parmap.put(strName, parValues);
    }
    return parmap;
  }

  public  OrdHttpUploadFile getFileParameter(String strName)
  {
    return m_formData.getFileParameter(strName);
  }
    
  public  OrdHttpUploadFile[] getFileParameterValues(String strName)
  {
    return m_formData.getFileParameterValues(strName);
  }

  public Enumeration getFileParameterNames()
  {
    return m_formData.getFileParameterNames();
  }
  
  public void release()
  {
    m_formData.release();
  }
}
