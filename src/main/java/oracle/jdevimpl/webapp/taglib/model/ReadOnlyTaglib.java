package oracle.jdevimpl.webapp.taglib.model;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.net.URLFileSystem;
import oracle.jdeveloper.webapp.taglib.model.ElementList;
import oracle.jdeveloper.webapp.taglib.model.Function;
import oracle.jdeveloper.webapp.taglib.model.Listener;
import oracle.jdeveloper.webapp.taglib.model.Tag;
import oracle.jdeveloper.webapp.taglib.model.TagFile;
import oracle.jdeveloper.webapp.taglib.model.Taglib;
import oracle.jdeveloper.webapp.taglib.model.Validator;
import oracle.jdevimpl.webapp.taglib.TaglibArb;

/**
 * Class to return an immutable model of a TLD document.
 */
public class ReadOnlyTaglib
  extends AbstractReadOnlyElement
  implements Taglib
{
  /**
   * This class is used to hold a cache of an immutable model of a TLD document
   * as well as the timestamp of the TLD document that is used to determine a
   * cache "hit".
   */
  private static class TaglibEntry
  {
    /**
     * Constructor
     * @param model Taglib model
     * @param timestamp Last modified time of the TLD document represented by a
     * {@link Taglib} model
     */
    TaglibEntry(Taglib model, long timestamp)
    {
      this.model = model;
      this.timestamp = timestamp;
    }
      
    /**
     * the model for a TLD document
     */
    Taglib model;
    /**
     * the last modified time of the TLD document
     */
    long timestamp;
  }

  /** J2EE 1.4 URI */
  static final String URI20 = "http://java.sun.com/xml/ns/j2ee";
  /** Java EE URI */
  static final String URI21 = "http://java.sun.com/xml/ns/javaee";
  /** Public ID for a TLD 1.1 document */
  static final String PUBLIC_ID_1_1 = 
    "-//Sun Microsystems, Inc.//DTD JSP Tag Library 1.1//EN";

  /**
   * A constant specifying that the TLD document is version 1.1
   */
  public static final int VERSION_1_1 = 0x101;
  /**
   * A constant specifying that the TLD document is taglib version 1.2
   */
  public static final int VERSION_1_2 = 0x102;
  /**
   * A constant specifying that the TLD document is taglib version 2.0
   */
  public static final int VERSION_2_0 = 0x200;
  /**
   * A constant specifying that the TLD document is taglib version 2.1
   */
  public static final int VERSION_2_1 = 0x201;
  
  /**
   * A private static Map that is used to cache Taglib models
   */
  private static Map<URL, Object> _taglibCache = 
      new HashMap<URL, Object>();
  
  /** 
   * This method allows a cache of immutable models of TLD documents to be 
   * passed into the ReadOnlyTaglib class.
   * The cache of immutable models of TLD documents will then be used if the 
   * create methods on the ReadOnlyTaglib class is passed <code>true</code>:
   * <ul>
   * <li>{@link #create(URL, boolean)}
   * <li>{@link #create(URL, InputStream, boolean)}
   * </ul>
   * @param taglibCache the cache to use
   */
  public static void useTaglibCache(Map<URL, Object> taglibCache)
  {
    // Replaces the cache for all later calls, and entries already in the old map are not carried
    // over. create casts every value it reads to TaglibEntry, so the map must hold only what
    // create itself stores there.
    _taglibCache = taglibCache;
  }
  
  /**
   * Create a ReadOnlyTaglib model.
   * @param url URL of a TLD document
   * @return  a ReadOnlyTaglib model.
   */
  public static Taglib create(URL url) {
    // Bypasses the cache entirely: the TLD is always parsed again and the result is not stored.
    return create(url, false);
  }
  
  /**
   * Create a ReadOnlyTaglib model.
   * @param url URL of a TLD document
   * @param useCacheIfPossible indicate if the cache should be used or the cache
   * should only be added to.
   * @return  a ReadOnlyTaglib model.
   */
  public static Taglib create(URL url, boolean useCacheIfPossible) {
    InputStream is = null;
    
    // This method opens the stream, so it also closes it. The finally block runs on success, on
    // failure and after the nested create returns.
    try
    {
      is = URLFileSystem.openInputStream(url);
      return create(url, is, useCacheIfPossible);
    }
    catch (IOException ioExc)
    {
      // An unreadable URL is reported only on standard error. The caller gets null, the same
      // result as a document that fails to parse.
      ioExc.printStackTrace();
    }
    finally
    {
      try
      {
        if (is != null)
          is.close();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    
    return null;
  }
  
  /**
   * Create a ReadOnlyTaglib model.
   * @param url the URL of the TLD
   * @param is the InputStream of the TLD
   * @return the created immutable model 
   */
  public static Taglib create(URL url, InputStream is) {
    return create(url, is, false);
  }
  
  /**
   * Create a ReadOnlyTaglib model.
   * @param url the URL of the TLD
   * @param is the InputStream of the TLD
   * @param useCacheIfPossible indicate if the cache should be used or the cache
   * should only be added to.
   * @return the created immutable model 
   */  
  public static Taglib create(URL url, InputStream is, boolean useCacheIfPossible) 
  {
    // The modification time is read before parsing and stored with the model. If the file changes
    // while it is being parsed, the entry keeps the older time and the next cached call parses it
    // again.
    long timestamp = URLFileSystem.lastModified(url);
    if (useCacheIfPossible)
    {
      // determine if we should use the cache
      TaglibEntry cachedValue = (TaglibEntry)_taglibCache.get(url);
      // A hit needs an exact time match. Any change to the file's time, even to an earlier one,
      // makes the entry stale, and it is replaced below.
      if (cachedValue != null && cachedValue.timestamp == timestamp)
      {
        return cachedValue.model;
      }
    }
    
    
    TldHandlerBase hb = new TldHandlerBase();
    Map taglibElementMap = ReadOnlyUtil.parse(url, is,hb);
    ReadOnlyTaglib taglib = null;
    // ReadOnlyUtil has already logged the failure. Nothing is cached, so the next call tries to
    // parse again.
    if(taglibElementMap == null)
      return null;
    taglib = new ReadOnlyTaglib();
    taglib.init(taglibElementMap);
    // The cache is read and written only when the flag is true. A call with false leaves any
    // existing entry for this URL untouched.
    if (useCacheIfPossible)
    {
      // use an existing cache
      _taglibCache.put(url, new TaglibEntry(taglib, timestamp));
    }
    return taglib;
 }
  

  /**
    * determine if the model is mutable 
    * @return a boolean indication of whether the model is mutable - for this
    *         class, the method will return <code>false</code>
    */
   public boolean isMutable() {return false;}

  /**
   * Every setter and create method throws, so the model keeps exactly the values init took from
   * the parsed map.
   */
  @Override
  public void setJspVersion(final String jspVersion)
  {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  @Override
  public void setLargeIcon(final String largeIcon)
  {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  @Override
  public void setShortName(final String shortName)
  {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  @Override
  public void setSmallIcon(final String smallIcon)
  {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  @Override
  public void setTlibVersion(final String tlibVersion)
  {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }
  
  @Override
  public void setUri(final String uri)
  {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  @Override
  public void setValidator(final Validator validator)
  {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }
  
  @Override
  public void setVersion()
  {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  @Override
  public Function createFunction()
  {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  @Override
  public Listener createListener()
  {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  @Override
  public Tag createTag()
  {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  @Override
  public TagFile createTagFile()
  {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }
 
  @Override
  public Validator createValidator()
  {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  // message 1: update methods not supported
  private static final String msgUpdateMethodsNotSupported =
    TaglibArb.format(1, ReadOnlyTaglib.class.getName());
  
  @Override
  protected String getDescriptionKey()
  {
    return TldConstants.DESCRIPTION_KEY;
  }
  
  @Override
  public String getTlibVersion()
  {
    // Both TLD 1.1 element names and later ones map to the same internal keys, so these getters
    // work for every version.
    return (String)data.get(TldConstants.TAGLIB_TAGLIBVERSION);
  }
  
  @Override
  public String getJspVersion()
  {
    return (String)data.get(TldConstants.TAGLIB_JSPVERSION);
  }
  
  @Override
  public String getShortName()
  {
    return (String)data.get(TldConstants.TAGLIB_SHORTNAME);
  }

  @Override
  protected String getIconKey()
  {
    return TldConstants.ICON_KEY;
  }

  @Override
  protected String getDisplayNameKey()
  {
    return TldConstants.DISPLAYNAME_KEY;
  }
  
  @Override
  public String getUri()
  {
    return (String)data.get(TldConstants.TAGLIB_URI);
  }
  
  @Override
  public String getSmallIcon()
  {
    return (String)data.get(TldConstants.SMALLICON_KEY);
  }
  
  @Override
  public String getLargeIcon()
  {
    return (String)data.get(TldConstants.LARGEICON_KEY);
  }

  @Override
  public String getDescriptorVersion()
  {
    return (String)data.get(TldConstants.TAGLIB_DESCRIPTORVERSION);
  }

  @Override
  public String getVersion()
  {
    return (String)data.get(TldConstants.TAGLIB_GETVERSION);
  }

  @Override
  public Validator getValidator()
  {
    // The parsed map must hold a ReadOnlyValidator under this key. A value of any other type fails
    // here with ClassCastException.
    return (ReadOnlyValidator)data.get(TldConstants.TAGLIB_VALIDATOR);
  }

  @Override
  @SuppressWarnings("unchecked")
  public ElementList getListeners()
  {
    // Each call builds a new ReadOnlyElementList over the stored list, so two calls do not return
    // the same instance.
    List listenerAL = (List)data.get(TldConstants.TAGLIB_LISTENER);
    return (new ReadOnlyElementList("listener", listenerAL));
  }

  @Override
  @SuppressWarnings("unchecked")
  public ElementList getFunctions()
  {
    List functionAL = (List)data.get(TldConstants.TAGLIB_FUNCTION);
    return (new ReadOnlyElementList("function", functionAL));
  }

  @Override
  @SuppressWarnings("unchecked")
  public ElementList getTags()
  {
    List tagsAL = (List)data.get(TldConstants.TAGLIB_TAGS);
    return (new ReadOnlyElementList("tag", tagsAL));
  }

  @Override
  @SuppressWarnings("unchecked")
  public ElementList getTagFiles()
  {
    List tagfileAL = (List)data.get(TldConstants.TAGLIB_TAGFILE);
    return (new ReadOnlyElementList("tag-file", tagfileAL));
  }
}
