/*
 * Checks the declarative components through the handlers and tags that build them, each test
 * inside a TestFaces context that is installed for /page.jspx and closed by try-with-resources.
 * Facelets handlers are driven with createComponent and then applyNextHandler, and a
 * TestFaceletContext include hook records what is included and what the request map holds at that
 * moment. The second test ties three descriptors together: component type to class from the faces
 * config, the handler of each taglib tag to the view it includes, and each JSP tag back to that
 * same view. The last test copies a JSP tag's value and method bindings into a component's
 * FacesBean and checks them there.
 */
package component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.FactoryFinder;
import javax.faces.component.UIComponent;
import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletHandler;
import javax.faces.view.facelets.Tag;
import javax.faces.view.facelets.TagConfig;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidadinternal.context.RequestContextFactoryImpl;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import oracle.adf.view.rich.component.fragment.UIXDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;
import oracle.adfinternal.view.faces.taglib.region.RichDeclarativeComponentTag;

import ru.welvatec.PbDoc.PbDocument;
import testsupport.TestEl;
import testsupport.TestFaceletContext;
import testsupport.TestFaces;

/**
 * The declarative components as the web application registers them: a tag of the Facelets library makes its
 * component and includes into it the view the component shows, with the component's attributes (attrs) and the
 * component itself (comp) at hand; the JSP tag hands its attributes to the component.
 */
class DeclarativeComponentTest {

    /**
     * The path is relative, so it resolves against the working directory; the tests must run from
     * the project root for descriptors and views to be found.
     */
    private static final String WEBAPP = "src/main/webapp";

    /**
     * Builds the ComponentConfig a handler constructor takes: the component type is the one passed
     * in and the renderer type is null, while the tag, next handler and tag id all come from one
     * TagConfig made for /page.jspx and dc:tag.
     */
    private static ComponentConfig config(String componentType) {
        TagConfig tag = TestFaceletContext.tagConfig("/page.jspx", "dc:tag");
        return new ComponentConfig() {
            @Override
            public String getComponentType() {
                return componentType;
            }

            @Override
            public String getRendererType() {
                return null;
            }

            @Override
            public Tag getTag() {
                return tag.getTag();
            }

            @Override
            public FaceletHandler getNextHandler() {
                return tag.getNextHandler();
            }

            @Override
            public String getTagId() {
                return tag.getTagId();
            }
        };
    }

    /**
     * Registers the TagHandlerDelegateFactory implementation by class name with FactoryFinder
     * after installing the context, so handlers that ask FactoryFinder for one get it; closing the
     * returned TestFaces ends the install.
     */
    private static TestFaces faces() {
        TestFaces faces = TestFaces.install("/page.jspx");
        FactoryFinder.setFactory(FactoryFinder.TAG_HANDLER_DELEGATE_FACTORY,
                                 "com.sun.faces.facelets.tag.jsf.TagHandlerDelegateFactoryImpl");
        return faces;
    }

