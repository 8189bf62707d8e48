// Stand-in for the DVT faces runtime (not served by any registry): writes a component's picture as an image.
package oracle.adfinternal.view.faces.bi.renderkit.common.image;

import java.io.OutputStream;

/** An image of a given size, written on demand; remembers the size of the data URI it was last encoded into. */
public abstract class ImageWriter
{
  protected ImageWriter(int width, int height)
  {
    _width = width;
    _height = height;
  }

  public int getWidth()
  {
    return _width;
  }

  public int getHeight()
  {
    return _height;
  }

  /** Writes the image (PNG) to the stream. */
  public abstract void writeToStream(OutputStream stream) throws Exception;

  /** The length of the data URI the image was put in, or -1 when it was not. */
  public int getDataURISize()
  {
    return _dataURISize;
  }

  public void setDataURISize(int size)
  {
    _dataURISize = size;
  }

  private final int _width;
  private final int _height;
  private int _dataURISize = -1;
}
