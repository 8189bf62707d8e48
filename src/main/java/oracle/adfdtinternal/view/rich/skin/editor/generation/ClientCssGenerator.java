package oracle.adfdtinternal.view.rich.skin.editor.generation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.adfdtinternal.view.rich.skin.editor.SkinningEditorInternalUtils;
import oracle.adfdtinternal.view.rich.skin.editor.metadata.CssMetadata;
import oracle.adfdtinternal.view.rich.skin.editor.metadata.OverviewKey;
import oracle.adfdtinternal.view.rich.skin.editor.metadata.SkinSelector;
import oracle.adfdtinternal.view.rich.skin.editor.metadata.Variant;
import oracle.adfdtinternal.view.rich.skin.editor.model.SelectorData;
import oracle.adfdtinternal.view.rich.skin.editor.model.SkinModel;

/**
 * Generator that produces a JS function call that can be used to 
 * update client side CSS.
 */
public final class ClientCssGenerator implements Serializable
{
  /**
   * Generates a JS function call that can be used to update the client
   * side CSS that corresponds to data instance.
   * 
   * @param skinModel the skin model used to resolve related selectors.
   * @param data the data that drives the JS function call.
   * @param variant optional variant name.
   * 
   * @return generated JS function call, or null if there are no selectors.
   */
  public String generateClientScript(
    SkinModel skinModel,
    SelectorData data,
    String variant)
  {
    // The output has the form
    // AdfSkinningEditor.updateClientUi("name",{"position":N[,"variant":"v"][,"useValueAgentPrefixes":
    // true]},"property","value" or null, [selector objects]);
    OverviewKey key = data.getOverviewKey();
    // initialize the selectors we are going to build javascript clientCss
    // update call with.
    Collection<SkinSelector> selectors = null;
    // This is set when a variant is requested but has none of its own selectors. The key's base
    // selectors are then used, with the variant applied to each name.
    boolean requiresVariantSelectorModification = false;
    if (variant != null)
    {
      Variant variantGroup = key.getVariant(variant);
      Collection<SkinSelector> variantSelectors =
        variantGroup.getSkinSelectors();
      if (!variantSelectors.isEmpty())
        selectors = variantSelectors;
      else
        requiresVariantSelectorModification = true;
    }
    // fall back to the key's selectors in case there are no
    // variant-specific selectors
    if (selectors == null)
      selectors = key.getSkinSelectors();

    // Neither the variant nor the key has selectors, so there is nothing to update.
    if (selectors.isEmpty())
      return null;

    try
    {
      CssMetadata cssMeta = key.getCssMetadata();
      StringBuilder clientScript = new StringBuilder();

      clientScript.append("AdfSkinningEditor.updateClientUi(\"");
      String keyName = key.getName();
      int position = key.getPosition();

      // check if we have a related selector key. If so, we choose the
      // selector that has the lowest position.
      if (cssMeta != null)
      {
        String relatedSelectors = cssMeta.getRelatedSelectorKey();
        if (relatedSelectors != null)
        {
          for (String relatedSelector : relatedSelectors.split(","))
          {
            OverviewKey relatedKey = 
              skinModel.getOverviewMetadata().getKey(relatedSelector);
            // Only a strictly lower position wins, so on a tie the earlier key keeps its name and
            // position. Example: a key at 5 with related keys at 3 and 7 takes the name and
            // position of the one at 3.
            if (relatedKey.getPosition() < position)
            {
              keyName = relatedKey.getName();
              position = relatedKey.getPosition();
            }
          }
        }
      }

      clientScript.append(keyName);
      clientScript.append("\",");

      // This map is unmodifiable. It is empty unless the metadata names related selectors.
      Map<String, Object> encProps = 
        _buildEncoderProperties(skinModel, key, variant);
      CssEncoder encoder = key.getCssEncoder();
      CssEncoder.RuntimeEncoding rtEncoding =
        encoder.encodeToRuntime(data.getValue(), encProps);

      clientScript.append("{");
      clientScript.append("\"position\":");
      clientScript.append(position);
      if (variant != null)
      {
        clientScript.append(",\"variant\":");
        clientScript.append("\"");
        clientScript.append(variant);
        clientScript.append("\"");
      }
      if (rtEncoding.isRequiresAgentPrefix())
      {
        clientScript.append(",");
        clientScript.append("\"useValueAgentPrefixes\": true");
      }
      clientScript.append("},\"");

      // See if the runtime encoder mechanism has some custom css property
      // to use.

      String property = rtEncoding.getProperty();
      // A null property from the encoder means the key's own CSS property is used.
      if (property == null)
        property = key.getProperty();

      clientScript.append(property);
      clientScript.append("\",");

      String encodedValue = rtEncoding.getValue();
      if (encodedValue != null)
      {
        clientScript.append("\"");
        clientScript.append(encodedValue);
        clientScript.append("\"");
      }
      // dealing with null.
      else
      {
        // A null value is sent as a JS null literal, not as a quoted string.
        clientScript.append("null");
      }

      clientScript.append(", [");
      
      int selectorIndex = 0;
      for (SkinSelector selector : selectors)
      {
        if (SkinSelector.SelectorType.ALIAS.equals(selector.getType()) ||
            SkinSelector.SelectorType.IGNORE.equals(selector.getType()))
        {
          // Skipped selectors still advance the index, so it tracks the position in the whole
          // collection that the comma check below compares against size().
          selectorIndex++;
          continue;
        }
        
        if (SkinSelector.SelectorType.PREVIEW_SERVER.equals(selector.getType()))
        {
          selectorIndex++;
          continue;
        }

        String selName = selector.getSelectorName();

        if (requiresVariantSelectorModification)
        {
          selName = 
            SkinningEditorInternalUtils.applyVariantToSelector(variant, selName);
        }

        // The variant is applied to the design-time name before it is converted to the runtime
        // form.
        selName = SkinningEditorInternalUtils.convertToRuntimeSelector(selName);

        clientScript.append("{ \"name\": \"");
        clientScript.append(selName);
        clientScript.append("\"");
        String propOverride = _getPropertyOverride(selector, cssMeta);
        if (propOverride != null)
        {
          clientScript.append(",\"property\" : \"");
          clientScript.append(propOverride);
          clientScript.append("\"");
        }
        String propertyAddition = selector.getPropertyAddition();
        if (propertyAddition != null)
        {
          clientScript.append(",\"propertyAddition\" : \"");
          clientScript.append(propertyAddition);
          clientScript.append("\"");
        }
        if (selector.isImportant())
        {
          clientScript.append(",\"important\" : true");
        }
        // A selector without a fixed value but with a colorDelta gets
        // the result of applying the delta to the value.
        String valueOverride = selector.getValue();
        // A fixed selector value takes precedence, and the color delta only applies when it is
        // null.
        if (valueOverride == null)
        {
          String colorDelta = selector.getColorDelta();
          if (colorDelta != null)
          {
            // The map is copied because encProps is unmodifiable. The shared map then carries no
            // colorDelta over to the next selector.
            Map<String, Object> adjustedEncProps =
              new HashMap<String, Object>(encProps);
                  
            adjustedEncProps.put("colorDelta", colorDelta);
            CssEncoder.RuntimeEncoding cde =
              encoder.encodeToRuntime(data.getValue(), adjustedEncProps);
            valueOverride = cde.getValue();
          }
        }
        
        if ( valueOverride != null) 
        {
          clientScript.append(",\"value\" : \"");
          clientScript.append(valueOverride);
          clientScript.append("\"");
        }

        clientScript.append("}");

        selectorIndex++;
        if (selectorIndex < selectors.size())
        {
          clientScript.append(",");
        }
      }
      clientScript.append("]");
      clientScript.append(");");
      return clientScript.toString();
    }
    catch (RuntimeException e)
    {
      // The exception is logged here and then rethrown wrapped, so callers always get a
      // RuntimeException whose cause is the original.
      _LOGGER.log(Level.SEVERE, e.getMessage(), e);
      throw new RuntimeException(e);
    }
  }

