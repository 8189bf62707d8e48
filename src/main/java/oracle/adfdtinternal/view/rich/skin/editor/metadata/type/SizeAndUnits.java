/*
 * Splits a CSS length such as "12.5em" into a numeric size string and a units suffix, and lets
 * each part be changed with a value-change event. Cloning, equality and hashing all go through the
 * joined text from toString, so two instances match whenever that text matches.
 */
package oracle.adfdtinternal.view.rich.skin.editor.metadata.type;

@SuppressWarnings("serial")
public final class SizeAndUnits extends ComplexType
{
  /**
   * Reads a leading run of digits and dots, with a sign allowed only as the first character; the
   * rest is the units. For example, "-1.5em" gives size "-1.5" and units "em", "em" gives size
   * null and units "em", and null gives size null and units "px".
   */
  public SizeAndUnits(String sizeAndUnits)
  {
    String sizeString;
    if (sizeAndUnits != null)
    {
      StringBuilder size = new StringBuilder();
      char[] chars = sizeAndUnits.toCharArray();
      for (int i = 0; i < chars.length; ++i)
      {
        char c = chars[i];
        if (Character.isDigit(c) || c == '.' || (i == 0 && (c == '+' || c == '-')))
          size.append(c);
        else
          break;
      }
      
      sizeString = size.toString();
      _size = "".equals(sizeString) ? null : sizeString;
      _units = sizeAndUnits.substring(sizeString.length());
    }
    else
    {
      _size = null;
      _units = "px";
    }
  }

  public String getSize()
  {
    return _size;
  }
  
  public void setSize(String size)
  {
    ComplexType previousState = clone();
    _size = size;
    fireValueChange(previousState);
  }
  
  public String getUnits()
  {
    return _units;
  }

  public void setUnits(String units)
  {
    ComplexType previousState = clone();
    _units = units;
    fireValueChange(previousState);
  }
  
  @Override
  public String toString()
  {
    return (_size != null ? _size : "") + (_units != null ? _units : "");
  }
  
  public ComplexType clone()
  {
    // Re-parses the joined text, so a null units value comes back as an empty string in the clone.
    return new SizeAndUnits(toString());
  }
  
  public boolean equals(Object o)
  {
    if (!(o instanceof SizeAndUnits))
      return false;
    
    return this.toString().equals(o.toString());
  }
  
  @Override
  public int hashCode()
  {
    return toString().hashCode();
  }
  
  protected void copyIntoImpl(ComplexType type)
  {
    if (!(type instanceof SizeAndUnits))
      throw new IllegalStateException("Attempted to copy into the wrong type");
    
    SizeAndUnits other = (SizeAndUnits) type;
    
    // Each setter fires its own change on the target, but copyInto suspends eventing on it, so
    // both changes go out as one event.
    other.setSize(getSize());
    other.setUnits(getUnits());
  }

  private String _size;
  private String _units;
}
