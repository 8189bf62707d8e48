/*
 * Parses overview XML sources into a name-indexed map of keys, a map from each behavior target to
 * the behaviors aimed at it, and the set of variant group names. The constructor parses the
 * sources in order and passes each keys element to _processKeys, which builds keys through
 * _createKey and applies keyOverride elements through _handleOverride. The working collections are
 * shared across sources, so a later source can reference or override keys from an earlier one.
 * They are then frozen as unmodifiable views.
 */
package oracle.adfdtinternal.view.rich.skin.editor.metadata;

import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.adfdtinternal.view.rich.skin.editor.generation.CssEncoder;
import oracle.adfdtinternal.view.rich.skin.editor.generation.CssEncoderRegistry;
import oracle.adfdtinternal.view.rich.skin.editor.metadata.behavior.Behavior;
import oracle.bali.xml.dom.util.DomUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Contains metadata about the keys in a skin
 */
public class OverviewMetadata implements Serializable
{
  /**
   * Gets metadata associated with a particular name in the overview file.
   * @param id the skin id of the key
   * @return possibly null
   */
  public OverviewKey getKey(String id)
  {
    // Returns null when no key has that exact name.
    return getKeys().get(id);
  }
  
  public Map<String, OverviewKey> getKeys()
  {
    return _keyMetadata;
  }
  
  /**
   * Gets the behaviors for a particular target.
   * @param target
   * @return empty set if no behaviors.
   */
  public Collection<Behavior> getBehaviors(String target)
  {
    // Only targets named by at least one behavior are in the map, so any other target gets an
    // empty set instead of null.
    Collection<Behavior> behaviors = getAllBehaviors().get(target);
    if (behaviors == null)
      return Collections.emptySet();
    return behaviors;
  }
  
  public Map<String, Collection<Behavior>> getAllBehaviors()
  {
    return _behaviorMap;
  }

  public Set<String> getVariantGroups()
  {
    return _variants;
  }

  /**
   * A failure in one source, such as an unreadable URL or malformed XML, is logged at SEVERE and
   * that source is skipped, but keys it already added stay. Null entries and roots without a keys
   * child contribute nothing.
   */
  public OverviewMetadata(List<URL> sources)
  {
    Map<String, OverviewKey> results = new HashMap<String, OverviewKey>();
    Map<String, Collection<Behavior>> behaviorMap = new HashMap<String, Collection<Behavior>>();
    Set<String> variants = new HashSet<String>();
    // The position carries over from one source to the next: if the first source has three valid
    // keys, the second source's keys start at position 3.
    int numberOfKeys = 0;
    InputStream is = null;
    for (URL mdUrl: sources)
    {
      try
      {
        if (mdUrl != null)
        {
          is = mdUrl.openStream();
          DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
          docBuilderFactory.setNamespaceAware(true);
          // do not resolve external entities
          docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
          docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          docBuilderFactory.setExpandEntityReferences(false);
          DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
          Document creatorDoc = docBuilder.parse(is);
          Element rootElement = creatorDoc.getDocumentElement();
          Element keys = (Element)DomUtils.getNamedChild(rootElement, 
                                                         _NS, 
                                                         "keys");
          int offset = _processKeys(keys, results, behaviorMap, variants, numberOfKeys);
          numberOfKeys = offset;
        }
      }
      catch (Exception e)
      {
        _LOGGER.log(Level.SEVERE, e.getMessage(), e);
      }
      finally
      {
        // Close errors are ignored; resetting the variable stops a later null URL entry from
        // closing this stream a second time.
        if (is != null)
        {
          try
          {
            is.close();
          }
          catch (Exception e)
          {
          }
        }
        is = null;
      }
    }
    _keyMetadata = Collections.unmodifiableMap(results);
    _behaviorMap = Collections.unmodifiableMap(behaviorMap);
    _variants = Collections.unmodifiableSet(variants);
  }