  /**
   * Returns the property override from either the specific selector or 
   * from the meta data
   */
  private String _getPropertyOverride(
    SkinSelector ss,
    CssMetadata cssMeta)
  {
    String selProp = ss.getPropertyOverride();
    String cssProp = (cssMeta == null) ? null :  cssMeta.getPropertyOverride();

    // If the property is not overriden in either the selector nor the 
    // metadata return null
    if ((selProp == null) && (cssProp == null))
    {
      return null;
    }
    // If the property is overriden by the selector but not by the 
    // metadata return the selector property
    else if( (selProp != null) && (cssProp == null))
    {
      return selProp;
    }
    // If the property is overriden by the metadata but not by the
    // selector return the metadata property
    else if ((cssProp != null) && (selProp == null))
    {
      return cssProp;
    }

    // Both properties are overriden: compare them by the part before
    // the first "-"

    int pos = selProp.indexOf("-");

    // Both are set, so they are compared by the part before the first "-". Example:
    // "border-top-color" against "border-color" shares "border", so the metadata property wins.
    // "background-color" against "border-color" keeps the selector's. A leading "-" (pos 0) means
    // the whole string is compared.
    String selPropCompare = selProp;
    if (pos > 0)
    {
      selPropCompare = selProp.substring(0, pos);
    }

    pos = cssProp.indexOf("-");
    String cssPropCompare = cssProp ;

    if (pos > 0 )
    {
      cssPropCompare = cssProp.substring(0, pos);
    }
    // If the selectors property is the same as the CSS meta data 
    // property return the css property otherwise return the selector
    // property
    if (cssPropCompare.equals(selPropCompare))
    {
      return cssProp;
    }
    return selProp;
  }

