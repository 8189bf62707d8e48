package oracle.adfdtinternal.view.rich.skin.editor.framework;

import java.io.File;
import java.io.IOException;

import javax.faces.context.FacesContext;

import oracle.adfdtinternal.view.rich.skin.editor.SkinningEditorInternalUtils;

import org.apache.myfaces.trinidad.share.io.InputStreamProvider;
import org.apache.myfaces.trinidad.share.io.NameResolver;
import org.apache.myfaces.trinidadinternal.share.io.FileInputStreamProvider;

public class SkinEdNameResolver implements NameResolver
{
  static final String NAME_RESOLVER_TAG = "skinEd://";
  
  @Override
  public InputStreamProvider getProvider(String uri) throws IOException
  {
    if (uri == null)
    {
      throw new IOException();
    }
    
    int index = uri.indexOf(NAME_RESOLVER_TAG);
    
    if( index == -1 )
    {
      throw new IOException();
    }

    String ssId = uri.substring(index + NAME_RESOLVER_TAG.length(),
      uri.length() - ".css".length());

    if (!_isSingleNameSegment(ssId))
    {
      throw new IOException();
    }

    FacesContext fc = FacesContext.getCurrentInstance();
    File css = SkinningEditorInternalUtils.getWorkCssFile(fc.getExternalContext(), ssId);
    
    return new FileInputStreamProvider(css);
  }

  @Override
  public NameResolver getResolver(String uri)
  {
    return this;
  }

  /**
   * The skinning session id names a directory of its own, so it has to be
   * one plain file name without separators or relative parts.
   */
  private static boolean _isSingleNameSegment(String name)
  {
    // The getName comparison also rejects any value that File itself would split into a parent and
    // a name.
    return name.length() > 0 &&
           !".".equals(name) && !"..".equals(name) &&
           name.indexOf('/') == -1 && name.indexOf('\\') == -1 &&
           name.indexOf(File.separatorChar) == -1 &&
           name.indexOf('\0') == -1 &&
           name.equals(new File(name).getName());
  }

}