  /**
   * Walks the direct children of the keys element in document order and returns the next free
   * position, or startingPosition when the element is null. Refs and overrides only see keys
   * already in results, so they can only refer to keys declared earlier.
   */
  private int _processKeys(Element keysElement, 
                           Map<String, OverviewKey> results, 
                           Map<String, Collection<Behavior>> behaviorMap,
                           Set<String> variants,
                           int startingPosition)
  {
    int pos = startingPosition;
    if (keysElement != null)
    {
      for (Node child = keysElement.getFirstChild(); 
           child != null; 
           child = child.getNextSibling())
      {
        // Node type 1 is an element node, so text, comments and elements in other namespaces are
        // skipped.
        if (1 == child.getNodeType() && "key".equals(child.getLocalName()) && _NS.equals(child.getNamespaceURI()))
        {
          OverviewKey md = _createKey(results, (Element)child, pos);
          if (md != null)
          {
            // The position advances only for keys that were built: starting at 0, the sequence
            // key, key without a property, key gives positions 0 and 1 and returns 2.
            pos++;
            results.put(md.getName(), md);
            String variantGroup = md.getVariantGroup();
            if (variantGroup != null)
              variants.add(variantGroup);
            
            Collection<Behavior> behaviors = md.getBehaviors();
            for (Behavior behavior : behaviors)
            {
              for (String target : behavior.getTargets())
              {
                Collection<Behavior> targetBehaviors = behaviorMap.get(target);
                if (targetBehaviors == null)
                {
                  targetBehaviors = new ArrayList<Behavior>();
                  behaviorMap.put(target, targetBehaviors);
                }
                targetBehaviors.add(behavior);
              }
            }          
          }
        }
        else if (1 == child.getNodeType() && "keyOverride".equals(child.getLocalName())  && _NS.equals(child.getNamespaceURI()))
        {
          // An override placed before its base key finds nothing to change.
          _handleOverride(results, (Element)child);
        }
      }
    }
    return pos;
  }


  /**
   * Returns null, and the caller skips the element, when the name attribute is missing or no
   * property is found. A ref attribute names a prototype key that supplies every part this element
   * leaves out; an unknown ref is logged and the key is built without a prototype.
   */
  private OverviewKey _createKey(Map<String, OverviewKey> existingKeys, Element keyElement, int pos)
  {
    String name = __getAttributeValue(keyElement, "name");
    if (name != null)
    {
      OverviewKey prototypeKey = null;
      String ref = __getAttributeValue(keyElement, "ref");
      if (ref != null)
      {
        prototypeKey = existingKeys.get(ref);
        if (prototypeKey == null)
        {
          _LOGGER.severe("Reference: " + ref + " on key: " + name + " not found.");
        }
      }
      // Property and type are read from child element text, not from attributes; the property is
      // required after falling back to the prototype's.
      String property = __getValue(keyElement, "property", prototypeKey != null ? prototypeKey.getProperty() : null);
      if (property == null)
      {
        _LOGGER.severe("key " + name + " was missing it's property");
        return null;
      }
      String type = __getValue(keyElement, "type", prototypeKey != null ? prototypeKey.getType() : null);
      if (type == null)
        type = String.class.getCanonicalName();
      boolean requiresRerender = false;
      // Order of precedence: explicit child text, where only "true" in any case counts; then the
      // prototype's value; otherwise true only for the content property.
      String requiresRerenderStr = __getValue(keyElement, "requiresRerender", null);
      if (requiresRerenderStr == null)
      {
        requiresRerender = prototypeKey != null ? prototypeKey.requiresRerender() : "content".equals(property);
      }
      else
      {
        requiresRerender = "true".equalsIgnoreCase(requiresRerenderStr);
      }
      
      Object protoDefault = prototypeKey != null ? prototypeKey.getDefaultValue() : null;
      Object defaultValue = _decodeDefaultValue(keyElement, property, type, protoDefault);

      // Each helper uses this element's own child element when it is present, even if empty, and
      // only otherwise takes the prototype's value.
      Collection<SkinSelector> skinSelectors = _getSkinSelectors(keyElement, prototypeKey);
      Collection<Behavior> behaviors = _getBehaviors(name, keyElement, prototypeKey);
      ImageMetadata im = _getImageMetadata(name, keyElement, prototypeKey);
      CssMetadata cssMetadata = _getCssMd(keyElement, prototypeKey, true);
      Map<String, Variant> variants = null;
      String variantGroup = null;
      
      // Variants are built only when the variants element has a group attribute; a variants
      // element without one yields no variants and blocks inheritance.
      Element variantsElem = (Element) DomUtils.getNamedChild(keyElement, _NS, "variants");
      if (variantsElem != null)
      {
        variantGroup = __getAttributeValue(variantsElem, "group");
        if (variantGroup != null)
        {
          variants = new HashMap<String, Variant>();
          for (Node child = variantsElem.getFirstChild(); child != null; child = child.getNextSibling())
          {
            if (1 == child.getNodeType() && "variant".equals(child.getLocalName()) && _NS.equals(child.getNamespaceURI()))
            {
              Element variant = (Element)child;
              String variantName = __getAttributeValue(variant, "name");
              if (variantName != null)
              {
                // A variant's default starts from the key's decoded default, is replaced by its
                // own ref key's default when that is non-null, and is finally overridden by the
                // variant's own default child.
                Object variantProtoDefault = defaultValue;
                OverviewKey variantPrototypeKey = null;
                String variantRef = __getAttributeValue(variant, "ref");
                if (variantRef != null)
                {
                  variantPrototypeKey = existingKeys.get(variantRef);
                  if (variantPrototypeKey == null)
                  {
                    _LOGGER.severe("Reference: " + variantRef + " on variant of key: " + name + " not found.");
                  }
                  Object fromVariantKeyDefaultValue = variantPrototypeKey != null ? variantPrototypeKey.getDefaultValue() : null;
                  if (fromVariantKeyDefaultValue != null)
                    variantProtoDefault = fromVariantKeyDefaultValue;
                }
                Object variantDefault = _decodeDefaultValue(variant, property, type, variantProtoDefault);
                // Selectors come only from the variant's own ref key and never from the parent
                // key; with neither, the Variant ends up with an empty set.
                Collection<SkinSelector> variantSkinSelectors = _getSkinSelectors(variant, variantPrototypeKey);
                variants.put(variantName, new Variant(variantName, variantDefault, variantSkinSelectors));
              }
            }
          }
        }
      }
      else
      {
        // inherit from super key, if possible.
        if (prototypeKey != null)
        {
          // Inherited variants keep the prototype's names and selectors, but each takes this key's
          // default rather than the prototype variant's default.
          variantGroup = prototypeKey.getVariantGroup();
          Collection<Variant> protoVariants = prototypeKey.getVariants();
          if (protoVariants != null && !protoVariants.isEmpty())
          {
            variants = new HashMap<String, Variant>();
            for (Variant v: protoVariants)
            {
              variants.put(v.getName(), new Variant(v.getName(), defaultValue, v.getSkinSelectors()));
            }
          }
        }
      }
      
      return new OverviewKey(name, pos, type, property, requiresRerender, defaultValue, cssMetadata, skinSelectors,
                             variantGroup, variants, behaviors, im);
    }
    else
      return null;    
  }

