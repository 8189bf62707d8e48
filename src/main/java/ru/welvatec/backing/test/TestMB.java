/*
 * Backing bean for a component-samples test page: it supplies fixed title text and the current
 * user's code, and lets a button rebuild the global search index through an injected EJB.
 */
package ru.welvatec.backing.test;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.event.ActionEvent;

import ru.welvatec.flow.PageBackingBean;
import ru.welvatec.search.GlobalSearchService;
import ru.welvatec.system.PbApplicationContext;

@PageBackingBean
public class TestMB {

    @EJB
    private GlobalSearchService ejbService;

    @PostConstruct
    public void init() {
    }

    public String getText() {
        return "Примеры компонентов";
    }

    public String getCurrentUserCode() {

        return PbApplicationContext.getCurrent().obtainCurrentUserCode();
    }

    public void refreshGlobalSearchIndex(ActionEvent event) {
        ejbService.refreshIndex();
    }
}
