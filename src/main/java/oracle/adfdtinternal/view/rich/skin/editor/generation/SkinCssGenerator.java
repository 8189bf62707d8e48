/*
 * Writes a skin stylesheet to an output stream from a list of SaveModule entries. generate writes
 * the context's pre text, then one CSS rule per eligible selector of each non-default module's key
 * or variant, then the context's post text. It then closes the writer and with it the stream. Each
 * value passes through an optional colorDelta shift and an optional ValueMutateFilter, which must
 * be set through withValueMutateFilter before generate. The key's CssEncoder turns the value into
 * text unless the selector carries a fixed value.
 */
package oracle.adfdtinternal.view.rich.skin.editor.generation;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Collection;
import java.util.List;

import oracle.adf.view.rich.skin.editor.framework.generation.SkinCreationContext;
import oracle.adfdtinternal.view.rich.skin.editor.SkinningEditorInternalUtils;
import oracle.adfdtinternal.view.rich.skin.editor.metadata.OverviewKey;
import oracle.adfdtinternal.view.rich.skin.editor.metadata.SkinSelector;
import oracle.adfdtinternal.view.rich.skin.editor.metadata.Variant;

public class SkinCssGenerator
{

  public SkinCssGenerator(
    SkinCreationContext skinCreationContext,
    List<SaveModule> saveModules)
  {
    _context = skinCreationContext;
    _saveModules = saveModules;
  }

  /**
   * Returns this so the filter can be chained onto construction; a later call replaces the earlier
   * filter.
   */
  public SkinCssGenerator withValueMutateFilter(ValueMutateFilter filter)
  {
    _filter = filter;
    return this;
  }

  public void generate(OutputStream os)
    throws IOException
  {

    BufferedWriter out = new BufferedWriter(new OutputStreamWriter(os));

    try
    {
      out.write(_context.getPreStringBuilder().toString());
      for(SaveModule sm : _saveModules)
      {
        _generateSelectors(out, sm);
      }
      out.write(_context.getPostStringBuilder().toString());
    }
    finally
    {
      // Closing the BufferedWriter also closes the OutputStreamWriter and the caller's stream, so
      // os cannot be written to after generate returns.
      if (out != null)
        out.close();
    }
  }

