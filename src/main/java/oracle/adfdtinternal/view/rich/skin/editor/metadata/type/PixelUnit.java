package oracle.adfdtinternal.view.rich.skin.editor.metadata.type;

/**
 * A ComplexType that is a thin wrapper for a pixel value.  
 * This bean stores an integer representing pixels.
 * 
 * Pixel values can optionally take a 'px' suffix in CSS.  This property does
 * not keep the 'px' suffix.
 */

public final class PixelUnit extends ComplexType
{
  /**
   * Reads only the leading run of digits: "12px" gives 12, "12.5px" gives 12, and "px" or "-3px"
   * give 0. A null argument keeps the value null. A digit run beyond the int range makes parseInt
   * throw NumberFormatException.
   */
  public PixelUnit(String pixel)
  {
    if (pixel != null)
    {
      StringBuilder pixelStr = new StringBuilder();
      for (char c : pixel.toCharArray())
      {
        if (!Character.isDigit(c))
          break;
        
        pixelStr.append(c);
      }
      
      if (pixelStr.length() > 0)
      {
        _pixels = Integer.parseInt(pixelStr.toString());
      }
      else
      {
        _pixels = 0;
      }
    }
    else
    {
      _pixels = null;
    }
  }
  
  public Integer getPixels()
  {
    return _pixels;
  }
  
  public void setPixels(Integer pixels)
  {
    ComplexType previousState = clone();
    _pixels = pixels;
    fireValueChange(previousState);
  }
  
  public String toString()
  {
    return _pixels + "px";
  }
  
  public ComplexType clone()
  {
    // Clones by copying the pixel value directly, so null and negative values are kept as they are.
    PixelUnit copy = new PixelUnit((String) null);
    copy._pixels = _pixels;
    return copy;
  }
  
  public boolean equals(Object o)
  {
    if (!(o instanceof PixelUnit))
      return false;
    
    Integer op = ((PixelUnit) o)._pixels;
    
    return (_pixels == null) ? op == null : _pixels.equals(op);
  }
  
  public int hashCode()
  {
    // -1 stands for a null pixel value, matching equals, where two nulls are equal.
    return _pixels != null ? _pixels.hashCode() : -1;
  }
  
  protected void copyIntoImpl(ComplexType type)
  {
    if (!(type instanceof PixelUnit))
      throw new IllegalStateException("Attempted to copy into the wrong type");
    
    PixelUnit other = (PixelUnit) type;
    
    Integer pixels = getPixels();
    if (pixels != null)
      other.setPixels(pixels);
    else
      other.setPixels(null);
  }

  /**
   * The content of this pixel width/height.
   */
  private Integer _pixels;
}
