/*
 * Holds a form's text and file values, each keyed by parameter name and stored as an array in
 * insertion order. The constructor seeds text values from the servlet request's own parameters,
 * and addString and addFile then append further values. The single-value getters return element
 * zero of those arrays. release frees every stored upload file before dropping both tables.
 */
package oracle.ord.im;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletRequest;

class OrdHttpUploadForm
{
  private Hashtable stringParams;
  private Hashtable fileParams;

  OrdHttpUploadForm(ServletRequest request)
  {
    stringParams = new Hashtable();
    fileParams = new Hashtable();

    Enumeration enu = request.getParameterNames();
    if (enu != null)
    {
      while (enu.hasMoreElements())
      {
        String name = (String) enu.nextElement();
        String[] value = request.getParameterValues(name);
        if (value != null)
          addStringArray(name, value);
      }
    }
  }

  void addString(String name, String value)
  {
    String[] values = (String[]) stringParams.get(name);
    if (values == null)
    {
      values = new String[1];
      values[0] = value;
      stringParams.put(name, values);
    }
    else
    {
      // Grows the array by exactly one and copies the old values, so a third value for a name
      // yields a three-element array with the new value at index 2.
      String[] values2 = new String[values.length + 1];
      int i;
      for (i=0; i<values.length; i++)
        values2[i] = values[i];
      values2[i] = value;
      stringParams.put(name, values2);
    }

  }

  private void addStringArray(String name, String[] values)
  {
     // A name that already exists gets each value appended after its current ones. A new name
     // stores the passed array itself rather than a copy.
     if (stringParams.containsKey(name) == true)
     {
        for(int i = 0; i < values.length ; i++)
           addString(name, values[i]);
     }
     else
     {
        stringParams.put(name, values);
     }         
  }

  void addFile(String name, OrdHttpUploadFile file)
  {
    OrdHttpUploadFile[] files = (OrdHttpUploadFile[]) fileParams.get(name);
    if (files == null)
    {
      files = new OrdHttpUploadFile[1];
      files[0] = file;
      fileParams.put(name, files);
    }
    else
    {
      OrdHttpUploadFile[] files2 = new OrdHttpUploadFile[files.length + 1];
      int i;
      for (i=0; i<files.length; i++)
        files2[i] = files[i];
      files2[i] = file;
      fileParams.put(name, files2);
    }
  }

  String getParameter(String name)
  {
    String[] values = (String[]) stringParams.get(name);
    if (values != null)
      return values[0];
    else
      return null;
  }

  String[] getParameterValues(String name)
  {
    return (String[]) stringParams.get(name);
  }

  Enumeration getParameterNames()
  {
    return stringParams.keys();
  }

  OrdHttpUploadFile getFileParameter(String name)
  {
    OrdHttpUploadFile[] files = (OrdHttpUploadFile[]) fileParams.get(name);
    if (files != null)
      return files[0];
    else
      return null;
  }

  OrdHttpUploadFile[] getFileParameterValues(String name)
  {
    return (OrdHttpUploadFile[]) fileParams.get(name);
  }

  Enumeration getFileParameterNames()
  {
    return fileParams.keys();
  }

  void release()
  {
    if (stringParams != null)
      stringParams = null;
    if (fileParams != null)
    {
      Enumeration e = fileParams.elements();
      while ( e.hasMoreElements() )
      {
        OrdHttpUploadFile[] files = (OrdHttpUploadFile[]) e.nextElement();
        // Each upload file is released so that its in-memory buffer or temporary file is freed,
        // and then its slot is cleared.
        for (int i=0; i<files.length; i++)
        {
          files[i].release();
          files[i] = null;
        }
      }
      fileParams = null;
    }
  }
}
