package oracle.jdevimpl.webapp.taglib.facelets.model;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.net.URLFileSystem;
import oracle.jdeveloper.webapp.taglib.facelets.model.FaceletTaglib;
import oracle.jdeveloper.webapp.taglib.facelets.model.Function;
import oracle.jdeveloper.webapp.taglib.facelets.model.Tag;
import oracle.jdeveloper.webapp.taglib.model.ElementList;
import oracle.jdevimpl.webapp.taglib.TaglibArb;
import oracle.jdevimpl.webapp.taglib.TaglibUtils;
import oracle.jdevimpl.webapp.taglib.model.AbstractReadOnlyElement;
import oracle.jdevimpl.webapp.taglib.model.ReadOnlyElementList;
import oracle.jdevimpl.webapp.taglib.model.ReadOnlyUtil;

/**
 * Taglib model built from a parsed map. The constructor is private, so instances only come from
 * create.
 */
public class ReadOnlyFaceletTaglib extends AbstractReadOnlyElement
                                   implements FaceletTaglib {

    /**
     * Default constructor.
     */
    private ReadOnlyFaceletTaglib() {
    }

    /**
     * Creates the FaceletTaglib model from the given URL. No cache.
     * @param url the url of the source
     * @return the FaceletTaglib model, or null if the file can not be opened
     * or parsed
     */
    public static FaceletTaglib create(URL url) {
        return create(url, false);
    }

    /**
     * Creates the FaceletTaglib model from the given URL.
     * @param url the url of the source
     * @param useCacheIfPossible if the param is true, use a cached FaceletTaglib.
     * The declared timestamp for the cached model must match the timestamp for
     * the underlying url file. If no up-to-date model is found it is cached.
     * If false, never uses cache and does not remove any previously stored model.
     * @return the FaceletTaglib model, or null if the file can not be opened
     * or parsed
     */
    public static FaceletTaglib create(URL url, boolean useCacheIfPossible) {
        InputStream is = null;
        // The stream opened here is always closed in finally. I/O failures and any other exception
        // are logged separately, and both return null.
        try {
            is = URLFileSystem.openInputStream(url);
            return create(url, is, useCacheIfPossible);
        } catch (IOException ioExc) {
            TaglibUtils.logIOFailed(url, ioExc);            
        }
        catch (Exception ex) {
            TaglibUtils.logParseFailed(url, ex);
        } finally {
            try {
                if (is != null) is.close();
            }
            catch (Exception ex2) {
                // A failure to close is printed and does not change the result.
                ex2.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Creates the FaceletTaglib model from the given URL and InputStream.
     * No cache is used.
     * @param url the url descriptor
     * @param inps the input stream defining the FaceletTaglib model
     * @return the FaceletTaglib model, or null if it can not be parsed
     */
    public static FaceletTaglib create(URL url, InputStream inps) {
        return create(url, inps, false);
    }

    /**
     * Creates the FaceletTaglib model from the given URL and InputStream.
     * @param url the url of the source
     * @param inps the input stream defining the FaceletTaglib model
     * @param useCacheIfPossible if the param is true, use a cached FaceletTaglib.
     * The declared timestamp for the cached model must match the timestamp for
     * the underlying url file. If no up-to-date model is found it is cached.
     * If false, never uses cache and does not remove any previously stored model.
     * @return the FaceletTaglib model, or null if it can not be parsed
     */
    public static FaceletTaglib create(URL url, InputStream inps,
                                       boolean useCacheIfPossible) {
        // The timestamp is read before parsing. A cached model is used only if it matches
        // lastModified exactly, so a file changed during the parse is parsed again next time.
        long timestamp = URLFileSystem.lastModified(url);
        if (useCacheIfPossible) {
            // See if we have an acceptable cached value.
            TaglibEntry cachedValue = _cacheGet(url);
            if ((cachedValue != null) && 
                (cachedValue.timestamp == timestamp)) {
                // We have an up to date model cached -> use it.
                return cachedValue.model;
            }
        }
        FaceletTldHandlerBase hb = new FaceletTldHandlerBase();
        Map taglibElementMap = ReadOnlyUtil.parse(url, inps, hb);
        ReadOnlyFaceletTaglib taglib = null;
        // A null map means the parse failed. Nothing is cached then, so the next call tries again.
        if (null == taglibElementMap) {
            return null;
        }
        else {
            taglib = new ReadOnlyFaceletTaglib();
            taglib.init(taglibElementMap);
            // With useCacheIfPossible false, the cache is neither read nor written.
            if (useCacheIfPossible) {
                // Put newly created value in cache
                _cachePut(url, new TaglibEntry(taglib, timestamp));
            }
        }
        return taglib;
    }

    public String getNamespace() {
        return (String)data.get("namespace");
    }

    public void setNamespace(String namespace) {
        throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
        
    }

    public String getLibraryClass() {
        return (String)data.get("library-class");
    }

    public void setLibraryClass(String libraryClass) {
        throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
        
    }

    public Function createFunction() {
        throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
    }

    public Tag createTag() {
        throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
    }

    public String getCompositeLibraryName() {
        return (String)data.get("composite-library-name");
    }
    
    public void setCompositeLibraryName(String compositeLibraryName) {
        throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
    }

    public ElementList getTags() {
        // The list is null when the TLD has no tag elements.
        List list = (List)data.get("tag");
        return new ReadOnlyElementList("tag", list);
    }

    public ElementList getFunctions() {
        List list = (List)data.get("function");
        return new ReadOnlyElementList("function", list);
    }

    public String getDescriptorVersion() {
        // Key written by the handler when the root element closes.
        return (String)data.get("FACELET_TAGLIB_DESCRIPTORVERSION");
    }

    public String getVersion() {
        return (String)data.get("FACELET_TAGLIB_VERSION");
    }

    public String getTlibVersion() {
        // Always empty, and the setter ignores its value.
        return "";
    }

    public void setTlibVersion(String tlibVersion) {
        // not supported
    }

    public void setVersion(String version) {
        throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
        
    }

    public int getVersionInt() {
        // The handler stores 256 for TLDs without a version attribute and 512 otherwise.
        return (Integer)data.get("FACELET_TAGLIB_TLDVERSION");
    }

    public String getUri() {
        // The URI is the namespace, so setUri throws just as setNamespace does.
        return getNamespace();
    }

    public void setUri(String uri) {
        setNamespace(uri);
    }

    // --- Version of simple taglib model which is cached ---
    private static class TaglibEntry {
        /**
         * The model is paired with the file timestamp read before it was parsed.
         */
        ReadOnlyFaceletTaglib model;
        long timestamp;
        
        TaglibEntry(ReadOnlyFaceletTaglib model, long timestamp) {
            this.model = model;
            this.timestamp = timestamp;
        }
    }

    /**
     * Created lazily on the first put. Entries are only ever replaced per URL, never removed.
     */
    private static Map<URL, TaglibEntry> _taglibCache = null;

    private static TaglibEntry _cacheGet(URL key) {
        if (_taglibCache == null)
            return null;

        return _taglibCache.get(key);
    }

    private static void _cachePut(URL key, TaglibEntry taglibEntry) {
        if (_taglibCache == null) {
            _taglibCache = new HashMap<URL, TaglibEntry>();

        }
        _taglibCache.put(key, taglibEntry);
    }
    // ---
    
    private static final String msgUpdateMethodsNotSupported = 
        TaglibArb.format(1, 
                         ReadOnlyFaceletTaglib.class.getName());

}
