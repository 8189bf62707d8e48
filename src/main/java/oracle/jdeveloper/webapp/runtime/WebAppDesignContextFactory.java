package oracle.jdeveloper.webapp.runtime;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;

import oracle.adf.share.ADFConfig;
import oracle.adf.share.ADFContext;
import oracle.bali.xml.grammar.GrammarException;
import oracle.bali.xml.grammar.GrammarProvider;
import oracle.bali.xml.grammar.resolver.GrammarResolver;
import oracle.bali.xml.metadata.MetadataProvider;
import oracle.bali.xml.metadata.grammar.GrammarMetadataProvider;
import oracle.ide.net.JarUtil;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.util.Maps;
import oracle.javatools.util.Tuple;
import oracle.jdeveloper.faces.metadata.FacesTagMapper;
import oracle.jdeveloper.faces.model.AbstractFacesConfigProxy;
import oracle.jdeveloper.faces.model.EmptyFacesConfig;
import oracle.jdeveloper.faces.model.FacesConfig;
import oracle.jdeveloper.faces.util.FacesConfigUtil;
import oracle.jdeveloper.webapp.metadata.MetadataProviderProxy;
import oracle.jdeveloper.webapp.taglib.facelets.model.FaceletTaglib;
import oracle.jdeveloper.webapp.taglib.grammar.AbstractTaglibGrammarProvider;
import oracle.jdeveloper.webapp.taglib.grammar.FaceletsTaglibGrammarProvider;
import oracle.jdeveloper.webapp.taglib.grammar.TaglibGrammarProvider;
import oracle.jdeveloper.webapp.taglib.jsf.grammar.FacesGrammarProvider;
import oracle.jdeveloper.webapp.taglib.jsf.metadata.ExtendedFacesJspTagMapper;
import oracle.jdeveloper.webapp.taglib.jsf.metadata.StandardExtendedFacesFaceletsTagMapper;
import oracle.jdeveloper.webapp.taglib.jsf.metadata.StandardExtendedFacesJspTagMapper;
import oracle.jdeveloper.webapp.taglib.model.AbstractTaglib;
import oracle.jdeveloper.webapp.taglib.model.Taglib;
import oracle.jdevimpl.webapp.faces.config.annotation.AnnotationUtils;
import oracle.jdevimpl.webapp.faces.config.modelimpl.FacesConfigHandler;
import oracle.jdevimpl.webapp.faces.config.modelimpl.MergedFacesConfigImpl;
import oracle.jdevimpl.webapp.faces.config.modelimpl.ReadOnlyDOMFacesConfigImpl;
import oracle.jdevimpl.webapp.faces.config.modelimpl.ReadOnlyFacesConfigImpl;
import oracle.jdevimpl.webapp.faces.config.modelimpl.RuntimeAnnotatedArtifactsFacesConfigImpl;
import oracle.jdevimpl.webapp.faces.metadata.FacesConfigMetadataProvider;
import oracle.jdevimpl.webapp.faces.metadata.FacesJspTagMapper;
import oracle.jdevimpl.webapp.faces.metadata.FacesMetadataMapper;
import oracle.jdevimpl.webapp.faces.metadata.RenderKitDeterminer;
import oracle.jdevimpl.webapp.taglib.facelets.model.ReadOnlyFaceletTaglib;
import oracle.jdevimpl.webapp.taglib.grammar.TldGrammarFactory;
import oracle.jdevimpl.webapp.taglib.model.ReadOnlyTaglib;

/**
 * Creates WebAppDesignContext objects for consumption by JSF aware
 * components in the Web Page Editor running in custom or WebLogic Server
 * environments.  This class is also used as a convenience API for
 * retrieving the taglib descriptors (TLDs) and facesconfig.xml files in both
 * Java SE and Java EE environments.
 */
public final class WebAppDesignContextFactory {
    /**
     * Servlet context init parameter that, when set to "true", adds a
     * FacesConfig model built from the annotated artifacts to the found
     * faces config models.
     */
    public static final String ENABLE_FACES_ANNOTATION_PROCESSING =
        "oracle.jdeveloper.webapp.runtime.ENABLE_FACES_ANNOTATION_PROCESSING";

    /**
     * Cache of faces-config models created from the URL of
     * the configuration file.  The key is a string which is the
     * externalform of the configuration file URL.
     */
    private static Map<String,FacesConfig> _sFacesConfigMap;
        
    // Service provider interface to allow an external source to provide
    // a list of urls for taglibs to consider while creating the design context.
    private static ServiceLoader<WebAppDesignContextFactoryPlugin> _plugins =
        null;
        
    /**
     * Left null until the first Facelets plugin lookup, then kept for the life of the class.
     */
    private static ServiceLoader<WebAppDesignContextFactoryFaceletPlugin> _faceletPlugins =
        null;

    private static Logger _sLogger;
    
    static {
        // The property picks the cache kind. "weak" and "soft" pick the matching map, and any
        // other value gives an unbounded CacheMap. With weak or soft maps, a model may be dropped
        // and parsed again later.
        String defaultCacheValue = "weak";
        String cache = "weak";
        try {
            cache = AccessController.doPrivileged(new PrivilegedAction<String>() {
                        public String run() {
                            return System.getProperty("oracle.jdeveloper.dtrt.facesconfigcache", defaultCacheValue);
                        }
                    });
        } catch (SecurityException exc) {
            cache = defaultCacheValue;
        }
        if("weak".equals(cache)) {
            _sFacesConfigMap = new Maps.WeakHashMap<String, FacesConfig>();
        } else if("soft".equals(cache)) {
            _sFacesConfigMap = new Maps.SoftHashMap<String, FacesConfig>();
        } else {
            // No size limit.
            _sFacesConfigMap = new Maps.CacheMap<String, FacesConfig>(0);
        }
    }

    /**
     * Creates and returns the <code>WebAppDesignContext</code> object 
     * associated with the specified taglib descriptors and facesconfig.xml 
     * files.
     * @param taglibDescriptors a non-null list of taglib descriptors (either
     * JSP TLDs or Facelets taglib XML files)
     * @param facesConfigs a possibly null list of facesconfig.xml
     * files
     * @return the corresponding WebAppDesignContext
     * @throws NullPointerException if the taglib descriptor list is null
     */
    public static WebAppDesignContext createWebAppDesignContext(List<URL> taglibDescriptors, 
                                                                List<URL> facesConfigs) throws GrammarException {
        return createWebAppDesignContext(taglibDescriptors, facesConfigs, null, null);
    }
    
    /**
     * Creates and returns the <code>WebAppDesignContext</code> object 
     * associated with the specified taglib descriptors and facesconfig.xml 
     * files and using the base grammar and metadata providers. 
     * @param taglibDescriptors a non-null list of taglib descriptors (either
     * JSP TLDs or Facelets taglib XML files)
     * @param facesConfigs a possibly null list of facesconfig.xml
     * files
     * @param baseGrammarProvider a possibly <code>null</code> grammar provider for
     * base W3C schemas (HTML, FO, etc)
     * @param baseMetadataProvider a possibly <code>null</code> tag metadata provider 
     * that provides metadata for tags that are imported from known schemas (e.g. HTML
     * elements)
     * @return the corresponding WebAppDesignContext
     * @throws NullPointerException if the taglib descriptor list is null
     */
    public static WebAppDesignContext createWebAppDesignContext(List<URL> taglibDescriptors, 
                                                                List<URL> facesConfigs,
                                                                GrammarProvider baseGrammarProvider,
                                                                MetadataProvider baseMetadataProvider) 
                            throws GrammarException {
      return createWebAppDesignContext(taglibDescriptors, facesConfigs, 
                                                            baseGrammarProvider, 
                                                            baseMetadataProvider, 
                                                            null,
                                                            null);
    }
    
    /**
     * Creates and returns the <code>WebAppDesignContext</code> object 
     * associated with the specified taglib descriptors and facesconfig.xml 
     * and using the base grammar and metadata providers. 
     * @param taglibDescriptors a non-null list of taglib descriptors (either
     * JSP TLDs or Facelets taglib XML files)
     * @param facesConfigs a possibly null ordered list of facesconfig.xml
     * files.   It is important that the elements remain in the same order.
     * @param baseGrammarProvider a possibly <code>null</code> grammar provider for
     * base W3C schemas (HTML, FO, etc)
     * @param baseMetadataProvider a possibly <code>null</code> tag metadata provider 
     * that provides metadata for tags that are imported from known schemas (e.g. HTML
     * elements)
     * @param classLoader a possibly <code>null</code> class loader that can
     * load classes associated with custom components, UI control, etc. defined
     * in taglibs.
     * @return the corresponding WebAppDesignContext
     * @throws NullPointerException if the taglib descriptor list is null
     */
    public static WebAppDesignContext createWebAppDesignContext(List<URL> taglibDescriptors, 
                                                                List<URL> facesConfigs,
                                                                GrammarProvider baseGrammarProvider,
                                                                MetadataProvider baseMetadataProvider, 
                                                                ClassLoader classLoader)
                                                                 throws GrammarException {
        return _createContext(taglibDescriptors, null, facesConfigs,
                              baseGrammarProvider, baseMetadataProvider, classLoader);
    }
    
