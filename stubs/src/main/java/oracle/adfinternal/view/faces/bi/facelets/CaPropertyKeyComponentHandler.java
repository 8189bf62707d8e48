// Stand-in for the DVT faces runtime (not served by any registry): Facelets handler of a complex attribute tag: finds or creates the attribute, sets the tag's attributes into its FacesBean and makes it the parent of the nested attribute tags.
package oracle.adfinternal.view.faces.bi.facelets;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.faces.component.UIComponent;
import javax.faces.view.facelets.ComponentHandler;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRule;
import javax.faces.view.facelets.MetaRuleset;
import javax.faces.view.facelets.MetaTagHandler;
import javax.faces.view.facelets.Metadata;
import javax.faces.view.facelets.TagAttribute;
import javax.faces.view.facelets.TagConfig;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponent;

/**
 * Handler of a complex attribute tag. Inside another complex attribute tag it asks
 * getComplexAttribute for the attribute; directly inside a component it creates one with
 * createComplexAttribute and hands it to setComplexAttributeOnParent. The tag's attributes are then
 * set into the attribute's FacesBean under the keys of the same name (an expression stays an
 * expression), and the nested tags see the attribute as their parent.
 */
public abstract class CaPropertyKeyComponentHandler extends MetaTagHandler
{
  public CaPropertyKeyComponentHandler(TagConfig config)
  {
    super(config);
  }

  public void apply(FaceletContext ctx, UIComponent parent) throws IOException
  {
    if (parent == null || !ComponentHandler.isNew(parent))
    {
      nextHandler.apply(ctx, parent);
      return;
    }

    BIComplexAttributeBase parentCA = (BIComplexAttributeBase) ctx.getAttribute(CURRENT_ATTRIBUTE);
    BIComplexAttributeBase ca;
    if (parentCA != null)
    {
      ca = getComplexAttribute(ctx, parentCA);
    }
    else
    {
      ca = createComplexAttribute(ctx);
      if (ca != null && parent instanceof UIXComponent)
        setComplexAttributeOnParent(parent, ((UIXComponent) parent).getFacesBean(), ca);
    }

    if (ca == null)
    {
      nextHandler.apply(ctx, parent);
      return;
    }

    setAttributes(ctx, ca);
    ctx.setAttribute(CURRENT_ATTRIBUTE, ca);
    try
    {
      nextHandler.apply(ctx, parent);
    }
    finally
    {
      ctx.setAttribute(CURRENT_ATTRIBUTE, parentCA);
    }
  }

  /**
   * The attribute of this tag inside the parent attribute: by default a new one, owned by the
   * parent.
   */
  protected BIComplexAttributeBase getComplexAttribute(FaceletContext ctx,
                                                       BIComplexAttributeBase parentCA)
  {
    BIComplexAttributeBase ca = createComplexAttribute(ctx);
    if (ca != null)
      ca.setParent(parentCA);
    return ca;
  }

  /** Creates the attribute of this tag when it sits directly in a component. */
  public abstract BIComplexAttributeBase createComplexAttribute(FaceletContext ctx);

  /** The key of the parent's bean that holds this tag's attribute, or null. */
  protected abstract PropertyKey getParentPropertyKey(Object parent, FacesBean bean);

  /** Stores the attribute in the parent's bean under getParentPropertyKey. */
  protected void setComplexAttributeOnParent(Object parent, FacesBean bean,
                                             BIComplexAttributeBase ca)
  {
    PropertyKey key = getParentPropertyKey(parent, bean);
    if (key != null)
      bean.setProperty(key, ca);
  }

  /**
   * Rules that set each tag attribute into the complex attribute's bean, under the key of the
   * attribute's name.
   */
  @SuppressWarnings("unchecked")
  @Override
  protected MetaRuleset createMetaRuleset(Class type)
  {
    return new BeanRuleset(tag.getAttributes().getAll());
  }

  private static final class BeanRuleset extends MetaRuleset
  {
    BeanRuleset(TagAttribute[] attributes)
    {
      for (TagAttribute a : attributes)
        _attributes.add(a);
    }

    @Override
    public MetaRuleset ignore(String attribute)
    {
      _ignored.add(attribute);
      return this;
    }

    @Override
    public MetaRuleset ignoreAll()
    {
      _ignoreAll = true;
      return this;
    }

    @Override
    public MetaRuleset alias(String attribute, String property)
    {
      for (int i = 0; i < _attributes.size(); i++)
      {
        if (_attributes.get(i).getLocalName().equals(attribute))
          _aliases.add(new String[] { attribute, property });
      }
      return this;
    }

    @Override
    public MetaRuleset add(Metadata metadata)
    {
      _extra.add(metadata);
      return this;
    }

    @Override
    public MetaRuleset addRule(MetaRule rule)
    {
      return this;
    }

    @Override
    public Metadata finish()
    {
      final List<TagAttribute> applied = new ArrayList<TagAttribute>();
      if (!_ignoreAll)
      {
        for (TagAttribute a : _attributes)
        {
          if (!_ignored.contains(a.getLocalName()))
            applied.add(a);
        }
      }
      final List<String[]> aliases = _aliases;
      final List<Metadata> extra = _extra;
      return new Metadata()
      {
        @Override
        public void applyMetadata(FaceletContext ctx, Object instance)
        {
          if (instance instanceof BIComplexAttributeBase)
          {
            FacesBean bean = ((BIComplexAttributeBase) instance).getFacesBean();
            for (TagAttribute a : applied)
            {
              String name = a.getLocalName();
              for (String[] alias : aliases)
              {
                if (alias[0].equals(name))
                  name = alias[1];
              }
              PropertyKey key = bean.getType().findKey(name);
              if (key == null)
                continue;
              if (a.isLiteral())
                bean.setProperty(key, a.getObject(ctx, key.getType()));
              else
                bean.setValueExpression(key, a.getValueExpression(ctx, key.getType()));
            }
          }
          for (Metadata m : extra)
            m.applyMetadata(ctx, instance);
        }
      };
    }

    private final List<TagAttribute> _attributes = new ArrayList<TagAttribute>();
    private final Set<String> _ignored = new HashSet<String>();
    private final List<String[]> _aliases = new ArrayList<String[]>();
    private final List<Metadata> _extra = new ArrayList<Metadata>();
    private boolean _ignoreAll;
  }

  private static final String CURRENT_ATTRIBUTE =
    CaPropertyKeyComponentHandler.class.getName() + ".CURRENT";
}