  private void _generateSelectors(
    BufferedWriter out,
    SaveModule sm)
    throws IOException
  {
    if (sm.isDefault())
      return;

    OverviewKey key = sm.getOverviewKey();
    Variant     variant = sm.getVariant();
    final String variantName = variant != null ? variant.getName() : null;
    Object      value = sm.getValue();

    CssEncoder encoder = key.getCssEncoder();

    // initialize the selectors we are going to build the skin file with.
    Collection<SkinSelector> selectors = null;
    boolean requiresVariantSelectorModification = false;
    // Variant-specific selectors are used when the variant defines any. Otherwise the key's base
    // selectors are used and each name is rewritten for the variant below.
    if (variant != null)
    {
      Variant variantGroup = key.getVariant(variantName);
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

    selector_loop:
    for (SkinSelector skinSel : selectors)
    {
      final SkinSelector.SelectorType selectorType = skinSel.getType();

      // Only ALIAS, EXPANSION, OTHER, PREVIEW_ALL and PREVIEW_SERVER selectors get past these
      // checks, and the two preview types only when generating a preview.
      if (!SkinSelector.SelectorType.ALIAS.equals(selectorType) &&
          !SkinSelector.SelectorType.EXPANSION.equals(selectorType) &&
          !SkinSelector.SelectorType.OTHER.equals(selectorType) &&
          !SkinSelector.SelectorType.PREVIEW_ALL.equals(selectorType) &&
          !SkinSelector.SelectorType.PREVIEW_SERVER.equals(selectorType))
      {
        // ignore this case since there is not source data for this selector
        continue selector_loop;
      }

      else if (!_context.isPreview() &&
               (SkinSelector.SelectorType.PREVIEW_ALL.equals(selectorType) ||
                SkinSelector.SelectorType.PREVIEW_SERVER.equals(selectorType)))
      {
        continue selector_loop;
      }

      String selectorName = skinSel.getSelectorName();

      // With no variant this flag stays false, so aliases are kept and expansion selectors are
      // skipped.
      if (requiresVariantSelectorModification)
      {
        // We have a variant, and the variant requires the selector to
        // be modified.
        if (SkinSelector.SelectorType.ALIAS.equals(selectorType))
        {
          // aliases are not written for modified variant selectors
          continue selector_loop;
        }

        // Apply the variant on the selector.
        selectorName =
          SkinningEditorInternalUtils.applyVariantToSelector(variantName,
                                                             selectorName);
      }
      else if (SkinSelector.SelectorType.EXPANSION.equals(selectorType))
      {
        // EXPANSION selectors are only written when the variant
        // requires the selector to be modified.
        continue selector_loop;
      }

      // The selector might override the css property.
      String property = skinSel.getPropertyOverride();
      if (property == null)
        property = key.getProperty();

      // The value is shifted and filtered per selector because each selector may carry its own
      // colorDelta.
      Object updateValue = _updateValue(key, skinSel, value);
      _writeSelector(out, encoder, skinSel,
        selectorName, property, updateValue);
    }

  }

  private void _writeSelector(
    BufferedWriter out,
    CssEncoder encoder,
    SkinSelector skinSel,
    String selectorName,
    String property,
    Object value)
    throws IOException
  {
    // With an agent rule set, the whole rule is written between the agent rule text plus an
    // opening brace and a closing brace.
    String agentRule = skinSel.getAgentRule();
    if (agentRule != null)
    {
      out.write(agentRule);
      out.write(" { ");
    }

    String encodedValue = null;
    // A fixed selector value is written as is, bypassing both the encoder and the filtered value.
    String selValue = skinSel.getValue();;

    if (selValue != null )
    {
      encodedValue = selValue;
    }
    else
    {
      encodedValue = encoder.encodeValue(null, value);
    }

    // write the plain value, inside the agent rule if there is one
    out.write(selectorName);
    out.write(" {\n  ");
    _writeProperties(out, skinSel, property, encodedValue);
    out.write("}");

    if (agentRule != null)
    {
      out.write(" } ");
    }

    out.newLine();
    // Each agent the encoder requires gets a copy of the same rule inside an @agent block. The
    // base implementation returns an empty set, so encoders that don't override it add nothing
    // here.
    Collection<CssEncoder.Agent> agents = encoder.getRequiredAgents();

    for (CssEncoder.Agent agent : agents)
    {
      out.write("@agent ");
      out.write(agent.getId());
      out.write(" { ");
      out.write(selectorName);
      out.write(" {\n  ");
      _writeProperties(out, skinSel, property, encodedValue);
      out.write("} }\n");
    }

  }

  private void _writeProperties(
    BufferedWriter out,
    SkinSelector skinSel,
    String property,
    String encodedValue)
    throws IOException
  {
    // For property color, value red and propertyAddition border-color, this writes color: red;
    // followed by border-color: red;, so the added property always gets the same value.
    out.write(property);
    out.write(": ");
    out.write(encodedValue);
    out.write(";");

    String propertyAddition = skinSel.getPropertyAddition();
    if (propertyAddition != null)
    {
      out.write("  ");
      out.write(propertyAddition);
      out.write(": ");
      out.write(encodedValue);
      out.write(";");
    }

  }

  private Object _updateValue(
    OverviewKey key,
    SkinSelector skinSel,
    Object value)
  {

    // Color shifting applies only to Color-typed keys with a non-null value; every value, shifted
    // or not, still passes through the filter.
    if (Color.class.getName().equals(key.getType()) && value != null)
    {
      String colorDelta = skinSel.getColorDelta();
      if (colorDelta != null)
      {

        value =
          SkinningEditorInternalUtils.shiftColorByDeltaString((Color)value,
                                                              colorDelta);
      }
    }
    return _filterValue(key, value);
  }

  private Object _filterValue(OverviewKey key, Object value)
  {
    return
      (_filter != null) ? _filter.changeValue(key, value)
                        : value;
  }

  private final List<SaveModule>   _saveModules;
  private final SkinCreationContext         _context;
  /**
   * Not final because withValueMutateFilter sets it after construction; null leaves values
   * unchanged.
   */
  private ValueMutateFilter _filter;

  /**
   * Filter that can change a value before it is written.
   */
  public interface ValueMutateFilter
  {
    /**
     * @param key the key the value belongs to
     * @param value the value to be written
     * @return the value to write instead
     */
    public Object changeValue(OverviewKey key, Object value);

  }
}