    /**
     * Creates and returns the <code>WebAppDesignContext</code> object 
     * associated with the specified taglib descriptors and facesconfig.xml 
     * and using the base grammar and metadata providers. 
     *
     * @param taglibDescriptors a non-null list of URLs to taglib descriptors
     * @param facesConfigs a possibly null ordered list of facesconfig.xml
     * files.   It is important that the elements remain in the same order.
     * @param baseGrammarProvider a possibly <code>null</code> grammar provider for
     * base W3C schemas (HTML, FO, etc)
     * @param baseMetadataProvider a possibly <code>null</code> tag metadata provider 
     * that provides metadata for tags that are imported from known schemas (e.g. HTML
     * elements)
     * @param classLoader a possibly <code>null</code> class loader that can
     * load classes associated with custom components, UI control, etc. defined
     * in taglibs.
     * @param servletContext the servletContext that represents this web
     * application, may be null.
     * @return the corresponding WebAppDesignContext
     * @throws NullPointerException if the taglib descriptor list is null
     */
    public static WebAppDesignContext createWebAppDesignContext(List<URL> taglibDescriptors, 
                                                                List<URL> facesConfigs,
                                                                GrammarProvider baseGrammarProvider, 
                                                                MetadataProvider baseMetadataProvider,
                                                                ClassLoader classLoader, 
                                                                ServletContext servletContext)
                                                                throws GrammarException {
        return _createContext(taglibDescriptors, null, facesConfigs,
                              baseGrammarProvider, baseMetadataProvider, classLoader);
    }
    
    /**
     * Creates and returns the <code>WebAppDesignContext</code> object 
     * associated with the specified taglib descriptors and facesconfig models. 
     *
     * @param taglibDescriptors a non-null list of URLs to taglib descriptors
     * @param facesConfigModels a possibly null list of faces config models
     * to include in the context
     * @return the corresponding WebAppDesignContext
     * @throws NullPointerException if the taglib descriptor list is null
     */
    public static WebAppDesignContext createWebAppDesignContextFromFacesConfigModels(List<URL> taglibDescriptors, 
                                                                List<FacesConfig> facesConfigModels) throws GrammarException {
        return createWebAppDesignContextFromFacesConfigModels(taglibDescriptors, facesConfigModels, null, null, null);
    }
    
    public static WebAppDesignContext createFaceletsWebAppDesignContextFromFacesConfigModels(List<URL> taglibDescriptors, 
                                                                List<FacesConfig> facesConfigModels) throws GrammarException {
        return createFaceletsWebAppDesignContextFromFacesConfigModels(taglibDescriptors, facesConfigModels, null, null, null);
    }
    
    /**
     * Creates and returns the <code>WebAppDesignContext</code> object 
     * associated with the specified taglib descriptors and facesconfig models 
     * and using the base grammar and metadata providers. 
     *
     * @param taglibDescriptors a non-null list of URLs to taglib descriptors
     * @param facesConfigModels a possibly null list of faces config models
     * to include in the context
     * @param baseGrammarProvider a possibly <code>null</code> grammar provider for
     * base W3C schemas (HTML, FO, etc)
     * @param baseMetadataProvider a possibly <code>null</code> tag metadata provider 
     * that provides metadata for tags that are imported from known schemas (e.g. HTML
     * elements)
     * @param classLoader a possibly <code>null</code> class loader that can
     * load classes associated with custom components, UI control, etc. defined
     * in taglibs.
     * @return the corresponding WebAppDesignContext
     * @throws NullPointerException if the taglib descriptor list is null
     */
    public static WebAppDesignContext createWebAppDesignContextFromFacesConfigModels(List<URL> taglibDescriptors, 
                                                                List<FacesConfig> facesConfigModels,
                                                                GrammarProvider baseGrammarProvider, 
                                                                MetadataProvider baseMetadataProvider,
                                                                ClassLoader classLoader) 
                                                                throws GrammarException {
                                                                    return _createContext(taglibDescriptors, 
                                                                                          facesConfigModels, 
                                                                                          null, 
                                                                                          baseGrammarProvider, 
                                                                                          baseMetadataProvider, 
                                                                                          classLoader);
                                                                }
                                                                
    /**
     * Creates and returns the facelets <code>WebAppDesignContext</code> object 
     * associated with the specified taglib descriptors and facesconfig models 
     * and using the base grammar and metadata providers. 
     *
     * @param taglibDescriptors a non-null list of URLs to taglib descriptors
     * @param facesConfigModels a possibly null list of faces config models
     * to include in the context
     * @param baseGrammarProvider a possibly <code>null</code> grammar provider for
     * base W3C schemas (HTML, FO, etc)
     * @param baseMetadataProvider a possibly <code>null</code> tag metadata provider 
     * that provides metadata for tags that are imported from known schemas (e.g. HTML
     * elements)
     * @param classLoader a possibly <code>null</code> class loader that can
     * load classes associated with custom components, UI control, etc. defined
     * in taglibs.
     * @return the corresponding WebAppDesignContext
     * @throws NullPointerException if the taglib descriptor list is null
     */
    public static WebAppDesignContext createFaceletsWebAppDesignContextFromFacesConfigModels(List<URL> taglibDescriptors, 
                                                                List<FacesConfig> facesConfigModels,
                                                                GrammarProvider baseGrammarProvider, 
                                                                MetadataProvider baseMetadataProvider,
                                                                ClassLoader classLoader) 
                                                                throws GrammarException {
                                                                    return _createFaceletsContext(taglibDescriptors, 
                                                                                          facesConfigModels, 
                                                                                          null, 
                                                                                          baseGrammarProvider, 
                                                                                          baseMetadataProvider, 
                                                                                          classLoader);
                                                                }
                                                                
    /**
     * Convenience method that searches the current thread's classpath for
     * any facesconfig.xml files and returns their contents in a list.
     *
     * @return the list of facesconfig.xml URLs or an empty list if none
     * found on the classpath
     */
    public static List<URL> findFacesConfigsFromClassLoader() {
        List<URL> facesConfigs = null;

        // Any failure, including a null context class loader, is logged and gives an empty list
        // instead of an exception.
        try {
            ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
            // TODO: should I change this to account for other "possible"
            // locations of the JSF metadata XML files? without having to
            // iterate over all the resources in the classpath.
            Enumeration<URL> facesConfigEnum = contextLoader.getResources("META-INF/faces-config.xml");
        
            if (facesConfigEnum != null) {
                facesConfigs = Collections.list(facesConfigEnum);
            }
        } catch (Exception e) {
            _getLogger().log(Level.WARNING, "Unexpected Exception While Finding Faces-Config Files", e );
            facesConfigs = null;
        }

        if (facesConfigs == null) {
            facesConfigs = Collections.emptyList();
        }

        return facesConfigs;
    }
    
    /**
     * Convenience method that uses the current thread's context class loader
     * to build a FacesConfig object model from the annotated artifacts.
     *
     * @return the FacesConfig model built from the annotated artifacts
     */
    public static FacesConfig getAnnotatedFacesConfig(ServletContext servletContext) {
        //Get the classloader to use
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        //Build the runtime facesconfig for the annotated artifacts
        return new RuntimeAnnotatedArtifactsFacesConfigImpl(classLoader, servletContext);
    }

    /**
     * Finds all taglib descriptors for use at runtime on the current
     * classpath between both the WAR and all JAR resources using the
     * following mechanism:
     *
     * <p>Outside WebSphere:  All TLDs in the /WEB-INF folder
     * recursively are searched using the ServletContext object.  The JEE7
     * JSTL and JSF taglibs are also located on the classpath.</p>
     *
     * <p>In WebSphere: All TLDs in the /META-INF/ folder of each wsjar file
     * on the classpath are found.</p>
     *
     * @param servletContext the ServletContext object corresponding to the current
     * request
     * @return a non-null list of URLs to found taglib descriptors
     *
     * @throws IllegalArgumentException if the servletContext is null
     */
    public static List<URL> findLocalTaglibDescriptors(ServletContext servletContext) {
        return findAllLocalTaglibDescriptors(servletContext).object1();
    }
    
