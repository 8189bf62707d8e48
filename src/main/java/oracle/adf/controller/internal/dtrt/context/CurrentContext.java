/*
 * Keeps one lazily created instance that holds a single page definition, so a value set by any
 * caller is what every later reader gets until it is replaced.
 */
package oracle.adf.controller.internal.dtrt.context;

import oracle.adf.share.codesharing.audit.annotation.CodeSharingSafe;
import oracle.adfdt.model.objects.PageDefinition;

public final class CurrentContext {
    @CodeSharingSafe("MutableStaticField")
    private static CurrentContext sInstance = null;

    private PageDefinition mPageDef;

    private CurrentContext() {
        super();
    }

    public static CurrentContext getInstance() {
        // The instance is created on the first call, and every later call returns that same
        // object.
        if (sInstance == null) {
            sInstance = new CurrentContext();
        }
        
        return sInstance; 
    }

    public PageDefinition getPageDefinition() {
        return mPageDef;
    }

    public void setPageDefinition(PageDefinition pageDef) {
        this.mPageDef = pageDef;
    }
}
