/*
 * Servlet filter that checks each request's Content-Type and, when it starts with
 * multipart/form-data, hands the rest of the chain an OrdMultipartWrapper built from the maxMemory
 * and tempDir init parameters, releasing that wrapper once the chain returns. All other requests
 * pass through untouched.
 */
package oracle.ord.im;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class OrdMultipartFilter implements Filter
{
  private FilterConfig m_config = null;
  /**
   * Stays -1 when no maxMemory init parameter is given. A non-numeric value makes init throw
   * NumberFormatException.
   */
  private int m_maxMemory = -1;
  /**
   * Null when no tempDir init parameter is given, and passed as is to each wrapper.
   */
  private String m_tempDir = null;

  private static final String CONTENT_TYPE_HEADER = "Content-Type";
  private static final String MP_FORM_DATA_ENTITY = "multipart/form-data";

  public void init(FilterConfig config) throws ServletException
  {
    m_config = config;
    m_tempDir = m_config.getInitParameter("tempDir");

    String strMaxMemory = m_config.getInitParameter("maxMemory");
    if ( strMaxMemory != null )
      m_maxMemory = Integer.parseInt(strMaxMemory);
  }

  public void destroy()
  {
    // Only the config is cleared; the settings already read stay in their fields.
    m_config = null;
  }

  public void doFilter(ServletRequest request, ServletResponse response,
                       FilterChain chain)
    throws IOException, ServletException
  {
    // Non-HTTP requests fail this cast.
    HttpServletRequest req = (HttpServletRequest)request;

    // A missing header gives null, so the request is passed on unwrapped. Only the first 19
    // characters are compared, so "Multipart/Form-Data; boundary=x" matches.
    String h_ContentType = req.getHeader(CONTENT_TYPE_HEADER);
    // The prefix check ignores case.
    if ( h_ContentType != null &&
         h_ContentType.regionMatches(true, 0, MP_FORM_DATA_ENTITY, 0,
                                     MP_FORM_DATA_ENTITY.length()) )
    {
      // A new wrapper is made for each matching request.
      OrdMultipartWrapper wrap = new OrdMultipartWrapper(req,m_maxMemory,m_tempDir);
      try
      {
        chain.doFilter(wrap, response);
      }
      finally
      {
        // Runs whether or not the chain throws.
        wrap.release();
      }
    }
    else
    {
      chain.doFilter(request, response);
    }
  }
}
