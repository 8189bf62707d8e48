/*
 * Resolves a locale-specific string for a metadata item. It first looks in the values a metadata
 * provider holds under the item's companion list key. When that yields nothing, it looks in
 * translatable elements found in the grammar component's annotation. Both sources produce an
 * Iterable of Translatable, and one shared helper picks the entry for the locale, so the two paths
 * differ only in where the list comes from.
 */
package oracle.jdevimpl.webapp.metadata.functions;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;

import oracle.bali.xml.grammar.GrammarComponent;
import oracle.bali.xml.grammar.GrammarProvider;
import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.metadata.MetadataFunction;
import oracle.bali.xml.metadata.MetadataProvider;
import oracle.bali.xml.metadata.XmlKey;
import oracle.bali.xml.metadata.grammar.GrammarUtils;
import oracle.jdeveloper.webapp.taglib.model.Translatable;
import oracle.jdevimpl.webapp.metadata.WebAppMetadataUtil;
import oracle.jdevimpl.webapp.taglib.TaglibUtils;

import org.w3c.dom.Node;

/**
 * Metadata function returning the localized string of the current item that
 * best matches the locale, taken from the metadata provider or, failing that,
 * from the grammar annotations.
 */
public class GetLocalizedStringItemFunction implements MetadataFunction {
    /**
     * A no-arg constructor
     */
    public GetLocalizedStringItemFunction() {
    }

    /**
     * All inputs arrive in implicitArgs under the keys itemKey, key, locale, provider and
     * grammarProvider; varArgs is never read, which matches the empty argument type list.
     */
    public Object evaluate(Map implicitArgs, Object[] varArgs) {
        QualifiedName itemKey = (QualifiedName)implicitArgs.get("itemKey");

        XmlKey key = (XmlKey)implicitArgs.get("key");

        Locale locale = (Locale) implicitArgs.get("locale");
        // A missing locale falls back to the JVM default locale rather than ending the lookup.
        if(locale == null) {
            locale = Locale.getDefault();
        }
        // Without both itemKey and key there is nothing to look up, so the method goes straight to
        // returning null.
        if (itemKey != null && key != null) {
            // The list key uses the webapp metadata namespace and appends _nls_list to the item
            // name, so an item named description is looked up as description_nls_list.
            QualifiedName localizedItemsKey =
                WebAppMetadataUtil.getTranslatableListKey(itemKey);

            MetadataProvider metadataProvider =
                (MetadataProvider)implicitArgs.get("provider");
            if (metadataProvider != null) {
                Object localizedItems =
                    metadataProvider.getMetadataItem(key, localizedItemsKey);
                // Only an Iterable result is used; any other object, or null, skips straight to
                // the grammar fallback.
                if (localizedItems instanceof Iterable) {
                    Iterable<Translatable> translatableList =
                        (Iterable<Translatable>)localizedItems;
                    Translatable translatable =
                        TaglibUtils.getBestMatchingTranslatable(translatableList,
                                                                                locale);
                    // A null match from the provider's list does not return; it falls through to
                    // the grammar path.
                    if(translatable != null) {
                        return translatable.toString();
                    }
                }
            }
            // Fall back to the annotations of the grammar component.
            GrammarProvider grammarProvider =
                (GrammarProvider)implicitArgs.get("grammarProvider");
            if (grammarProvider != null) {
                GrammarComponent gc =
                    GrammarUtils.getGrammarComponent(grammarProvider, key);
                if (gc != null) {
                    // These application-information nodes are searched depth first for an element
                    // whose namespace and local name equal the list key, and that first element's
                    // translatable children become the list.
                    Collection<Node> annotation = gc.getAnnotation().getApplicationInformation();
                    Iterable<Translatable> translatableList =
                        WebAppMetadataUtil.extractTranslatableList(annotation,
                                                                                  localizedItemsKey);
                    // A matching element with no usable translatable children yields an empty list
                    // rather than null, and that empty list still reaches the matching helper.
                    if(translatableList != null) {
                        Translatable translatable =
                            TaglibUtils.getBestMatchingTranslatable(translatableList,
                                                                                    locale);
                        if(translatable != null) {
                            return translatable.toString();
                        }
                    }
                }
            }
        }

        // Reached when every source is absent or gives no match; null tells the caller there is no
        // localized string.
        return null;
    }

    /**
     * No explicit arguments are declared because everything the function needs comes from the
     * implicit map.
     */
    public Class[] getArgumentTypes() {
        return new Class[] { };
    }

    public boolean isMacro() {
        return false;
    }

    public Class getReturnType() {
        return String.class;
    }
}
