package oracle.adf.view.rich.skinning.mbean;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.logging.Logger;

import javax.servlet.ServletContext;

import org.xml.sax.InputSource;

/**
 * Implementation of SkinningSupportMBean.
 */
public class SkinningSupport implements SkinningSupportMBean
{

  /**
   * Installs the skinning library streamed through the given pipe.
   */
  @Override
  public void installLibrary(SkinningLibraryPipe librarySource) throws IOException
  {
    // The new skin cache is published only when the whole jar was read without an exception.
    boolean success = false;
    SkinningMbeanSkinCache skinCache = null;
    JarInputStream jarIs = null;
    try
    {
      jarIs = new JarInputStream(librarySource.getInputStream());
      
      // Entries are handled in jar order and written as they are met, so a failure part-way leaves
      // the earlier files on disk.
      JarEntry entry = jarIs.getNextJarEntry();

      while( entry!=null)
      {
        String name = entry.getName();
        
        // handle trinidad-skins.xml separately from the other files:
        if ("META-INF/trinidad-skins.xml".equals(name))
        {
          // If the jar has several such entries, the last one decides, and an empty skin list
          // yields null, which keeps the current skins.
          skinCache = _handleTrinidadSkins(jarIs);
        }
        else
        {
          _handleFileEntry(entry, jarIs);
        }
        
        entry = jarIs.getNextJarEntry();
      }

      success = true;
    }
    finally
    {     
        try
        {
          if (jarIs != null)
            jarIs.close();
        }
        catch(IOException ioe)
        {
          throw ioe;
        }
        
        // The pipe is closed on every path, which also deletes its temp file on the receiving
        // side.
        librarySource.close();
    }
    
    // import the skins
    if(success)
      fireTrinidadSkinsChanged(skinCache);
  }

  protected void fireTrinidadSkinsChanged(SkinningMbeanSkinCache skinCache)
  {
    // update the SkinningMbeanSkinCache used by the skinning provider:
    ServletContext context = (_servletContextRef != null) ? _servletContextRef.get() : null;
    // The context is held weakly, so once it is collected nothing is updated.
    if (context != null)
    {
      if (skinCache != null)
      {
        // replace the old SkinningMbeanSkinCache with the new one
        SkinningMbeanSkinCache.putInstance(context, skinCache);
      }
    }
  }
  
  
  public boolean isEnvironmentSupported()
  {
    if (_webRootPath == null)
      return false;

    // Check that a file can be created in the web root, then remove it again
    File f = new File(_webRootPath + "oracle.adf___test.adf-test");

    try
    {
      // createNewFile returns false when the file already exists, and the finally block deletes it
      // in every case.
      return f.createNewFile();
    }
    catch (IOException ioe)
    {
      return false;
    }
    finally
    {
      f.delete();
    }
  }
  
  /*
   * Handles the trinidad-skins.xml file in the jar, which should in turn list
   * all the other skinning files.
   */
  private SkinningMbeanSkinCache _handleTrinidadSkins(JarInputStream jarIs) throws IOException
  {
    List<TrinidadSkinsParser.Skin> newSkins = null;
    ByteArrayOutputStream skinsContent = new ByteArrayOutputStream();
    byte[] buf = new byte[2048];
    int len;
    // The descriptor is buffered in memory, and reads stop at the end of this jar entry.
    while ((len = jarIs.read(buf)) > 0)
    {
      skinsContent.write(buf, 0, len);
    }      
    
    ByteArrayInputStream source = new ByteArrayInputStream(skinsContent.toByteArray());
    newSkins = TrinidadSkinsParser.parseSkins(new InputSource(source));
    
    if (newSkins.isEmpty())
    {
      _LOGGER.warning("WARNING: There are no files in the skin archive.");
      return null;
    }
    else
    {
      return new SkinningMbeanSkinCache(newSkins);
    }
  }
  
  
  
