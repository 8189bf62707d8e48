package oracle.jdevimpl.webapp.taglib.grammar;

import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import oracle.bali.xml.dom.util.DomUtils;
import oracle.bali.xml.grammar.Annotation;
import oracle.bali.xml.grammar.QualifiedName;
import oracle.javatools.util.Tuple;
import oracle.jdevimpl.webapp.metadata.WebAppMetadataUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Annotation that simply contains a Map of component metadata key-values that
 * should appear in the application info of a grammar class component.
 * 
 * Uninteresting methods:
 * 
 * <ul>
 *   <li>
 *   <code>public String getApplicationInformationSource();</code>
 *   </li>
 *   <li>
 *   <code>public Collection getUserInformation();</code>
 *   </li>
 *   <li>
 *   <code>public String getUserInformationSource();</code>
 *   </li> 
 * </ul>
 * 
 */
public class TaglibAnnotation implements Annotation
{
  private static final String METADATA_NAMESPACE = 
    "http://xmlns.oracle.com/bali/xml/metadata";
  
  /**
   * Constructor
   * 
   * @param metadataElementName name for the metadata root element
   * @param componentMetadata map of metadata key-value pairs related to a 
   * grammar component.  Can be <code>null</code>
   */
  public TaglibAnnotation(String metadataElementName, 
          Map<QualifiedName, Object> componentMetadata)
  {
    m_MetadataElementName = metadataElementName;
    
    // A null map is replaced by an empty HashMap, so later put and clear calls always have a map.
    // A non-null map is kept by reference, so the caller and this annotation share it.
    if (componentMetadata != null)
      m_ComponentMetadata = componentMetadata;
    else
      m_ComponentMetadata = new HashMap<QualifiedName, Object>();
    
    // Tracking is queued on the Swing event thread, so it runs only after this constructor has
    // returned.
    if (m_InstanceTrackingOn)
    {
      final TaglibAnnotation annotation = this;
      Runnable runnable =
        new Runnable() 
        { 
          public void run() 
          { 
            track(annotation);
          } 
        };
      
      SwingUtilities.invokeLater(runnable);
    }
  }
  
  /**
   * Constructor
   * 
   * @param metadataElementName name for the metadata root element
   */
  public TaglibAnnotation(String metadataElementName)
  {
    this(metadataElementName, null);
  }
  
  public String getApplicationInformationSource()
  {
    // Not used
    return null;
  }
  
  public Collection getUserInformation()
  {
    // Not used
    return null;
  }

  public String getUserInformationSource()
  {
    // Not used
    return null;
  }
  
  public Collection getAttributes()
  {
    // Not used
    return null;
  }

  /**
   * Return a collection of nodes, each of which hold a set of metadata
   * key-value pairs:
   * 
   * <blockquote>
   * <code>
   * &lt;appinfo&gt;<br>
   *   &lt;def:metadata&gt;<br>
   *     &lt;def:meta_tag&gt;<br>
   *       &lt;def:meta_name&gt;Tag&lt;/def:meta_name&gt;<br>
   *       &lt;def:meta_value&gt;jsp:root&lt;/def:meta_value&gt;<br>
   *     &lt;/def:meta_tag&gt;<br>
   *    &lt;/def:metadata&gt;<br>
   *  &lt;/appinfo&gt;<br>
   * </code>
   * </blockquote>
   * 
   * Uses "def" namespace.
   * 
   * @return Returns a collection containing a single DOM element node.
   * 
   * @see #getComponentMetadataMap
   */
  public Collection<Node> getApplicationInformation()
  {
    // The node is built on the first call and cached. Metadata added afterwards does not appear
    // until clear resets the cache.
    Node appAnnotation = getApplicationAnnotation();
    
    if (appAnnotation != null)
    {
      return Collections.singleton(appAnnotation);
    }
    else
    {
      return null;
    }
  }
  
  /**
   * Clear metadata. This will allow grammar component to re-use Annotation 
   * if it still is loaded in memory.
   */
  protected void clear()
  {
    // Both steps are needed: emptying the map alone would leave the cached node holding the old
    // content.
    m_ComponentMetadata.clear();
    m_ApplicationAnnotation = null;
  }
  
  /**
   * Answer the name for the metadata root element 
   * 
   * @return name for the metadata root element 
   */
  public String getComponentMetadataName()
  {
    return m_MetadataElementName;
  }
  