  /**
   * Builds the extra parameters for encodeToRuntime: the related selector values in the order the
   * metadata lists them, plus the optional relation and encoding. The result is unmodifiable and
   * is empty when there is no metadata or no related selector key.
   */
  private Map<String, Object> _buildEncoderProperties(
    SkinModel skinModel,
    OverviewKey key,
    String variant)
  {
    CssMetadata cssMeta = key.getCssMetadata();

    Map<String, Object> ret = null;

    if (cssMeta != null)
    {
      String relatedSelectors = cssMeta.getRelatedSelectorKey();

      if (relatedSelectors != null)
      {
        List<Object> valList = new ArrayList<Object>();
        ret = new HashMap<String, Object>(7, 0.75f);
        for (String relatedSelector : relatedSelectors.split(","))
        {
          SelectorData relatedData = skinModel.get(relatedSelector);

          Object relatedValue = null;

          if (variant != null)
          {
            // Related values are read for the same variant, so both keys must share one variant
            // group. The groups are compared by reference.
            if (key.getVariantGroup() != relatedData.getVariantGroup())
              throw new IllegalStateException(
                "Related selector in different variant group: " +
                key.getName() + " and " + relatedData.getName());
            relatedValue = relatedData.getVariantValue(variant);
          }
          else
            relatedValue = relatedData.getBaseValue();
          valList.add(relatedValue);
        }
        ret.put("relatedSelectorValues", valList);

        String relation = cssMeta.getRelation();

        if (relation != null)
          ret.put("relation", relation);

        String encoding = cssMeta.getEncoding();

        if (encoding != null)
          ret.put("encoding", encoding);
      }

    }

    return ret != null ? Collections.unmodifiableMap(ret) :
                         Collections.<String, Object>emptyMap();
  }

  private static final Logger _LOGGER = 
    Logger.getLogger(ClientCssGenerator.class.getName());
}