  /**
   * Appends the selectors under an additions child to the stored key named by base, changing that
   * key in place. A missing or unknown base is logged, and any additions are then parsed but
   * discarded.
   */
  private void _handleOverride(Map<String, OverviewKey> existingKeys, Element keyElement) 
  {
    OverviewKey baseKey = null;
    String base = __getAttributeValue(keyElement, "base");
    if (base != null)
      baseKey = existingKeys.get(base);
    if (baseKey == null)
      _LOGGER.severe("Override base: " + base + " not found.");
    Element additions = (Element) DomUtils.getNamedChild(keyElement, _NS, "additions");
    if (additions != null)
    {
      Collection<SkinSelector> skinSelectors = _getSkinSelectors(additions, null);
      if (baseKey != null && skinSelectors != null && !skinSelectors.isEmpty())
        baseKey.__addSkinSelectors(skinSelectors);
    }
  }

  /**
   * Decodes the trimmed default child text with the encoder for the property and type. The encoder
   * is called even when that text is absent, and a null result is replaced by the inherited
   * defaults.
   */
  private static Object _decodeDefaultValue(Element parent, 
                                            String property, 
                                            String type, 
                                            Object defaults)
  {
    String defaultValueStr = __getValue(parent, "default");
    Object defaultValue = defaultValueStr;
    // an explicit "null" default discards the inherited default
    if ("null".equals(defaultValueStr))
    {
      defaultValueStr = null;
      defaults = null;
    }
    CssEncoder encoder = CssEncoderRegistry.getKey(property, type);
    defaultValue = encoder.decodeValue(defaultValueStr);
    if (defaultValue == null && defaults != null)
      defaultValue = defaults;
    return defaultValue;
  }

  /**
   * Returns a new list when a skinSelectors child exists, even an empty one; otherwise the
   * prototype's collection, shared as is; otherwise null.
   */
  private static Collection<SkinSelector> _getSkinSelectors(Element parent, OverviewKey protoKey)
  {
    Collection<SkinSelector> skinSelectors = null;
    Element skinSelectorsElem = (Element) DomUtils.getNamedChild(parent, _NS, "skinSelectors");
    if (skinSelectorsElem != null)
    {
      skinSelectors = new ArrayList<SkinSelector>();
      for (Node child = skinSelectorsElem.getFirstChild();
           child != null; child = child.getNextSibling())
      {
        if (1 == child.getNodeType()  && "selector".equals(child.getLocalName())  && _NS.equals(child.getNamespaceURI()))
        {
          SkinSelector newSelector = new SkinSelector((Element)child);
          skinSelectors.add(newSelector);
        }
      }
    }
    // inherit from super key.
    else if (protoKey != null)
    {
      skinSelectors = protoKey.getSkinSelectors();
    }
    return skinSelectors;
  }