  /**
   * Return a map containing key-value pairs of metadata keys and values.
   * 
   * @return map containing key-value pairs of metadata keys and values.
   * 
   * @see #getApplicationInformation
   */
  public Map<QualifiedName, Object> getComponentMetadataMap()
  {
    return m_ComponentMetadata;
  }
  
  /**
   * Called to convert component metadata Map into a DOM node.
   * 
   * @return the appinfo node, built once and cached
   */
  private Node getApplicationAnnotation()
  {
    /*
     *  <appinfo>
     *    <def:metadata>
     *      <def:def_elt>
     *        Some value
     *      </def:def_elt>
     *    </def:metadata>
     *  </appinfo>
     */
    if (m_ApplicationAnnotation == null)
    {
      Document doc = getAnnotationDocument();
      
      // trackChild registers the node when tracking is on and returns it unchanged, so it can wrap
      // any created node.
      m_ApplicationAnnotation = 
        trackChild(doc.createElementNS("http://www.w3.org/2001/XMLSchema", "appinfo"));
      
      // The root child uses the metadata namespace and the name given at construction. Each
      // metadata key supplies its own namespace and local name.
      Element metadata =
        doc.createElementNS(METADATA_NAMESPACE, m_MetadataElementName);
      
      // Add metadata:
      for (Map.Entry<QualifiedName, Object> entry: 
           m_ComponentMetadata.entrySet())
      {
        QualifiedName metadataItemQName = entry.getKey();
        Object metadataValue = entry.getValue();
        Node mdElement = null; 
        // Only String and List values produce a child; values of any other type are skipped. A
        // List value must hold Tuple<String,String> entries. Children follow the map's iteration
        // order.
        if (metadataValue instanceof String)
        {
          Node mdText = doc.createTextNode((String)metadataValue);
          mdElement =
            doc.createElementNS(metadataItemQName.getNamespace(), 
                                metadataItemQName.getName());
          mdElement.appendChild(trackChild(mdText));
        }
        else if (metadataValue instanceof List)
        {
          List<Tuple<String, String>> metadataValueStructure = 
            (List<Tuple<String,String>>)metadataValue;
          mdElement = WebAppMetadataUtil.convertTranslatableValuesToNode(doc, 
            metadataItemQName, metadataValueStructure);
        }
        
        if (mdElement != null)
        {
          metadata.appendChild(trackChild(mdElement));
        }
      }
      
      m_ApplicationAnnotation.appendChild(trackChild(metadata));
    }
    
    return m_ApplicationAnnotation;
  }
  
  /**
   * Get the Document to use when creating application info node.
   *  
   * @return the scratch document
   */
  protected Document getAnnotationDocument()
  {
    return DomUtils.getScratchDocument();
  }
  
  /**
   * The counter class is loaded by name on first use and then cached, while the method is looked
   * up on every call. Any failure is printed and swallowed, so tracking can never stop an
   * annotation from being built.
   */
  private static void track(Object instance)
  {
    if (m_InstanceTrackingOn)
    {          
      try 
      {
        if (m_DebuggingInstanceCounterClass == null)
        {
          m_DebuggingInstanceCounterClass = 
            Class.forName("oracle.jdevimpl.webapp.util.DebuggingInstanceCounter");
        }
         
        Method trackInstanceMethod = 
          m_DebuggingInstanceCounterClass.getMethod("trackInstance", 
                                                    Object.class);       
        trackInstanceMethod.invoke(null, instance);
      }          
      catch (Exception e) 
      {
        e.printStackTrace();
      }          
    }          
  }
  
  private static Node trackChild(Node node)
  {
    track(node);
    return node;
  }
    
  private final String m_MetadataElementName;
  /**
   * Package-visible so that TaglibGrammarComponent can fill and compare this map directly.
   */
  Map<QualifiedName, Object> m_ComponentMetadata;
  private Node m_ApplicationAnnotation;
  private static boolean m_InstanceTrackingOn = false;
  private static Class m_DebuggingInstanceCounterClass;
  
  /**
   * The property is read once, when the class loads, so setting it later has no effect. Only
   * "true", in any letter case, turns tracking on. A SecurityException leaves tracking off.
   */
  static
  {
    String defaultValue = "false";
    String trackingValue = "false";
    
    try 
    {
      trackingValue =
        AccessController.doPrivileged(new PrivilegedAction<String>() 
        { 
          public String run() 
          {
            return System.getProperty("jdev.webapp.track.instances", "false");
          }
        });
    }
    catch (SecurityException exc)
    {
      trackingValue = defaultValue;
    }
    
    m_InstanceTrackingOn = Boolean.parseBoolean(trackingValue);
  }
}
