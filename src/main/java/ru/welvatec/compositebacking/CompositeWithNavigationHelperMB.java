package ru.welvatec.compositebacking;

import ru.welvatec.PageNavigationHelper;

/**
 * A CompositeMB whose component gets the page's navigation helper (its pageNavigationHelper
 * attribute), through which the page asks the component to open a document.
 */
public abstract class CompositeWithNavigationHelperMB extends CompositeMB {

    protected PageNavigationHelper pageNavigationHelper;

    protected CompositeWithNavigationHelperMB(String docTypeCode, String parentAttr, String elObtainData,
                                              String stateCodeSaveNew, String[][] btnNamesStateCodes) {
        super(docTypeCode, parentAttr, elObtainData, stateCodeSaveNew, btnNamesStateCodes);
    }

    /** Takes the navigation helper of the component; subclasses then open the document it names. */
    protected void checkNavigation() {
        if (getComp() != null)
            pageNavigationHelper = (PageNavigationHelper) getComp().getAttributes().get("pageNavigationHelper");
    }

    public PageNavigationHelper getPageNavigationHelper() {
        return pageNavigationHelper;
    }
}
