// Stand-in for the DVT faces runtime (not served by any registry): the Facelets rule of number attributes.
package oracle.adfinternal.view.faces.bi.facelets;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;

import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRule;
import javax.faces.view.facelets.Metadata;
import javax.faces.view.facelets.MetadataTarget;
import javax.faces.view.facelets.TagAttribute;

import org.apache.myfaces.trinidad.component.UIXComponent;

/** A literal for a Number-typed property becomes a number (a BigDecimal); expressions are set as they are. */
public final class NumberConversionRule extends MetaRule
{
  public static final NumberConversionRule INSTANCE = new NumberConversionRule();

  private NumberConversionRule()
  {
  }

  @Override
  public Metadata applyRule(final String name, final TagAttribute attribute, MetadataTarget meta)
  {
    PropertyDescriptor property = meta.getProperty(name);
    if (property == null || property.getPropertyType() != Number.class)
      return null;
    return new Metadata()
    {
      @Override
      public void applyMetadata(FaceletContext context, Object instance)
      {
        UIXComponent component = (UIXComponent) instance;
        if (attribute.isLiteral())
          component.getAttributes().put(name, new BigDecimal(attribute.getValue().trim()));
        else
          component.setValueExpression(name, attribute.getValueExpression(context, Object.class));
      }
    };
  }
}