    /**
     * Finds all taglib descriptors for use at runtime on the current
     * classpath between both the WAR and all JAR resources using the
     * following mechanism:
     *
     * <p>Outside WebSphere:  All TLDs in the /WEB-INF folder
     * recursively are searched using the ServletContext object.  The JEE7
     * JSTL and JSF taglibs are also located on the classpath.</p>
     *
     * <p>In WebSphere: All TLDs in the /META-INF/ folder of each wsjar file
     * on the classpath are found.</p>
     *
     * @param servletContext the ServletContext object corresponding to the current
     * request
     * @return a non-null tuple list of URLs to found taglib descriptors.  object1 of 
     * the tuple corresponds to Jsp taglib urls and object2 corresponds to
     * facelets taglib url.
     *
     * @throws IllegalArgumentException if the servletContext is null
     */
    public static Tuple<List<URL>, List<URL>> findAllLocalTaglibDescriptors(ServletContext servletContext) {
        // Checked up front because _isWas and the resource lookups dereference the context.
        if (servletContext == null) {
            throw new IllegalArgumentException("ServletContext must not be null");
        }

        List<URL> jspTldList = new ArrayList<URL>(10);
        List<URL> faceletsTldList = new ArrayList<URL>(10);
        
        // The elapsed time is in milliseconds and is logged at FINE.
        long t = System.currentTimeMillis();
        
        // WebSphere is recognised by the server info text, and there only the wsjar classpath
        // search runs.
        if(!_isWas(servletContext)) {
            //non-WebSphere environments
            List<URL> ee7JspTldList = new ArrayList<URL>(10);
            List<URL> ee7FaceletsTldList = new ArrayList<URL>(10);
            _ee7ClasspathTldSearch(servletContext,ee7JspTldList,ee7FaceletsTldList);
            
            //look for libraries in /WEB-INF/ folder or subfolders
            _recursiveTldSearch(servletContext, "/WEB-INF/", jspTldList, faceletsTldList);

            //append ee7's search results after the /WEB-INF found ones
            jspTldList.addAll(ee7JspTldList);
            faceletsTldList.addAll(ee7FaceletsTldList);
        } else {
            //websphere environments
                
            //search the classpath jars for tlds
            _classpathTldSearch(servletContext,jspTldList,faceletsTldList);
        }
        
        _getLogger().log(Level.FINE, "Total TLD search time: " + (System.currentTimeMillis()-t));
        
        // An empty result becomes an immutable empty list, so callers must not add to what this
        // returns.
        if(jspTldList.isEmpty()) {
            jspTldList = Collections.emptyList();
        }
        if(faceletsTldList.isEmpty()) {
            faceletsTldList = Collections.emptyList();
        }

        return Tuple.tuple(jspTldList, faceletsTldList);
    }

    /**
     * Convenience method to find all facesconfig.xml files found as part of
     * ADF's configuration
     * @return the list of additional facesconfig.xml files that were specified
     * when creating a JSF Library through the ADF options pane
     */
    public static List<URL> findFacesConfigsFromADFConfig() {
        List<URL> facesConfigs = null;
        ADFContext adf = ADFContext.getCurrent();
        // Needs a current ADF context with a config. The taglib config is looked up under the
        // global-taglib-config namespace key.
        ADFConfig config = adf.getADFConfig();
        Map map =
            (Map)config.getConfigObject("http://xmlns.oracle.com/adf/global-taglib-config");
        if (map != null) {
            Set<String> filePaths =
                (Set<String>)map.get(AdfConfigParser.JSFMETADATA_QNAME);
            if (filePaths != null && !filePaths.isEmpty()) {
                facesConfigs = new ArrayList<URL>();
                for (Iterator pathIter = filePaths.iterator();
                     pathIter.hasNext(); ) {
                    // Each path goes through _convertToURL, so "x.jar!/entry" paths become jar
                    // URLs.
                    facesConfigs.add(_convertToURL((String)pathIter.next()));
                }
            }
        }
        if (facesConfigs == null) {
            facesConfigs = Collections.emptyList();
        }
        return facesConfigs;
    }
    
    /**
     * Convenience method to find all taglibs found as part of
     * ADF's configuration
     * @return the list of TLDs found in all JARs specified by the ADF config
     */
    public static List<URL> findTaglibDescriptorsFromADFConfig() {
        return findAllTaglibDescriptorsFromADFConfig().object1();
    }

    /**
     * Convenience method to find all taglibs found as part of
     * ADF's configuration
     * @return the list of TLDs found in all JARs specified by the ADF config.
     * object1 of the tuple corresponds to jsp tlds and object2 correpsonds
     * to facelets taglibs.
     */
    public static Tuple<List<URL>, List<URL>> findAllTaglibDescriptorsFromADFConfig() {
        List<URL> jspTldList = null;
        List<URL> faceletsTldList = null;
        ADFContext adf = ADFContext.getCurrent();
        ADFConfig config = adf.getADFConfig();
        Map map =
            (Map)config.getConfigObject("http://xmlns.oracle.com/adf/global-taglib-config");
        if (map != null) {
            Set<String> filePaths =
                (Set<String>)map.get(AdfConfigParser.TAGLIB_QNAME);
            if (filePaths != null && !filePaths.isEmpty()) {
                jspTldList = new ArrayList<URL>();
                faceletsTldList = new ArrayList<URL>();
                for (Iterator pathIter = filePaths.iterator();
                     pathIter.hasNext(); ) {
                    String filePath = (String)pathIter.next();
                    // A jar path is expanded into the taglibs in its META-INF and
                    // com/sun/faces/metadata/taglib folders. Other paths are sorted by the
                    // ".taglib.xml" suffix alone.
                    if (filePath.endsWith(".jar")) {
                        URL jarUrl = URLFactory.newFileURL(filePath);
                        _jarTldSearch(jarUrl, jspTldList, faceletsTldList);
                        _jarJsfTaglibSearch(jarUrl, faceletsTldList);
                    } else if (_isFaceletsTaglibUrl(filePath)) {
                        faceletsTldList.add(_convertToURL(filePath));
                    } else {
                        jspTldList.add(_convertToURL(filePath));
                    }
                }
            }
        }
        
        // Empty lists stay as mutable lists when paths were configured. Only an absent
        // configuration gives the immutable empty list.
        if(jspTldList == null) {
            jspTldList = Collections.emptyList();
        }
        if(faceletsTldList == null) {
            faceletsTldList = Collections.emptyList();
        }
        
        return Tuple.tuple(jspTldList, faceletsTldList);
    }
    
    
    /**
     * Convenience method to find all facesconfig.xml files found on the
     * current classpath or via JDev's JSF library configuration options in
     * the ADF options pane
     * @return the list of facesconfig.xml files found on the classpath or
     * via the ADF configuration
     */
    public static List<URL> findFacesConfigs() {
        List<URL> list = new ArrayList<URL>();
        list.addAll(findFacesConfigsFromClassLoader());
        list.addAll(findFacesConfigsFromADFConfig());
        return list;
    }

    /**
       * Convert each Faces configuration resource (both found from JDev JSF Lib config and the class loader) into
       * its respective FacesConfig model.
    */
    public static List<FacesConfig> findFacesConfigModels(ServletContext servletContext) {
        List<URL> facesConfigUrls = new ArrayList<URL>();
        facesConfigUrls.addAll(findFacesConfigsFromClassLoader());
        facesConfigUrls.addAll(findFacesConfigsFromADFConfig());
        List<FacesConfig> facesConfigList = new ArrayList<FacesConfig>();
        for (URL url : facesConfigUrls) {
          FacesConfig singleConfig = getFacesConfigModel(url);
          facesConfigList.add(singleConfig);
        }

        //Solves the special scenario of adding the annotated artifacts as a
        //faces config resource.
        if("true".equalsIgnoreCase(servletContext.getInitParameter(ENABLE_FACES_ANNOTATION_PROCESSING))) {
          facesConfigList.add(getAnnotatedFacesConfig(servletContext));
        }
        return facesConfigList;
    }
  
    /**
       * The object model that represents faces-config parsing model down into its respective wrapper object
       * @param facesConfigUrl - this is the path to the faces-config resource to create the model against.
       * @return the object model built out from parsing the faces-config
       */
    public static FacesConfig getFacesConfigModel(URL facesConfigUrl) {
      // No parsing happens here. The file is read on first use through the shared cache, and a
      // file that cannot be read acts as an empty config.
      return new RuntimeFacesConfig(facesConfigUrl);
    }
  
  
    /**
     * Convenience method that converts all instances of the OC4J specific
     * API tag-libraries into the respective TLD URL as an
     * instance.
     *
     * @return the list of TLD URLs or an empty list if none found on the
     * classpath
     * @deprecated OC4J specific.
     */
    @Deprecated
    public static List<URL> findTaglibDescriptorsFromOC4J() {
        return findAllTaglibDescriptorsFromOC4J().object1();
    }

