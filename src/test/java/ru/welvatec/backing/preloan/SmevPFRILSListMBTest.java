/*
 * Checks that clearing the PFR ILS request empties the bean's surname and also removes the value
 * posted into the matching input. setUp registers a dynamic proxy for each session bean the page
 * injects: the SMEV connector answers every call with an empty list, and any call on the other
 * proxies throws with the interface and method name. It also installs the faces context with a
 * test render kit and creates a Trinidad request context, which tearDown releases before it closes
 * faces.
 */
package ru.welvatec.backing.preloan;

import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Proxy;
import java.util.Collections;

import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidadinternal.context.RequestContextFactoryImpl;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.adf.view.rich.component.rich.input.RichInputText;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;

import ru.welvatec.GlossaryController;
import ru.welvatec.GlossaryListController;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.control.PbControlFacade;
import ru.welvatec.general.Utility;
import ru.welvatec.preloan.fns.RMSPLogic;
import ru.welvatec.preloan.smev.SmevConnector;
import ru.welvatec.service.PbService;
import ru.welvatec.system01.PbMainSingleton;
import ru.welvatec.web.ValidatorsEJB;
import testsupport.TestCdi;
import testsupport.TestFaces;
import testsupport.TestRendering;

/**
 * "Очистить" of the PFR ILS page's new request (immediate) empties the request's fields on the screen too: the inputs
 * drop what was posted and show the bean's emptied values.
 */
class SmevPFRILSListMBTest {

	private TestFaces faces;
	private RequestContext requestContext;

	@BeforeEach
	void setUp() {
		TestCdi cdi = TestCdi.install();
		// the page's session beans: the connector lists no request, the others are not called
		for (Class<?> view : new Class<?>[] { SmevConnector.class, PbService.class, PbDocumentController.class,
				PbDocumentTypeController.class, GlossaryController.class, GlossaryListController.class,
				PbDocumentWorkFlowWeb.class, PbMainSingleton.class, Utility.class, ValidatorsEJB.class,
				PbControlFacade.class, RMSPLogic.class })
			cdi.add(Proxy.newProxyInstance(view.getClassLoader(), new Class<?>[] { view }, (proxy, method, args) -> {
				// Any call outside the connector fails with a message naming the interface and the
				// method, so an unexpected dependency shows up at once.
				if (view != SmevConnector.class)
					throw new UnsupportedOperationException(view.getSimpleName() + "." + method.getName());
				// The connector answers every method with an empty list, so the page starts with
				// no requests.
				return Collections.emptyList();
			}));
		faces = TestFaces.install("/pfr.jspx");
		faces.context().renderKit(new TestRendering.TestRenderKit());
		requestContext = new RequestContextFactoryImpl().createContext(faces.context().getExternalContext());
	}

	@AfterEach
	void tearDown() {
		requestContext.release();
		faces.close();
	}

	@Test
	void clearingEmptiesThePostedFields() {
		SmevPFRILSListMB bean = new SmevPFRILSListMB();
		// The group is bound to the bean and placed in the view root, and the surname input sits
		// inside it. Clearing can reach the input only through the group's children.
		RichPanelGroupLayout group = new RichPanelGroupLayout();
		group.setId("pfrClientGroup");
		RichInputText surname = new RichInputText();
		surname.setId("surname");
		group.getChildren().add(surname);
		faces.viewRoot().getChildren().add(group);
		bean.setCntrClientGroup(group);
		bean.setClientSurname("Волков");
		// A submitted value is the raw posted text. On an immediate action JSF does not update the
		// model, so without a reset the input would keep showing this text rather than the bean's
		// emptied value.
		surname.setSubmittedValue("Волков");

		bean.clearData();

		assertNull(bean.getClientSurname());
		// The posted text is gone, so the input now renders the bean's null surname.
		assertNull(surname.getSubmittedValue());
	}
}