  private void _handleFileEntry(JarEntry jarEntry, JarInputStream jarIs) throws IOException
  {
    String name = jarEntry.getName();
    String destPath = null;

    boolean isCssFile = name.endsWith(".css");

    if (isCssFile || name.endsWith(".png") || name.endsWith(".jpg")
        || name.endsWith(".gif") || name.endsWith(".bmp"))
    {
      // Style sheets and images are expected under META-INF; anything else is skipped
      if (!name.startsWith("META-INF"))
        return;

      // strip the META-INF (or META-INF/adf for images) prefix, keeping the leading /
      int cut  = (isCssFile ? "META-INF".length() : "META-INF/adf".length());
      // For example, "META-INF/skins/a.css" becomes "/skins/a.css" and "META-INF/adf/images/b.png"
      // becomes "/images/b.png", and both then get the "deployed" prefix.
      destPath = name.substring(cut);

      // prepend the deployed directory to this name:
      destPath = "deployed" + destPath;  
    }
    else if (name.endsWith(".properties"))
    {
      // Properties files keep their full jar path, e.g. "skins/r.properties" becomes
      // "deployed/skins/r.properties".
      destPath = "deployed/" + name;
    }
    else
    {
      // We don't want this data, continue on...
      return;
    }

    // Write the data out to the appropriate place
    // WE ASSUME WE'RE DEALING WITH A UNIX-LIKE FILESYSTEM HERE.
    File f = new File(_webRootPath + destPath);

    // skip entries that would resolve outside the web root
    if (_webRootPath != null)
    {
      // Both paths are canonical and the root ends with a separator, so a sibling such as
      // "/web/rootX" does not match "/web/root/".
      String rootPath = new File(_webRootPath).getCanonicalPath() + File.separator;
      if (!f.getCanonicalPath().startsWith(rootPath))
        return;
    }

    // An existing file is replaced rather than appended to.
    if (f.exists())
    {
      f.delete();
    }

    // Missing intermediate directories are created first.
    f.getParentFile().mkdirs();
    f.createNewFile();

    // Saving the file to the directory:
    if (isCssFile)
    {
      BufferedWriter fileOut = null;
      try
      {
        fileOut = new BufferedWriter(new FileWriter(f));

        // replace /adf with /deployed while copying:
        BufferedReader cssIn = new BufferedReader(new InputStreamReader(jarIs));
        String line = cssIn.readLine();

        while (line != null)
        {
          // Both quoted and unquoted forms are rewritten, e.g. "url(/adf/x.png)" becomes
          // "url(/deployed/x.png)".
          line = line.replace("url(\"/adf", "url(\"/deployed");
          line = line.replace("url(/adf", "url(/deployed");
          fileOut.write(line);
          // Every line is written with a "\n" ending, whatever the source used.
          fileOut.write('\n');
          line = cssIn.readLine();
        }
      }
      finally
      {
        if (fileOut != null)
          fileOut.close();
      }
    }
    else
    {
      OutputStream os    = null;        
      byte[]       buf = new byte[2048];
      int          read   = 0;

      try 
      {          
         os = new BufferedOutputStream(new FileOutputStream(f));
         // Only the current entry is copied, because the JarInputStream reports end of data at the
         // entry boundary.
         while ((read = jarIs.read(buf)) > 0)
         {
              os.write(buf, 0, read);
         }
      }
      finally
      {
        if(os != null)
        {
            os.close();   
        }            
      }  
    }
  }
  
  /**
   * Creates a SkinningSupport MBean.
   * @param context SkinningSupport uses the real path of the context root
   *           as the location for deployed skinning files.
   */
  public SkinningSupport(ServletContext context)
  {
    // getRealPath returns null when the application has no expanded directory, and
    // isEnvironmentSupported then returns false.
    this(context.getRealPath("/"));
    // The reference is weak so that the registered MBean does not keep the context reachable.
    _servletContextRef = new WeakReference<ServletContext>(context);
  }

  /**
   * Creates a SkinningSupport MBean without a web root path or servlet context.
   */
  public SkinningSupport()
  {
    this((String)null);
  }
  
  /**
   * Creates a SkinningSupport for the given web root path.
   */
  private SkinningSupport(String webRootPath)
  {
    // fix the path just in case it doesn't have a / in the end:
    if (webRootPath != null)
    {
      // Later paths are joined by plain concatenation, e.g. "/srv/app/" + "deployed/x.css".
      if (!webRootPath.endsWith("/"))
        webRootPath += "/";
    }

    _webRootPath = webRootPath;
  }


  private WeakReference<ServletContext> _servletContextRef;
  private final String                 _webRootPath;

  private static final Logger _LOGGER = Logger.getLogger(SkinningSupport.class.getName());
}