    /**
     * Convenience method that converts all instances of the OC4J specific
     * API tag-libraries into the respective TLD URL as an
     * instance.
     * 
     * @return the list of TLD URLs or an empty list if none found on the
     * classpath. object1 of the tuple corresponds to the jsp tld urls
     * and object2 corresponds to the facelets taglib urls.
     * @deprecated OC4J specific.
     */
    @Deprecated
    public static Tuple<List<URL>, List<URL>> findAllTaglibDescriptorsFromOC4J() {
        // Reached through reflection, so there is no compile-time dependency on the OC4J classes.
        // Any failure, including those classes being absent, gives two empty lists.
        URL[] locations;
        try {
            Class classLoaderUtilitiesClass =
                Class.forName("oracle.classloader.util.ClassLoaderUtilities");
            Class resourceFilterClass =
                Class.forName("oracle.classloader.util.ResourceFilter");

            Method findMetaInfResourcesMethod =
                classLoaderUtilitiesClass.getMethod("findMetaInfResources",
                                                    new Class[] {
                                                    resourceFilterClass,
                                                    ClassLoader.class });

            ClassLoader cl = resourceFilterClass.getClassLoader();
            // A dynamic proxy stands in for the OC4J ResourceFilter interface. tagLibFilterInvoker
            // supplies its accept behaviour.
            Object proxyInstance =
                Proxy.newProxyInstance(cl, new Class[] { resourceFilterClass },
                                       new tagLibFilterInvoker());
            locations =
                    (URL[])findMetaInfResourcesMethod.invoke(classLoaderUtilitiesClass,
                                                             new Object[] {
                                                             proxyInstance,
                                                             Thread.currentThread().getContextClassLoader() });
            List<URL> jspTldUrls = new ArrayList<URL>();
            List<URL> faceletsTldUrls = new ArrayList<URL>();
            for(URL url: locations) {
              if(_isFaceletsTaglibUrl(url)) {
                faceletsTldUrls.add(url); 
              } else {
                jspTldUrls.add(url);
              }
            }
            // Only the Facelets list is swapped for the shared empty list. The JSP list stays a
            // new ArrayList even when empty.
            if(faceletsTldUrls.isEmpty()) {
              faceletsTldUrls = java.util.Collections.EMPTY_LIST;
            }
            return Tuple.tuple(jspTldUrls, faceletsTldUrls);
        } catch (Exception e) {
            return Tuple.tuple((List<URL>)java.util.Collections.EMPTY_LIST, 
                               (List<URL>)java.util.Collections.EMPTY_LIST);
        }
    }

    /**
     * this is a ResourceFilter which restricts the search to
     * .tld and .taglib.xml resources
     */
    private static class tagLibFilterInvoker implements InvocationHandler {
        public tagLibFilterInvoker() {
            super();
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Only "accept" is answered. Every other method invoked on the proxy returns null.
            if("accept".equals(method.getName())) {
                String resourcePath = ((String)args[0]).toLowerCase();
                if(resourcePath.endsWith(".tld") || resourcePath.endsWith(".taglib.xml")) {
                    return true;
                }
                return false;
            }
            return null;
        }
    }
   
  
    /**
     * Convenience method that finds all JSP/xhtml TLDs for use at runtime
     * on the current  classpath between both the WAR and all JAR resources
     * using the       following mechanism:
     *
     * <p>Outside WebSphere:  All TLDs in the /WEB-INF folder
     * recursively are searched using the ServletContext object.  The JEE7
     * JSTL and JSF taglibs are also located on the classpath.</p>
     *
     * <p>In WebSphere: All TLDs in the /META-INF/ folder of each wsjar file
     * on the classpath are found.</p>
     *
     * <p>In addition to the TLDs discovered using the search algorithm
     * specified, this method also adds the taglibs found through the ADF
     * configuration and any additional taglibs provided by registered
     * plugins.</p>
     *
     * @param servletContext the ServletContext object corresponding to
     * the current request
     * @return a non-null list of JSP and TLD URLs to found taglib
     * descriptors.
     * @throws IllegalArgumentException if the servletContext is null
     */
    public static List<URL> findTaglibDescriptors(ServletContext servletContext) {
        return findAllTaglibDescriptors(servletContext).object1();
    }
  
    /**
     * Convenience method that finds all JSP/xhtml TLDs for use at runtime
     * on the current  classpath between both the WAR and all JAR resources
     * using the following mechanism:
     *
     * <p>Outside WebSphere:  All TLDs in the /WEB-INF folder
     * recursively are searched using the ServletContext object.  The JEE7
     * JSTL and JSF taglibs are also located on the classpath.</p>
     *
     * <p>In WebSphere: All TLDs in the /META-INF/ folder of each wsjar file
     * on the classpath are found.</p>
     *
     * <p>In addition to the TLDs discovered using the search algorithm
     * specified, this method also adds the taglibs found through the ADF
     * configuration and any additional taglibs provided by registered
     * plugins.</p>
     *
     * @param servletContext the ServletContext object corresponding to
     * the current request
     * @return a non-null list of JSP and TLD URLs to found taglib
     * descriptors.  object1 denotes jsp taglibs and object 2 denotes 
     * facelet taglibs.
     * @throws IllegalArgumentException if the servletContext is null
     */
    public static Tuple<List<URL>, List<URL>> findAllTaglibDescriptors(ServletContext servletContext) {

        List<URL> jspTldList = new ArrayList<URL>();
        List<URL> faceletsTldList = new ArrayList<URL>();

        // Sources are appended in a fixed order: local search, then ADF config, then plugins.
        Tuple<List<URL>, List<URL>> tupleList = 
            findAllLocalTaglibDescriptors(servletContext);
        jspTldList.addAll(tupleList.object1());
        faceletsTldList.addAll(tupleList.object2());

        tupleList = findAllTaglibDescriptorsFromADFConfig();
        jspTldList.addAll(tupleList.object1());
        faceletsTldList.addAll(tupleList.object2());

        jspTldList.addAll(_getAdditionalTaglibDescriptorsFromPlugins());
        faceletsTldList.addAll(_getAdditionalTaglibDescriptorsFromFaceletsPlugins());
        // The Facelets list is made immutable when empty, while the JSP list stays mutable either
        // way.
        if (faceletsTldList.isEmpty()) {
            faceletsTldList = Collections.emptyList();
        }
        return Tuple.tuple(jspTldList, faceletsTldList);
    }
    
    /**
     * Convenience method that finds whether or not Facelets is
     * configured in the current application given the servletcontext
     * @param servletContext the servletContext to look up parameters
     * @return whether facelets is configured
     */
    public static boolean isFaceletsConfigured(ServletContext servletContext) {
        // If DISABLE_FACELET_JSF_VIEWHANDLER is set to true,
        // we should return false.
        String disableFacelet = servletContext.getInitParameter("javax.faces.DISABLE_FACELET_JSF_VIEWHANDLER");
        if (disableFacelet != null && Boolean.parseBoolean(disableFacelet)) {
            return false;
        }

        // .. Otherwise we need to see whether it is JSF 2.X and also get the
        // faces-config.xml version.
        Object facesConfigVersion = null;
        URL webInfFacesConfigResourceURL = AnnotationUtils.getWebInfFacesConfigResource(servletContext);
        // Without a WEB-INF faces-config, or without a version in it, a null version is passed to
        // getJSFVersion.
        if(webInfFacesConfigResourceURL != null) {
          FacesConfig facesConfig = ReadOnlyFacesConfigImpl.getVersionMetadataCompleteOnly(webInfFacesConfigResourceURL);
          if(facesConfig != null) {
            facesConfigVersion = facesConfig.getVersion();
          }
        }
        if (FacesConfigUtil.getJSFVersion(facesConfigVersion) < 512) {
            return false;
        }

        // Now see if we have view mappings.
        String viewMappings = servletContext.getInitParameter("javax.faces.FACELETS_VIEW_MAPPINGS");
        // The javax.faces parameter is checked first, and the legacy facelets.VIEW_MAPPINGS name
        // is used only when it is absent.
        if(viewMappings == null) {
          viewMappings = servletContext.getInitParameter("facelets.VIEW_MAPPINGS");
        }
        // A mapping parameter holding only whitespace counts as absent.
        if (viewMappings != null && viewMappings.trim().length() > 0) {
            return true;
        }

        // If no mappings and no DISABLE_FACELET_JSF_VIEWHANDLER is there
        // then by default we treat Facelets as off.
        return false;
    }
    
    /**
     * ServiceLoader.load(Class) uses the thread context class loader of the first caller. The
     * loader is kept afterwards, so later calls reuse the providers it has found.
     */
    private static List<URL> _getAdditionalTaglibDescriptorsFromPlugins() {
        List<URL> urls = new ArrayList<URL>();
        if(_plugins == null) {
            //force initialization
            _plugins = ServiceLoader.load(WebAppDesignContextFactoryPlugin.class);
        }
        for(WebAppDesignContextFactoryPlugin plugin: _plugins) {
            urls.addAll(plugin.getAdditionalTldURLS());
        }
        return urls;
    }
    