    /**
     * A missing or malformed file makes the parser throw and so fails the test, which is the whole
     * check where only the call is made.
     */
    private static Document xml(String path) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(WEBAPP, path));
    }

    /**
     * Copies the NodeList of all elements with that tag name, in document order, into a List so it
     * can be looped with for-each; a name that does not occur gives an empty list.
     */
    private static List<Element> elements(Document doc, String name) {
        List<Element> ret = new ArrayList<>();
        NodeList list = doc.getElementsByTagName(name);
        for (int i = 0; i < list.getLength(); i++)
            ret.add((Element) list.item(i));
        return ret;
    }

    /**
     * Returns the trimmed text of the first descendant with that name; when there is none, item(0)
     * is null and the call throws NullPointerException.
     */
    private static String text(Element parent, String name) {
        return parent.getElementsByTagName(name).item(0).getTextContent().trim();
    }

    @Test
    void tagIncludesTheViewOfItsComponentWithTheComponentAtHand() throws Exception {
        try (TestFaces faces = faces()) {
            // Each include adds the parent, the path, and the attrs and comp values read from the
            // request map during the include, so they can be compared with what the map holds
            // after it.
            List<Object[]> includes = new ArrayList<>();
            TestFaceletContext ctx = new TestFaceletContext(faces.context()).onInclude((parent, path) ->
                includes.add(new Object[] { parent, path, faces.requestMap().get("attrs"), faces.requestMap().get("comp") }));
            IncludeHandler handler = new MainClient04Handler(config("component.MainClient04ComponentType"));

            // The property is set after creation and before applyNextHandler, so the attrs map
            // seen while the view is included must already carry PbReadOnly as TRUE.
            UIComponent component = handler.createComponent(ctx);
            ((MainClient04Component) component).setPbReadOnly(Boolean.TRUE);
            handler.applyNextHandler(ctx, component);

            // Exactly one include, whose parent is the created component and whose path equals the
            // component's own view id.
            assertEquals(1, includes.size());
            assertSame(component, includes.get(0)[0]);
            assertEquals("/composites/clients/schema04/MainClient04.jspx", includes.get(0)[1]);
            assertEquals("/composites/clients/schema04/MainClient04.jspx", ((UIXDeclarativeComponent) component).getViewId());
            assertEquals(Boolean.TRUE, ((Map<?, ?>) includes.get(0)[2]).get("PbReadOnly"));
            assertSame(component, includes.get(0)[3]);
            // the variables are the page's own again once the view is in
            assertNull(faces.requestMap().get("attrs"));
            assertNull(faces.requestMap().get("comp"));
            // The included path is resolved under the web root to confirm the view file exists.
            assertTrue(new File(WEBAPP, (String) includes.get(0)[1]).isFile());
        }
    }

    @Test
    void everyTagMakesTheComponentOfItsTypeAndShowsAViewThatShips() throws Exception {
        // Component type to component class, so the class each handler creates can be checked
        // against the type its tag declares.
        Map<String, String> classOfType = new HashMap<>();
        for (Element c : elements(xml("WEB-INF/faces-config-declarative.xml"), "component"))
            classOfType.put(text(c, "component-type"), text(c, "component-class"));
        // Filled in the Facelets loop from component class to included view, then read when
        // checking the JSP tags.
        Map<String, String> viewOfClass = new HashMap<>();
        try (TestFaces faces = faces()) {
            TestFaceletContext ctx = new TestFaceletContext(faces.context());
            List<Element> tags = elements(xml("WEB-INF/declarative.taglib.xml"), "tag");
            // Keeps an empty taglib from letting the loop pass without checking anything.
            assertFalse(tags.isEmpty());
            for (Element tag : tags) {
                String type = text(tag, "component-type");
                // Each handler class needs a public constructor taking ComponentConfig; the cast
                // fails if the class is not an IncludeHandler.
                IncludeHandler handler = (IncludeHandler) Class.forName(text(tag, "handler-class"))
                    .getConstructor(ComponentConfig.class).newInstance(config(type));
                UIComponent component = handler.createComponent(ctx);
                assertEquals(classOfType.get(type), component.getClass().getName(), type);
                List<String> views = new ArrayList<>();
                // A new context per tag whose hook records only paths, so views holds this tag's
                // includes alone.
                TestFaceletContext including = new TestFaceletContext(faces.context()).onInclude((parent, path) -> views.add(path));
                handler.applyNextHandler(including, component);
                assertEquals(1, views.size(), type);
                // a view that ships and is well formed
                xml(views.get(0));
                viewOfClass.put(component.getClass().getName(), views.get(0));
            }
        }
        List<Element> jspTags = elements(xml("WEB-INF/declarative.tld"), "tag");
        // the 22 components of declarative.tld have JSP tags too (the others have Facelets tags only)
        for (Element tag : jspTags) {
            // Each JSP tag is built with its no-argument constructor; its component type goes
            // through classOfType to a class, and that class through viewOfClass to the view its
            // Facelets handler included.
            RichDeclarativeComponentTag jspTag = (RichDeclarativeComponentTag) Class.forName(text(tag, "tag-class"))
                .getConstructor().newInstance();
            String componentClass = classOfType.get(jspTag.getComponentType());
            // getDeclaredMethod looks only on the tag's own class, not its superclasses, so each
            // tag class must declare getViewId; setAccessible lets it be called when it is not
            // public.
            Method viewId = jspTag.getClass().getDeclaredMethod("getViewId");
            viewId.setAccessible(true);
            assertEquals(viewOfClass.get(componentClass), viewId.invoke(jspTag), jspTag.getComponentType());
        }
    }

    @Test
    void jspTagHandsItsAttributesAndListenersToTheComponent() throws Exception {
        try (TestFaces faces = faces()) {
            // The RequestContext is current while the tag sets the bean, and releasing it in
            // finally detaches it even when an assertion fails.
            RequestContext requestContext = new RequestContextFactoryImpl().createContext(faces.context().getExternalContext());
            try {
                PbDocument client = new PbDocument();
                // Binds the document to the EL name client, so #{client} resolves to this very
                // instance, as assertSame then checks.
                faces.el().variables().put("client", client);
                List<Object> calls = new ArrayList<>();
                MainClient04Tag tag = new MainClient04Tag();
                tag.setClient(faces.el().value("#{client}"));
                // The bound method records its first argument on each call, so calls counts how
                // often this listener runs.
                tag.setPbDoOnChangeInsurance(TestEl.method(args -> calls.add(args[0])));
                MainClient04Component component = new MainClient04Component();

                tag.setProperties(component.getFacesBean());

                assertSame(client, component.getClient());
                // No tag attribute sets the view id; the component supplies it.
                assertEquals("/composites/clients/schema04/MainClient04.jspx", component.getViewId());
                // Both handlers are called but only one listener was set, so a count of one shows
                // the insurance listener ran and the scoring handler added nothing.
                component.handlePbDoOnChangeInsurance(null);
                component.handlePbDoOnChangeFieldForScoring(null);
                assertEquals(1, calls.size());
            } finally {
                requestContext.release();
            }
        }
    }
}
