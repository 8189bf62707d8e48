// Stand-in for the DVT faces runtime (not served by any registry): the Facelets rule of color attributes.
package oracle.adfinternal.view.faces.bi.facelets;

import java.awt.Color;
import java.beans.PropertyDescriptor;

import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRule;
import javax.faces.view.facelets.Metadata;
import javax.faces.view.facelets.MetadataTarget;
import javax.faces.view.facelets.TagAttribute;

import oracle.dss.dataView.DataviewUtils;

import org.apache.myfaces.trinidad.component.UIXComponent;

/** A literal "#rrggbb" (or "#aarrggbb") for a Color property becomes the Color; expressions are set as they are. */
public final class ColorConversionRule extends MetaRule
{
  public static final ColorConversionRule INSTANCE = new ColorConversionRule();

  private ColorConversionRule()
  {
  }

  @Override
  public Metadata applyRule(final String name, final TagAttribute attribute, MetadataTarget meta)
  {
    PropertyDescriptor property = meta.getProperty(name);
    if (property == null || property.getPropertyType() != Color.class)
      return null;
    return new Metadata()
    {
      @Override
      public void applyMetadata(FaceletContext context, Object instance)
      {
        UIXComponent component = (UIXComponent) instance;
        if (attribute.isLiteral())
          component.getAttributes().put(name, DataviewUtils.hexStringToColor(attribute.getValue()));
        else
          component.setValueExpression(name, attribute.getValueExpression(context, Object.class));
      }
    };
  }
}