    /**
     * Same lazy loading as the JSP plugins, but for Facelets taglib URLs.
     */
    private static List<URL> _getAdditionalTaglibDescriptorsFromFaceletsPlugins() {
        List<URL> urls = new ArrayList<URL>();
        if(_faceletPlugins == null) {
            //force initialization
            _faceletPlugins = ServiceLoader.load(WebAppDesignContextFactoryFaceletPlugin.class);
        }
        for(WebAppDesignContextFactoryFaceletPlugin plugin: _faceletPlugins) {
            urls.addAll(plugin.getAdditionalTaglibURLS());
        }
        return urls;
    }
    
    private static URL _convertToURL(String fileSpec) {
        URL url = null;
        // Splits a spec such as "/lib/a.jar!/META-INF/x.tld" into a jar URL and an entry. jarIndex
        // is 6, so the jar file is substring(0, 10) = "/lib/a.jar" and the entry is substring(12)
        // = "META-INF/x.tld". A spec starting with ".jar!" (index 0) is treated as a plain file
        // path.
        int jarIndex = fileSpec.indexOf(".jar!");
        if (jarIndex > 0) {
            url =
                    URLFactory.newJarURL(URLFactory.newFileURL(fileSpec.substring(0,
                                                                                  jarIndex +
                                                                                  4)),
                                         fileSpec.substring(jarIndex + 6));
        } else {
            url = URLFactory.newFileURL(fileSpec);
        }
        return url;
    }
    
    /**
     * Every createWebAppDesignContext overload ends here, and it always yields a JSP context. A
     * Facelets context comes only from createFaceletsWebAppDesignContextFromFacesConfigModels.
     */
    private static WebAppDesignContext _createContext(List<URL> taglibDescriptors,
                                                      List<FacesConfig> designTimeFacesConfig,
                                                      List<URL> facesConfigs, 
                                                      GrammarProvider baseGrammarProvider,
                                                      MetadataProvider baseMetadataProvider,
                                                      ClassLoader classLoader) 
    throws GrammarException {
                                                      
        // Delegates to the JSP context.
        return _createJspContext(taglibDescriptors, 
                                 designTimeFacesConfig, 
                                 facesConfigs, 
                                 baseGrammarProvider, 
                                 baseMetadataProvider, 
                                 classLoader);
    }
    
    private static WebAppDesignContext _createJspContext(List<URL> taglibDescriptors, 
                                                 List<FacesConfig> designTimeFacesConfig,
                                                 List<URL> facesConfigs,
                                                 GrammarProvider baseGrammarProvider,
                                                 MetadataProvider baseMetadataProvider,
                                                 ClassLoader classLoader) throws GrammarException {
                classLoader = _getClassLoader(classLoader);        
        
                FacesConfig mergedFacesConfig = _getMergedFacesConfig(designTimeFacesConfig, facesConfigs);
        
                // Start with the JSP taglib grammar provider
                AbstractTaglibGrammarProvider jspTaglibGrammarProvider = _getJspTaglibGrammarProvider(baseGrammarProvider);
        
                // Add all taglibs to the TaglibGrammarProvider.
                for (URL taglibURL : taglibDescriptors) {
                    // Only JSP taglibs are added; others are reported.
                    if (_isJspTaglibUrl(taglibURL)) {
                        try {
                            jspTaglibGrammarProvider.addTaglibGrammar(taglibURL);
                        } catch (Exception e) {
                            String message =
                                "Error encountered when processing a TLD file:  " + taglibURL.toExternalForm();
                            _getLogger().log(Level.WARNING, message, e);
                        }
                    } else {
                        String message = "Non JSP TLD :" + taglibURL.toExternalForm() +
                                         " found while creating design context.";
                        _getLogger().log(Level.WARNING, message);
                    }
                }
        
                // Create a JSP context now
                SimpleWebAppDesignContext facesJspWebAppDesignContext =
                    _getSimpleJspWebAppDesignContext(mergedFacesConfig, jspTaglibGrammarProvider,
                                                            baseMetadataProvider,
                                                            classLoader, WebAppDesignContext.DesignContextType.JSP_DESIGN_CONTEXT);
        
                return facesJspWebAppDesignContext;
            }

    private static WebAppDesignContext _createFaceletsContext(List<URL> taglibDescriptors, 
                                                 List<FacesConfig> designTimeFacesConfig,
                                                 List<URL> facesConfigs,
                                                 GrammarProvider baseGrammarProvider,
                                                 MetadataProvider baseMetadataProvider,
                                                 ClassLoader classLoader) throws GrammarException {
            classLoader = _getClassLoader(classLoader);
            FacesConfig mergedFacesConfig = _getMergedFacesConfig(designTimeFacesConfig, facesConfigs);
                // Then the facelets taglib grammar provider
                AbstractTaglibGrammarProvider faceletsTaglibGrammarProvider = 
                        _getFaceletsTaglibGrammarProvider(baseGrammarProvider, mergedFacesConfig);

                // Add all taglibs to the FaceletsTaglibGrammarProvider.
                for (URL taglibURL : taglibDescriptors) {
                    // Make sure facelets applications use the right 
                    // grammar provider.
                    if (_isFaceletsTaglibUrl(taglibURL)) {
                    try {
                        faceletsTaglibGrammarProvider.addTaglibGrammar(taglibURL);
                    }  catch (Exception e) {
                        String message =
                            "Error encountered when processing a taglib file:  " + taglibURL.toExternalForm();
                        _getLogger().log(Level.WARNING, message, e);
                        }
                    } else {
                        String message = "Non facelets taglib :" + taglibURL.toExternalForm() +
                                         " found while creating design context.";
                        _getLogger().log(Level.WARNING, message);
                    }
                }

                // Create a facelets context now
                SimpleWebAppDesignContext facesFaceletsWebAppDesignContext = 
                faceletsTaglibGrammarProvider == null ? null :
                        _getSimpleFaceletsWebAppDesignContext(mergedFacesConfig, 
                                                                        faceletsTaglibGrammarProvider, 
                                                                        baseMetadataProvider,
                                                                        classLoader, WebAppDesignContext.DesignContextType.FACELETS_DESIGN_CONTEXT);
                return facesFaceletsWebAppDesignContext;
        }
    
    private static ClassLoader _getClassLoader(ClassLoader classLoader) {
            return classLoader == null ?  Thread.currentThread().getContextClassLoader() : classLoader;
    }
        
    /**
     * The model list wins. The URL list is read only when no models were given.
     */
    private static FacesConfig _getMergedFacesConfig(List<FacesConfig> facesConfigModels, List<URL> facesConfigs) {
                        if(facesConfigModels == null) {
          facesConfigModels = _getFacesConfigs(facesConfigs);
        }
                return _getMergedFacesConfigFromModels(facesConfigModels);
        }    
        
        private static SimpleWebAppDesignContext _getSimpleJspWebAppDesignContext(FacesConfig mergedFacesConfig, AbstractTaglibGrammarProvider viewTechTaglibGrammarProvider, MetadataProvider baseMetadataProvider, ClassLoader classLoader,
                                                       WebAppDesignContext.DesignContextType contextType)  throws GrammarException {
                MetadataProvider taglibOnlyMetadataProvider = _toMetadataProviderProxy(baseMetadataProvider,
                                                                                                                                                                         viewTechTaglibGrammarProvider);
            // The same tag mapper goes to the grammar provider, the metadata provider and the
            // returned context, so all three resolve tags the same way.
            ExtendedFacesJspTagMapper facesTagMapper = 
                    StandardExtendedFacesJspTagMapper.createExtendedFacesJspTagMapper(mergedFacesConfig, 
                                                                                      taglibOnlyMetadataProvider, 
                                                                                      viewTechTaglibGrammarProvider,
                                                                                      classLoader);
                
                 
            // The final argument is true here and false in the Facelets variant. These two
            // builders differ only in that flag and in the tag mapper factory.
            FacesGrammarProvider facesGrammarProvider = new FacesGrammarProvider(viewTechTaglibGrammarProvider, 
                                                                                 facesTagMapper, 
                                                                                 mergedFacesConfig, true);
                FacesConfigMetadataProvider facesConfigMetadataProvider =
                    new FacesConfigMetadataProvider(mergedFacesConfig, new RuntimeRenderKitDeterminer(),
                                                            FacesMetadataMapper.getRegisteredMetadataMappers(),
                                                            taglibOnlyMetadataProvider);
                if (facesConfigMetadataProvider != null) {
                    facesConfigMetadataProvider.setFacesJspTagMapper(facesTagMapper);
                }


                return new SimpleWebAppDesignContext(facesGrammarProvider,
                                                                                                                facesConfigMetadataProvider,
                                                                                                                facesTagMapper,
                                                                                                                contextType);
        }
        
