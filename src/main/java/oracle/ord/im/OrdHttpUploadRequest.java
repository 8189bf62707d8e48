/*
 * Adds no behaviour; both constructors delegate straight to OrdHttpUploadFormData.
 */
package oracle.ord.im;

import javax.servlet.ServletRequest;

public class OrdHttpUploadRequest extends OrdHttpUploadFormData
{
  public OrdHttpUploadRequest()
  {
    super();
  }

  public OrdHttpUploadRequest(ServletRequest request)
  {
    super(request);
  }
}
