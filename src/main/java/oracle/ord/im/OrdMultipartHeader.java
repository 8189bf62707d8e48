/*
 * Splits one header line of a multipart body, such as a Content-Disposition or Content-Type line,
 * into a name, a value and up to four semicolon-separated entities, each with an optional value.
 * The byte-based constructors find the first colon, skip blanks to reach the value, and then, if
 * asked, hand the value bytes to parseHeaderEntities. The name/value constructor skips the colon
 * search and parses only the value. Each byte becomes one char in the range 0-255, so callers that
 * need another character set re-decode the strings.
 */
package oracle.ord.im;

class OrdMultipartHeader
{
  private String header;
  private String headerName;
  private String headerValue;

  private int entityCount;
  private String[] headerEntities;
  private String[] headerEntityValues;
  /**
   * Entities after the fourth are never stored, and the getters return null for any index of 4 or
   * more.
   */
  private final static int MAX_HEADER_ENTITIES = 4;
  
  private final static int SPACE = ' ';
  private final static int QUOTES = '\"';
  private final static int EQUALS = '=';
  private final static int COLON = ':';
  private final static int SEMI_COLON = ';';

  OrdMultipartHeader(byte[] hdr, int len, boolean parseValue)
    throws OrdHttpUploadException
  {
    header = OrdMultipartUtil.byteArrayToString(hdr, 0, len);
    parseNameValue( hdr, len, parseValue); 
  }

  OrdMultipartHeader(String hdr, boolean parseValue)
    throws OrdHttpUploadException
  {
    header = hdr;
    byte[] h = OrdMultipartUtil.stringToByteArray(hdr);
    parseNameValue( h, h.length, parseValue);
  }

  OrdMultipartHeader(String name, String value, boolean parseValue)
  {
    header = name + ": " + value;
    headerName = name;
    headerValue = value;
    if (parseValue)
    {
      byte[] v = OrdMultipartUtil.stringToByteArray(value);
      parseHeaderEntities(v, 0, v.length);
    }
  }

  private void parseNameValue(byte[] buf, int len, boolean parseValues)
    throws OrdHttpUploadException
  {
    int i;
    for (i = 0; i < len; i++)
    {
      if (buf[i] == COLON)
      {
        headerName = OrdMultipartUtil.byteArrayToString(buf, 0, i);
        break;
      }
    }
    // A line with no colon is not a header, so parsing fails and the whole line goes into the
    // exception.
    if (headerName == null)
      throw new OrdHttpUploadException(108, header);
    // Steps past the colon; if only blanks or nothing follow it, headerValue stays null and no
    // entities are parsed.
    i++;
    while (i < len)
    {
      if (buf[i] == SPACE)  // move past colon and blanks
      {
        i++;
        continue;
      }
      headerValue = 
                OrdMultipartUtil.byteArrayToString(buf, i, len-i);
      if (parseValues)
      {
        parseHeaderEntities(buf, i, len);
      }
      break;
    }
  }

  /**
   * Each pass reads a name up to ';' or '='. After '=', the value runs to the next ';', or between
   * quotes when it is quoted, and a closing quote also skips the byte after it. For form-data;
   * name="f"; filename="a.txt" this gives form-data with no value, name with f, and filename with
   * a.txt.
   */
  private void parseHeaderEntities(byte[] buf, int start, int end)
  {
    headerEntities = new String[MAX_HEADER_ENTITIES];
    headerEntityValues = new String[MAX_HEADER_ENTITIES];
    int i = start;
    entityCount = 0;
    while (entityCount < MAX_HEADER_ENTITIES)
    {
      int endEntity = -1;
      int startEntityValue = -1;
      int endEntityValue = -1;

      int entityStart = i;

      while (i < end)
      {
        int ch = buf[i];
        if (ch == SEMI_COLON || ch == EQUALS)
        {
          endEntity = i;
          i++;
          if (ch != SEMI_COLON)
          {
            ch = buf[i];
            if (ch != QUOTES)
              ch = ';';
            else
              i++;
            startEntityValue = i;
            while (i < end)
            {
              if (buf[i] == ch)
              {
                endEntityValue = i;
                i++;
                if (ch == QUOTES)
                  i++;
                break;
              }
              i++;
            }
          }
          break;
        }
        i++;
      }
      if (entityStart >= 0)
      {
        // A name with no separator after it runs to the end of the buffer, as with a last bare
        // entity.
        if (endEntity < 0)
          endEntity = end;
        headerEntities[entityCount] = OrdMultipartUtil.byteArrayToString(buf, entityStart, 
                                                              endEntity-entityStart);
      }
      if (startEntityValue >= 0)
      {
        if (endEntityValue < 0)
          endEntityValue = end;
        headerEntityValues[entityCount] = OrdMultipartUtil.byteArrayToString(buf, startEntityValue,
                                                                  endEntityValue-startEntityValue);
      }
      // Move to the next entity
      while (i < end && buf[i] == SPACE)
        i++;

      // Reaching the end, including by skipping past a closing quote, stops parsing without
      // counting the entity just stored.
      if (i >= end)
        return;
      entityCount++;
    }
    return;
  }

  String getHeaderName()
  {
    return headerName;
  }

  String getHeaderValue()
  {
    return headerValue;
  }

  String getHeader()
  {
    return header;
  }

  String getHeaderEntity(int index)
  {
    // Null when the value was never parsed for entities, as when parseValue was false.
    if (index >= MAX_HEADER_ENTITIES || headerEntities == null)
      return null;
    else
      return headerEntities[index];
  }

  String getHeaderEntityValue(int index)
  {
    if (index >= MAX_HEADER_ENTITIES || headerEntityValues == null)
      return null;
    else
      return headerEntityValues[index];
  }
  
}