        private static SimpleWebAppDesignContext _getSimpleFaceletsWebAppDesignContext(FacesConfig mergedFacesConfig, 
                                                                          AbstractTaglibGrammarProvider viewTechTaglibGrammarProvider, 
                                                                          MetadataProvider baseMetadataProvider, 
            ClassLoader classLoader, WebAppDesignContext.DesignContextType contextType)  throws GrammarException {
                MetadataProvider taglibOnlyMetadataProvider = _toMetadataProviderProxy(baseMetadataProvider,
                                                                                                                                                                         viewTechTaglibGrammarProvider);
            // Facelets variant: the mapper comes from the Facelets factory and the grammar
            // provider gets false as its last argument.
            ExtendedFacesJspTagMapper facesTagMapper = 
                    StandardExtendedFacesFaceletsTagMapper.createExtendedFacesTagMapper(mergedFacesConfig, 
                                                                                        taglibOnlyMetadataProvider, 
                                                                                        viewTechTaglibGrammarProvider, 
                                                                                        classLoader);

                FacesGrammarProvider facesGrammarProvider = new FacesGrammarProvider(viewTechTaglibGrammarProvider, 
                                                                                 facesTagMapper, 
                                                                                 mergedFacesConfig, false);
                FacesConfigMetadataProvider facesConfigMetadataProvider =
                    new FacesConfigMetadataProvider(mergedFacesConfig, new RuntimeRenderKitDeterminer(),
                                                            FacesMetadataMapper.getRegisteredMetadataMappers(),
                                                            taglibOnlyMetadataProvider);
                if (facesConfigMetadataProvider != null) {
                    facesConfigMetadataProvider.setFacesJspTagMapper(facesTagMapper);
                }


                return new SimpleWebAppDesignContext(facesGrammarProvider,
                                                                                                                facesConfigMetadataProvider,
                                                                                                                facesTagMapper,
                                                                                                                contextType);
        }

        /**
           * Check if the URL is that of jsp tld file
           * 
           * @param taglibUrl - URL of the taglib
           */
        private static boolean _isJspTaglibUrl(URL taglibUrl) {
            return !_isFaceletsTaglibUrl(taglibUrl);          
        }

        /**
           * Check if the URL is that of facelet taglib file
           * 
           * @param taglibUrl - URL of the taglib
           */
        private static boolean _isFaceletsTaglibUrl(URL taglibUrl) {
            // A null URL counts as not Facelets, so _isJspTaglibUrl(null) is true.
            if(taglibUrl == null) {
              return false;
            }
            return _isFaceletsTaglibUrl(taglibUrl.toString());
        } 

        /**
           * Check if the URL is that of facelet taglib file
           * 
           * @param taglibUrl - URL of the taglib
           */
        private static boolean _isFaceletsTaglibUrl(String taglibUrl) { 
            // Case-sensitive, unlike the OC4J filter, which lowercases the path first.
            return taglibUrl.endsWith(".taglib.xml");
        }
        
        private static List<FacesConfig> _getFacesConfigs(List <URL> facesConfigs ) {
                List<FacesConfig> facesConfigList = new ArrayList<FacesConfig>();
                        for (URL url : facesConfigs) {
                            FacesConfig singleConfig = getFacesConfigModel(url);
                            facesConfigList.add(singleConfig);
                        }
                        return facesConfigList;
        }

        /**
         * This is a generic FacesConfig implementation that redirects actual implementation 
         * methods calls at call time to the models that are in the list passed to the constructor 
         *  
         */
        private static FacesConfig  _getMergedFacesConfigFromModels(List<FacesConfig>  facesConfigModels) {
                 return new RuntimeMergedFacesConfig(facesConfigModels);                
        }
        private static FacesConfig _getFacesConfig(URL facesConfigURL) {
            FacesConfig facesConfig = null;
            // Lookup, parse and store all happen under the map lock, so two threads asking for the
            // same URL parse it only once. Other faces-config lookups wait meanwhile.
            synchronized(_sFacesConfigMap) {
                // Keyed by the external form, so two URL objects with the same text share one
                // model.
                String urlExternalForm = facesConfigURL.toExternalForm();
                facesConfig = _sFacesConfigMap.get(urlExternalForm);

                if (facesConfig == null) {
                    if (FacesConfigHandler.DEBUG_READONLYFACESCONFIG_SAXPARSER) {
                        facesConfig =
                                ReadOnlyFacesConfigImpl.create(facesConfigURL);
                    } else {
                        facesConfig = 
                                ReadOnlyDOMFacesConfigImpl.create(facesConfigURL);
                    }
                    // A null parse result is not stored, so a file that fails to load is parsed
                    // again on every request.
                    if (facesConfig != null) {
                        _sFacesConfigMap.put(urlExternalForm, facesConfig);
                    }
                }
            }
            return facesConfig;
        }

        private static TldGrammarFactory _getTldGrammarFactory() {
            return new TldGrammarFactory();
        }

        private static AbstractTaglibGrammarProvider _getJspTaglibGrammarProvider(GrammarProvider baseGrammarProvider ) {
            return new TaglibGrammarProvider(baseGrammarProvider, _getTldGrammarFactory());
        }

        private static AbstractTaglibGrammarProvider _getFaceletsTaglibGrammarProvider(GrammarProvider baseGrammarProvider, FacesConfig facesConfig ) {
            return new FaceletsTaglibGrammarProvider(baseGrammarProvider,facesConfig);
        } 


        /**
         * The GrammarMetadataProvider is built on first request and then reused. Synchronizing the
         * getter makes concurrent first calls share a single instance.
         */
        private static MetadataProviderProxy _toMetadataProviderProxy(final MetadataProvider baseProvider,
                                                                      final AbstractTaglibGrammarProvider taglibGrammarProvider) {
            return new MetadataProviderProxy() {
        
                    private MetadataProvider taglibOnlyMetadataProvider = null;
        
                    @Override
                    public synchronized MetadataProvider getSourceMetadataProvider() {
                        if (taglibOnlyMetadataProvider == null) {
                            taglibOnlyMetadataProvider =
                                new GrammarMetadataProvider(baseProvider, new GrammarResolver(taglibGrammarProvider));
                        }
                        return taglibOnlyMetadataProvider;
                    }
                };
        }
    
    /**
     * Looked for anywhere inside ServletContext.getServerInfo().
     */
    private static final String WEBSPHERE = "WebSphere";

    private static final String WSJAR_PROTOCOL = "wsjar";  
    private static final String TLD_SUFFIX = ".tld";
    private static final String FACELETS_TAGLIB_SUFFIX = ".taglib.xml";
    /**
     * Compared against URLFileSystem.getSuffix, which yields only the last extension.
     */
    private static final String XML_SUFFIX = ".xml";

