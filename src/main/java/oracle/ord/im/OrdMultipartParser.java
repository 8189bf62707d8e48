package oracle.ord.im;

import java.io.IOException;
import java.io.InputStream;

class OrdMultipartParser
{
  private OrdMultipartInputStream mpIn;
  private OrdMultipartBodyInputStream mpBodyIn;
  private OrdMultipartReader mpReader;
  private String characterEncoding;

  private final static String FORM_DATA_ENTITY = "form-data";
  private final static String NAME_ENTITY = "name";
  private final static String FILENAME_ENTITY = "filename";
  private final static String CONTENT_TYPE_HEADER = "Content-Type";
  private final static String CONTENT_DISP_HEADER = "Content-Disposition";

  private final static int CR = 13; // ^M
  private final static int LF = 10; // ^J
  private final static int DASH = 45; // -

  /**
   * Parses the POST datastream of a multipart/form-data.
   *
   * @param in InputStream representing a multipart/form-data datastream
   * @param contentLength the length of the posted data
   * @param boundary the boundary string
   * @param maxMemory the maximum number of bytes that can be stored 
   *                  in memory
   * @param dir the directory in which temporary files should be created
   * @param characterEncoding the character set encoding of the form data,
   *                          or null
   * @param form the form to which the parsed data is added
   */
  void parseFormData(InputStream in, int contentLength, String boundary, 
                     int maxMemory, String dir, String characterEncoding, 
                     OrdHttpUploadForm form) 
    throws IOException
  {
    // Initialize the parser
    mpIn = new OrdMultipartInputStream(in, contentLength);
    mpBodyIn = new OrdMultipartBodyInputStream(mpIn, boundary);
    mpReader = new OrdMultipartReader(mpIn, mpBodyIn);
    this.characterEncoding = characterEncoding;

    boolean success = false;
    // Now parse for the data
    try
    {
      doParse(boundary, maxMemory, dir, form);
      success = true;
    }
    finally
    {
      if (!success)
        form.release(); // Release any thing we may have allocated
      mpIn.close();
      mpIn = null;
      mpBodyIn = null;
      mpReader = null;
    }
  }

  /**
   * Read POST datastream for a multipart/form-data.  
   *
   * @param boundary the boundary string
   * @param maxMemory the maximum number of bytes that can be stored 
   *                  in memory
   * @param dir the directory in which temporary files should be created
   * @param form the form to which the parsed data is added
   */
  void doParse(String boundary, int maxMemory, 
              String dir, OrdHttpUploadForm form) 
    throws IOException
  {
    String name;
    String value;

    // Skip leading garbage and check for initial legal boundary
    boolean lastPart = mpReader.readCheckDelimiter();
    if (!lastPart)
    {
      try 
      {
        mpBodyIn.open();  // try read the next body part, to check if there 
                           // really is one.
        mpBodyIn.close(); // close the body part
      }
      catch (Exception e)
      { // failed to read next body, hence no body parts
        throw new OrdHttpUploadException(102);
      }
    }
    
    while (mpIn.getLengthRemaining() > 0)    // loop for all body parts
    {
      // Now look for the headers we want
      OrdMultipartHeader partHeader = mpReader.readHeader(true);
      if (partHeader == null)
      { // Parsing error.
        throw new OrdHttpUploadException(103);
      }

      name = partHeader.getHeaderName();
      value = partHeader.getHeaderValue();

      // Process Content-Disposition
      if (!name.equalsIgnoreCase(CONTENT_DISP_HEADER))
      { 
        // Parsing error.  Did not find correct header
        throw new OrdHttpUploadException(104,
                                partHeader.getHeader());
      }

      String formData = partHeader.getHeaderEntity(0);
      String name1 = partHeader.getHeaderEntity(1);
      String value1 = partHeader.getHeaderEntityValue(1);
      String name2 = partHeader.getHeaderEntity(2);
      String value2 = partHeader.getHeaderEntityValue(2);

      if (formData == null || !formData.equalsIgnoreCase(FORM_DATA_ENTITY) || 
          name1 == null || !name1.equalsIgnoreCase(NAME_ENTITY))
      {
        // Parsing error.  Invalid value for Content-Disposition 
        throw new OrdHttpUploadException(105,
                                partHeader.getHeader());
      }
      if (value1 == null)
        value1 = "";
      else if (characterEncoding != null)
        value1 = new String(OrdMultipartUtil.stringToByteArray(value1), 
                             characterEncoding);

      mpBodyIn.open();	// open the input stream to read the body part

      if (name2 == null && value2 == null)
      {
        // form entity is NOT an uploaded file, it is a normal  
        // parameter in the form

        // Check for no header in before body
        partHeader = mpReader.readHeader(false);
        if (partHeader != null)
        { 
          // Parsing error.  Should not have any header
          throw new OrdHttpUploadException(106, 
                                        partHeader.getHeader());
        }
        // Add form element to form
        form.addString(value1, mpReader.readBody(characterEncoding));
      }
      else 
      {
        // A file parameter. Parse the file data and add it to the form
        if (name2 == null || !name2.equalsIgnoreCase(FILENAME_ENTITY))
        {
          // Parsing error.  Invalid value for Content-Disposition 
          throw new OrdHttpUploadException(105,
                                partHeader.getHeader());
        }
        // Process the remaining headers of the body part
        String contentType = "";
        partHeader = mpReader.readHeader(false);

        while (partHeader != null)
        {
          name = partHeader.getHeaderName();
          value = partHeader.getHeaderValue();
          if (name.equalsIgnoreCase(CONTENT_TYPE_HEADER))
            contentType = value;
          partHeader = mpReader.readHeader(false);
        }
        // Can ignore any other header
    
        if (value2 == null)
          value2 = "";
        else if (characterEncoding != null)
          value2 = new String(OrdMultipartUtil.stringToByteArray(value2),
                               characterEncoding);

        // Read the value of the file
        OrdHttpUploadFile formFile;
        formFile = new OrdHttpUploadFile(value2, contentType, mpBodyIn);

        int fileSize = formFile.readFromPostData(mpIn.getLengthRemaining(), maxMemory, dir);
        maxMemory -= fileSize;
        if (maxMemory < 0)
          maxMemory = 0;
          
        form.addFile(value1, formFile);
      }

      mpBodyIn.close();  // done reading the body, close the input stream
    }
  }
}