  /**
   * Explicit behaviors come from every namespaced element child, whatever its name, and null parse
   * results are dropped. Inherited behaviors go through clone with this key's name instead of
   * being reused directly; with neither source the result is null.
   */
  private static Collection<Behavior> _getBehaviors(String key, Element parent, OverviewKey protoKey)
  {
    Collection<Behavior> behaviors = null;
    Element behaviorsElem = (Element) DomUtils.getNamedChild(parent, _NS, "behaviors");
    if (behaviorsElem != null)
    {
      behaviors = new ArrayList<Behavior>();
      for (Node child = behaviorsElem.getFirstChild();
           child != null; child = child.getNextSibling())
      {
        if (1 == child.getNodeType() && _NS.equals(child.getNamespaceURI()))
        {
          Behavior behavior = Behavior.parseBehavior(key, (Element)child);
          if (behavior != null)
          {
            behaviors.add(behavior);
          }
        }
      }
    }
    else if (protoKey != null)
    {
      behaviors = new ArrayList<Behavior>();
      Collection<Behavior> protoBehaviors = protoKey.getBehaviors();
      for (Behavior b: protoBehaviors)
      {
        behaviors.add(b.clone(key));
      }
    }
    return behaviors;
  }

  /**
   * Inherited image metadata is the prototype's own instance; the result is null when there is no
   * image child and no prototype.
   */
  private static ImageMetadata _getImageMetadata(String key, Element parent, OverviewKey protoKey)
  {
    ImageMetadata im = null;
    Element imagesElem = (Element) DomUtils.getNamedChild(parent, _NS, "image");    
    if (imagesElem != null)
    {
      im = new ImageMetadata(imagesElem);
    }
    // inherit from super key.
    else if (protoKey != null)
    {
      im = protoKey.getImageMetadata();
    }
    return im;
  }

  /**
   * With the flag false the result is always null; the only caller here passes true.
   */
  private static CssMetadata _getCssMd(Element parent, OverviewKey protoKey, boolean collectCssMetadata)
  {
    CssMetadata cssMetadata = null;
    Element cssSelectorsElem = (Element) DomUtils.getNamedChild(parent, _NS, "cssSelectors");
    if (cssSelectorsElem != null)
    {
      if (collectCssMetadata)
        cssMetadata = new CssMetadata(cssSelectorsElem);
    }
    // inherit from super key.
    else if (protoKey != null && collectCssMetadata)
    {
      cssMetadata = protoKey.getCssMetadata();
    }
    return cssMetadata;
  }

  /**
   * Trimmed text of the child element in the namespace that DomUtils finds, or null when it is
   * absent or blank.
   */
  static String __getValue(Node parent, String name)
  {
    Node n = DomUtils.getNamedChild(parent, _NS, name);
    if (n == null)
      return null;
    return __getValue(n);
  }
 
  static String __getValue(Node parent, String name, String defaultValue)
  {
    String val = __getValue(parent, name);
    if (val == null || "".equals(val))
      return defaultValue;
    return val;
  }
  
  static String __getValue(Node n)
  {
    // DOM gives elements a null node value, so element text comes from DomUtils.getTextNodeValue.
    String ret = n.getNodeValue();
    if (ret == null)
      ret = DomUtils.getTextNodeValue(n);
    ret = ret != null ? ret.trim() : ret;
    return ("".equals(ret) ? null : ret );
  }

  static String __getAttributeValue(Element e, String attrName)
  {
    // Reads an attribute that has no namespace; DOM returns an empty string for a missing
    // attribute, so missing and empty both map to null.
    String ret = e.getAttributeNS(null, attrName);
    if (ret == null || "".equals(ret))
      return null;
    return ret;
  }
  
  /**
   * Every recognised element must be in this namespace; an element with a matching local name in
   * another namespace is ignored.
   */
  private static String _NS = "http://xmlns.oracle.com/adf/faces/skinning/overview";
  private final Map<String, OverviewKey> _keyMetadata;
  private final Map<String, Collection<Behavior>> _behaviorMap;
  private final Set<String> _variants;
  private static final Logger _LOGGER = Logger.getLogger(OverviewMetadata.class.getName());
}