    private static void _ee7ClasspathTldSearch(ServletContext servletContext, List<URL> jspTldURLsOutput, List<URL> faceletTaglibUrlsOutput) {
        List<URL> jspTldURLs = new ArrayList<URL>();
        List<URL> faceletTaglibUrls = new ArrayList<URL>();
        
        //initialize the list of expected JEE7 JSTL and JSF taglib resources
        HashSet<AliasTuple> ee7JsfJstlTaglibXmls = new HashSet<AliasTuple>();        
        // Each entry pairs the java.sun.com namespace with its xmlns.jcp.org form. A taglib
        // declaring either URI satisfies the entry.
        ee7JsfJstlTaglibXmls.add(AliasTuple.aliasTuple("http://java.sun.com/jsp/jstl/core",
                                                       "http://xmlns.jcp.org/jsp/jstl/core"));
        ee7JsfJstlTaglibXmls.add(AliasTuple.aliasTuple("http://java.sun.com/jsp/jstl/functions",
                                                       "http://xmlns.jcp.org/jsp/jstl/functions"));
        ee7JsfJstlTaglibXmls.add(AliasTuple.aliasTuple("http://java.sun.com/jsf/core",
                                                       "http://xmlns.jcp.org/jsf/core"));
        ee7JsfJstlTaglibXmls.add(AliasTuple.aliasTuple("http://java.sun.com/jsf/facelets",
                                                       "http://xmlns.jcp.org/jsf/facelets"));
        ee7JsfJstlTaglibXmls.add(AliasTuple.aliasTuple("http://java.sun.com/jsf/html",
                                                       "http://xmlns.jcp.org/jsf/html"));
        
        // The JSP set holds the JSTL xml, fmt and sql TLDs, which the Facelets set does not. The
        // Facelets set holds jsf/facelets, which this set does not.
        HashSet<AliasTuple> ee7JsfJstlTlds = new HashSet<AliasTuple>();
        ee7JsfJstlTlds.add(AliasTuple.aliasTuple("http://java.sun.com/jsp/jstl/core",
                                                 "http://xmlns.jcp.org/jsp/jstl/core"));
        ee7JsfJstlTlds.add(AliasTuple.aliasTuple("http://java.sun.com/jsp/jstl/xml",
                                                 "http://xmlns.jcp.org/jsp/jstl/xml"));
        ee7JsfJstlTlds.add(AliasTuple.aliasTuple("http://java.sun.com/jsp/jstl/fmt",
                                                 "http://xmlns.jcp.org/jsp/jstl/fmt"));
        ee7JsfJstlTlds.add(AliasTuple.aliasTuple("http://java.sun.com/jsp/jstl/sql",
                                                 "http://xmlns.jcp.org/jsp/jstl/sql"));
        ee7JsfJstlTlds.add(AliasTuple.aliasTuple("http://java.sun.com/jsp/jstl/functions",
                                                 "http://xmlns.jcp.org/jsp/jstl/functions"));
        ee7JsfJstlTlds.add(AliasTuple.aliasTuple("http://java.sun.com/jsf/core",
                                                 "http://xmlns.jcp.org/jsf/core"));
        ee7JsfJstlTlds.add(AliasTuple.aliasTuple("http://java.sun.com/jsf/html",
                                                 "http://xmlns.jcp.org/jsf/html"));
        
        //search for jsf/jstl taglibs in glassfish jars
        Enumeration urls = null;
        try {
            ClassLoader cl = WebAppDesignContextFactory.class.getClassLoader();
            // Each jar is found through its manifest, so a jar without META-INF/MANIFEST.MF is
            // never visited. This class's own loader is used here, not the thread context loader.
            urls = cl.getResources("META-INF/MANIFEST.MF");
        } catch (IOException ex) {
            _getLogger().log(Level.SEVERE, ex.getMessage(), ex);
            return;
        }
        //search for jsf/jstl taglib xmls in any glassfish jar w/ jsf or jstl in the name
        Pattern jarNamePattern = 
            Pattern.compile("[\\S\\s]*glassfish[\\S\\s]*(?:jstl|jsf)[\\S\\s]*");
        while (urls.hasMoreElements()) {
            final URL url = (URL)urls.nextElement();
            String urlString = url.toExternalForm();
            if(urlString != null) {
                if(jarNamePattern.matcher(urlString.toLowerCase()).matches()) {
                    if (JarUtil.isJarURL(url)) {
                      URL jarUrl = JarUtil.getJarFileURL(url);
                      _jarTldSearch(jarUrl, jspTldURLs, faceletTaglibUrls);
                      _jarJsfTaglibSearch(jarUrl, faceletTaglibUrls);
                    }
                }
            }
        }
        
        List<URL> selectedJspTldUrls = new ArrayList<URL>();
        List<URL> selectedFaceletTaglibUrls = new ArrayList<URL>();
        // Both lookups must leave nothing unfound for the GlassFish jars to be enough. Because &&
        // short-circuits, a miss on the JSP side skips the Facelets lookup, so
        // selectedFaceletTaglibUrls may stay empty. Either miss sends the whole search down the
        // full classpath branch.
        if(_isAllTaglibFound(TaglibCreator.newJspTaglibCreator(), jspTldURLs, ee7JsfJstlTlds, selectedJspTldUrls).isEmpty() &&
           _isAllTaglibFound(TaglibCreator.newFaceletTaglibCreator(), faceletTaglibUrls,
                             ee7JsfJstlTaglibXmls, selectedFaceletTaglibUrls)
                         .isEmpty()) {
                             
                jspTldURLsOutput.addAll(selectedJspTldUrls);
                faceletTaglibUrlsOutput.addAll(selectedFaceletTaglibUrls);
                return;
        } else {
             //a required jsf/jstl taglib was not found so do a full classpath search
            
             jspTldURLs.clear();
             faceletTaglibUrls.clear();
             selectedJspTldUrls.clear();
             selectedFaceletTaglibUrls.clear();
             
             _classpathTldSearch(servletContext, jspTldURLs, faceletTaglibUrls);
             // A non-empty result lists the aliases no classpath taglib declared. The search still
             // goes on, and only the libraries that were found are handed back.
             HashSet<AliasTuple> jspNsUnfound = _isAllTaglibFound(TaglibCreator.newJspTaglibCreator(), jspTldURLs, ee7JsfJstlTlds, selectedJspTldUrls);
             HashSet<AliasTuple> faceletNsUnfound = _isAllTaglibFound(TaglibCreator.newFaceletTaglibCreator(), faceletTaglibUrls,
                                                                      ee7JsfJstlTaglibXmls, selectedFaceletTaglibUrls);
             if(!jspNsUnfound.isEmpty() || !faceletNsUnfound.isEmpty()) {
                 _getLogger().log(Level.WARNING,
                                  "Some JEE7 JSTL or JSF required tag libraries were not found." +
                                  " JSP: " + AliasTuple.listToString(jspNsUnfound) + ". Facelets: " +
                                  AliasTuple.listToString(faceletNsUnfound));
             }
             
             jspTldURLsOutput.addAll(selectedJspTldUrls);
             faceletTaglibUrlsOutput.addAll(selectedFaceletTaglibUrls);
        }
        
    }
    
    
    private static void _classpathTldSearch(ServletContext servletContext, List<URL> jspTldURLs, List<URL> faceletTaglibUrls) {

        Enumeration urls = null;
        try {
            ClassLoader cl = WebAppDesignContextFactory.class.getClassLoader();
            urls = cl.getResources("META-INF/MANIFEST.MF");

        } catch (IOException ex) {
            _getLogger().log(Level.SEVERE, ex.getMessage(), ex);
            return;
        }
        boolean isWas = _isWas(servletContext);
        while (urls.hasMoreElements()) {
            final URL url = (URL)urls.nextElement();

            //On websphere app servers only wsjar urls are processed
            if(!isWas || url.getProtocol().equals(WSJAR_PROTOCOL)) {
                if (JarUtil.isJarURL(url)) {
                      URL jarUrl = JarUtil.getJarFileURL(url);
                      //search each jar for any jsp, facelet, and jsf taglibs
                      _jarTldSearch(jarUrl, jspTldURLs, faceletTaglibUrls);
                      _jarJsfTaglibSearch(jarUrl, faceletTaglibUrls);
                }
            }
        }

    }

    private static void _recursiveTldSearch(ServletContext servletContext, String parentResourcePath,
                                            List<URL> jspTldURLs, List<URL> faceletsTaglibUrls) {

        Set childResourcePaths = servletContext.getResourcePaths(parentResourcePath);
        if (childResourcePaths != null) {
            Iterator childIter = childResourcePaths.iterator();
            while (childIter.hasNext()) {
                String currentChild = (String)childIter.next();

                // ServletContext.getResourcePaths marks sub-directories with a trailing '/', and
                // those are searched recursively. Jars are opened and their META-INF and
                // com/sun/faces/metadata/taglib folders searched. Loose files are taken only by
                // the ".tld" or ".taglib.xml" suffix.
                if (currentChild.charAt(currentChild.length() - 1) == '/') {
                    // we found a sub-collection
                    _recursiveTldSearch(servletContext, currentChild, jspTldURLs, faceletsTaglibUrls);
                } else if (currentChild.endsWith(".jar")) {
                    URL jarURL = _getServletResource(servletContext, currentChild);
                    if (jarURL != null) {
                        _jarTldSearch(jarURL, jspTldURLs, faceletsTaglibUrls);
                        _jarJsfTaglibSearch(jarURL, faceletsTaglibUrls);
                    }
                } else if (currentChild.endsWith(TLD_SUFFIX)) {
                    URL tldURL = _getServletResource(servletContext, currentChild);
                    if (tldURL != null) {
                        jspTldURLs.add(tldURL);
                    }
                } else if (currentChild.endsWith(FACELETS_TAGLIB_SUFFIX)) {
                    URL tldURL = _getServletResource(servletContext, currentChild);
                    if (tldURL != null) {
                        faceletsTaglibUrls.add(tldURL);
                    }
                }
            }
        }

    }
    
    /**
     * An old and a new namespace for the same taglib. Either one identifies the taglib.
     */
    private static class AliasTuple extends Tuple<String, String> {
        public AliasTuple(String s1, String s2) {
            super(s1, s2);
        }
        
        /**
         * Static factory method for instantiating an AliasTuple.
         */
        public static AliasTuple aliasTuple(String s1, String s2) {
            return new AliasTuple(s1, s2);
        }
        
        /**
         * Formats entries as "old|new" joined by ", ", for example "a|b, c|d". An empty set gives
         * "".
         */
        public static String listToString(Iterable<AliasTuple> list) {
            StringBuilder builder = new StringBuilder();
            
            Iterator<AliasTuple> listIter = list.iterator();
            while(listIter.hasNext()) {
                AliasTuple tuple = listIter.next();
                builder.append(tuple.object1());
                builder.append("|");
                builder.append(tuple.object2());
                if(listIter.hasNext()) {
                    builder.append(", ");
                }
            }
            
            return builder.toString();
        }
        
