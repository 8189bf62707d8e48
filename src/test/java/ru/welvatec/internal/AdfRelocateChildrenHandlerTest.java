/*
 * Tests that the relocation tag handler moves a composite's children to the place in its markup
 * where the tag stands. The relocate helper builds a TabComp with a hand-made composite facet
 * standing for pb/tab.xhtml and adds a tree table as the tab's page content. It then applies the
 * handler to a panel of that facet while the tab is the current component, optionally placing
 * siblings before and after the tag. Finally it fires PostAddToViewEvent at the tab's listeners.
 * The tag path decides the outcome: the tab's own markup file moves the tree, while another file
 * leaves it on the tab.
 */
package ru.welvatec.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.faces.application.Resource;
import javax.faces.component.UIComponent;
import javax.faces.component.UIOutput;
import javax.faces.component.UIPanel;
import javax.faces.context.FacesContext;
import javax.faces.event.PostAddToViewEvent;
import javax.faces.event.SystemEventListener;

import org.junit.jupiter.api.Test;

import ru.welvatec.GlossaryController;
import ru.welvatec.composite.data.AdfTreeTableComp;
import ru.welvatec.composite.layout.TabComp;
import testsupport.TestCdi;
import testsupport.TestFaceletContext;
import testsupport.TestFaces;

class AdfRelocateChildrenHandlerTest {

    /**
     * Resource that only carries a name; relocate stores it under COMPONENT_RESOURCE_KEY so the
     * tab reports tab.xhtml as its markup.
     */
    private static Resource resource(String name) {
        Resource resource = new Resource() {
            @Override
            public InputStream getInputStream() {
                return null;
            }

            @Override
            public Map<String, String> getResponseHeaders() {
                return Collections.emptyMap();
            }

            @Override
            public String getRequestPath() {
                return null;
            }

            @Override
            public URL getURL() {
                return null;
            }

            @Override
            public boolean userAgentNeedsUpdate(FacesContext context) {
                return false;
            }
        };
        resource.setResourceName(name);
        return resource;
    }

    private static UIOutput output(String id) {
        UIOutput output = new UIOutput();
        output.setId(id);
        return output;
    }

    /**
     * Child ids in order, so tests can check exactly where the tree landed.
     */
    private static List<String> ids(UIComponent parent) {
        return Arrays.asList(parent.getChildren().stream().map(UIComponent::getId).toArray(String[]::new));
    }

    /**
     * A tab composite (markup pb/tab.xhtml) whose markup holds a panel with (if siblings) a header, then the
     * relocation tag, then a footer; the page puts a tree table into the tab. The tag is applied, then the tab is added to the
     * view.
     */
    private static UIPanel relocate(TabComp tab, String tagPath, boolean siblings) {
        // Registers a GlossaryController whose every method returns null with the test CDI
        // container before the handler and the tab's events run.
        TestCdi.install().add(Proxy.newProxyInstance(AdfRelocateChildrenHandlerTest.class.getClassLoader(),
                new Class<?>[] {GlossaryController.class}, (proxy, method, args) -> null));
        FacesContext facesContext = FacesContext.getCurrentInstance();
        tab.getAttributes().put(Resource.COMPONENT_RESOURCE_KEY, resource("tab.xhtml"));
        UIPanel markup = new UIPanel();
        // The facet under COMPOSITE_FACET_NAME stands for the tab's rendered markup; item is the
        // panel in which the tag is applied.
        tab.getFacets().put(UIComponent.COMPOSITE_FACET_NAME, markup);
        UIPanel item = new UIPanel();
        markup.getChildren().add(item);
        // The header is added before the tag is applied, so it sits ahead of the tag's position.
        if (siblings) {
            item.getChildren().add(output("header"));
        }
        AdfTreeTableComp<Object> tree = new AdfTreeTableComp<>();
        tree.setId("tree");
        // The tree is a child of the tab, as a page would put it, and is the component the handler
        // is expected to move.
        tab.getChildren().add(tree);

        // The tab is made current in EL while the handler applies, and is popped in finally so a
        // failing apply does not leave it pushed.
        tab.pushComponentToEL(facesContext, tab);
        try {
            // The tag config carries the path of the file in which the tag is written; tests pass
            // either the tab's own resource path or another file.
            new AdfRelocateChildrenHandler(TestFaceletContext.tagConfig(tagPath, "rf:relocateChildren"))
                    .apply(new TestFaceletContext(facesContext), item);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        } finally {
            tab.popComponentFromEL(facesContext);
        }
        // The footer is added after the apply, so the expected order header, tree, footer shows
        // the tree goes to the tag's place rather than to the end.
        if (siblings) {
            item.getChildren().add(output("footer"));
        }

        // The event is delivered by hand to each listener registered on the tab for
        // PostAddToViewEvent; the assertions only hold after this step.
        for (SystemEventListener listener : tab.getListenersForEventClass(PostAddToViewEvent.class)) {
            listener.processEvent(new PostAddToViewEvent(tab));
        }
        return item;
    }

    @Test
    void childrenOfTheCompositeMoveWhereTheTagStandsInItsMarkup() {
        try (TestFaces faces = TestFaces.install("/page.xhtml")) {
            TabComp tab = new TabComp();

            UIPanel item = relocate(tab, "/resources/pb/tab.xhtml", true);

            assertEquals(Arrays.asList("header", "tree", "footer"), ids(item));
            // Every child of the tab moved, so none are left on it.
            assertEquals(0, tab.getChildCount());
        }
    }

    @Test
    void aTabHoldingJustABrowserStretchesIt() {
        try (TestFaces faces = TestFaces.install("/page.xhtml")) {
            TabComp tab = new TabComp();

            relocate(tab, "/resources/pb/tab.xhtml", false);

            // With no siblings the tree is the tab's only content, and the tab ends up with
            // stretchChildren set.
            assertTrue(tab.getStretchChildren(), "a tree table is a browser (a table composite)");
        }
    }

    @Test
    void aTagWrittenInAnotherFileMovesNothing() {
        try (TestFaces faces = TestFaces.install("/page.xhtml")) {
            TabComp tab = new TabComp();

            // block.xhtml is not the tab's resource, so the item keeps only its header and footer
            // and the tree stays on the tab.
            UIPanel item = relocate(tab, "/resources/pb/block.xhtml", true);

            assertEquals(Arrays.asList("header", "footer"), ids(item));
            assertEquals(Arrays.asList("tree"), ids(tab));
        }
    }
}