        /**
         * Removes the first matching taglib entry in set. Compares
         * against both namespaces of each entry.
         * @return true if an entry was found/removed in set
         */
        public static boolean remove(HashSet<AliasTuple> set, String nsToSearch) {
            Iterator<AliasTuple> setIter = set.iterator();
            while(setIter.hasNext()) {
                AliasTuple t = setIter.next();
                if(t.object1().equals(nsToSearch) ||
                   t.object2().equals(nsToSearch)) {
                    setIter.remove();
                    return true;
                }
            }
            return false;
        }
    }
    
    /**
     * Lets _isAllTaglibFound parse either JSP TLDs or Facelets taglib files through one interface.
     */
    private static abstract class TaglibCreator<T extends AbstractTaglib> {
        public abstract T createTaglib(URL u);
        
        public static TaglibCreator<Taglib> newJspTaglibCreator() {
            return new TaglibCreator<Taglib>() {
                public Taglib createTaglib(URL u) {
                    return ReadOnlyTaglib.create(u);
                }
            };
        }
        
        public static TaglibCreator<FaceletTaglib> newFaceletTaglibCreator() {
            return new TaglibCreator<FaceletTaglib>() {
                public FaceletTaglib createTaglib(URL u) {
                    return ReadOnlyFaceletTaglib.create(u);
                }
            };
        }
    }
    
    /**
     * Returns the aliases that no URL in urls declared, so an empty set means every one was found.
     * For each alias, only the first URL whose taglib URI matches it is added to selectedUrls.
     * Later URLs with the same URI are skipped, because that alias is already removed.
     */
    private static HashSet<AliasTuple>
        _isAllTaglibFound(TaglibCreator taglibCreator, List<URL> urls, HashSet<AliasTuple> nsToFind, List<URL> selectedUrls) {
        // make a copy since we will be removing found matches
        HashSet<AliasTuple> nsToFindCopy = (HashSet<AliasTuple>)nsToFind.clone();
        
        for(URL url : urls) {
            AbstractTaglib taglib;
            try {
                taglib = taglibCreator.createTaglib(url);
                if(taglib == null) {
                    // ignore
                    continue;
                }
                String thisTaglibUri = taglib.getUri();
                if(AliasTuple.remove(nsToFindCopy, thisTaglibUri)) {
                    selectedUrls.add(url);
                }
            } catch(Throwable t) {
                _getLogger().log(Level.WARNING, "Could not create taglib from URL: " + url +
                                                ". Reason: " + t.getMessage());
                continue;
            }
            
            // Stop parsing further URLs once every alias is matched. Parsing is the costly step.
            if(nsToFindCopy.isEmpty()) {
                // found everything
                break;
            }
        }
        return nsToFindCopy;
    }
    
    /**
     * A resource that cannot be resolved gives null, and the callers skip it.
     */
    private static URL _getServletResource(ServletContext servletContext, String resource) {
        try {
            return servletContext.getResource(resource);
        } catch (Exception e) {
            // Ignore resources that cannot be resolved
            return null;
        }

    }

    /**
     * Searches the META-INF folder of the jar for JSP tlds and
     * facelets taglib xml files.
     */
    private static void _jarTldSearch(URL jarURL, List<URL> jspTldURLs, List<URL> faceletsTaglibUrls) {
        try {
            URL metaInfDir = URLFactory.newJarURL(jarURL, "META-INF");
            if (URLFileSystem.isDirectory(metaInfDir)) {
                URL[] files = URLFileSystem.list(metaInfDir);
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        URL singleFile = files[i];
                        String suffix = URLFileSystem.getSuffix(singleFile);
                        if (TLD_SUFFIX.equals(suffix)) {
                            jspTldURLs.add(singleFile);
                        } else if (XML_SUFFIX.equals(suffix) && singleFile.toString().endsWith(FACELETS_TAGLIB_SUFFIX)) {
                            faceletsTaglibUrls.add(singleFile);
                        }
                    }
                }
            }

        } catch (Exception e) {
            //Ignore for any bad directory structure
            String message = "Ignoring tag libraries from " + jarURL.toExternalForm() + " Cause: "+ e.getMessage();
            _getLogger().log(Level.INFO, message);
        }
    }
    
    /**
     * Searches com/sun/faces/metadata/taglib in the jar for
     * facelets taglib xml files.
     */
    private static void _jarJsfTaglibSearch(URL jarURL, List<URL> faceletsTaglibUrls) {
        try {
            final URL comFacesTaglibDir = URLFactory.newJarURL(jarURL, "com/sun/faces/metadata/taglib");
            if (URLFileSystem.isDirectory(comFacesTaglibDir)) {
                URL[] files = URLFileSystem.list(comFacesTaglibDir);
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        URL singleFile = files[i];
                        String suffix = URLFileSystem.getSuffix(singleFile);
                        if (XML_SUFFIX.equals(suffix)) {
                            if(singleFile.toString().endsWith(FACELETS_TAGLIB_SUFFIX)) {
                                faceletsTaglibUrls.add(singleFile);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            //Ignore for any bad directory structure
            String message = "Ignoring tag libraries from " + jarURL.toExternalForm() + " Cause: "+ e.getMessage();
            _getLogger().log(Level.INFO, message);
        }
    }

    /**
     * Concurrent first calls may both assign, but Logger.getLogger returns the same logger for the
     * same name.
     */
    private static Logger _getLogger() {
        if (_sLogger == null) {
            _sLogger = Logger.getLogger("oracle.jdeveloper.webapp.runtime");
        }
        return _sLogger;
    }
    
    private static boolean _isWas(ServletContext servletContext) {
          // A case-sensitive substring test on the server info string.
          return servletContext.getServerInfo().contains(WEBSPHERE);
    }


    /**
     * Holds the providers and mapper built for one context. getTagMapper and getFacesTagMapper
     * return the same mapper.
     */
    private static class SimpleWebAppDesignContext extends WebAppDesignContext {

        private GrammarProvider _grammarProvider;
        private MetadataProvider _metadataProvider;
        private ExtendedFacesJspTagMapper _tagMapper;
        private DesignContextType _contextType;

        public SimpleWebAppDesignContext(GrammarProvider grammarProvider, MetadataProvider metadataProvider,
                                         ExtendedFacesJspTagMapper tagMapper, DesignContextType contextType) {

            _grammarProvider = grammarProvider;
            _metadataProvider = metadataProvider;
            _tagMapper = tagMapper;
            _contextType = contextType;

        }

        @Override
        public DesignContextType getDesignContextType() {
            return _contextType;
        }

        @Override
        public GrammarProvider getGrammarProvider() {
            return _grammarProvider;
        }

        @Override
        public MetadataProvider getMetadataProvider() {
            return _metadataProvider;
        }

        @Override
        public FacesJspTagMapper getTagMapper() {
            return _tagMapper;
        }

        @Override
        public FacesTagMapper getFacesTagMapper() {
            return _tagMapper;
        }
    }

    private static class RuntimeRenderKitDeterminer extends RenderKitDeterminer {

        public RuntimeRenderKitDeterminer() {
            // no-arg constructor
        }

    }

    private static class RuntimeFacesConfig extends AbstractFacesConfigProxy {
        private URL facesConfigLocation;

        public RuntimeFacesConfig(URL facesConfigLocation) {
            this.facesConfigLocation = facesConfigLocation;
        }

        /**
         * The model is fetched from the shared cache on each call rather than held here, so a
         * collected cache entry is simply parsed again. On failure or a null result an
         * EmptyFacesConfig is returned, so this never yields null.
         */
        protected FacesConfig getProxyImpl() {
           
            Object o = null;
            try {
                o = WebAppDesignContextFactory._getFacesConfig(facesConfigLocation);
                
            } catch (Exception e) {
                String message =
                    "Error encountered when processing a faces-config file:  " + facesConfigLocation.toExternalForm();
                WebAppDesignContextFactory._getLogger().log(Level.WARNING, message, e);
            }
            if (o == null) {
                o = new EmptyFacesConfig(facesConfigLocation);
            }
            return (FacesConfig)o;
        }
    }

    /**
     * Merges the given models on demand. The list is kept by reference, so later changes to it
     * show in the merged view.
     */
    private static class RuntimeMergedFacesConfig extends AbstractFacesConfigProxy {
        private List<FacesConfig>  facesConfigModels;

        public RuntimeMergedFacesConfig(List<FacesConfig>  facesConfigModels) {
            this.facesConfigModels = facesConfigModels;
        }

        protected FacesConfig getProxyImpl() {
            // Each call builds a new MergedFacesConfigImpl over the same list.
            return new MergedFacesConfigImpl(facesConfigModels);         
        }
    }
}
