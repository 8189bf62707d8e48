/*
 * Drives the JudicalAssetPercents04 component as a page would, without a browser. A JudicalAsset
 * type is declared, and a faces context and a Trinidad request context are installed over
 * /application.jspx. The component is then put into the view root and bound to an
 * application-client connector. Adding a row and saving both run inside beans.tx, and the saved
 * asset is read back through its parent connector.
 */
package ru.welvatec.preloan.schema4;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidadinternal.context.RequestContextFactoryImpl;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.preloan.JudicalAssetPercents04Component;
import ru.welvatec.preloan.PreloanBeans;
import ru.welvatec.preloan.PreloanConfig;
import testsupport.TestFaces;

/**
 * The assets of a legal entity of a schema-04 application in their component (JudicalAssetPercents04): a row added
 * under the entity's connector is shown with the total, and a share typed in a row is saved.
 */
class JudicalAssetPercents04ComponentTest {

	private PreloanBeans beans;
	private TestFaces faces;
	private RequestContext requestContext;

	@BeforeEach
	void setUp() {
		beans = new PreloanBeans();
		// Declares JudicalAsset with the ACTIVE and DELETED states and the three fields the rows
		// edit.
		beans.type("JudicalAsset", Arrays.asList("ACTIVE", "DELETED"), "Name:String", "Sum:Money", "Percent:Float");
		faces = TestFaces.install("/application.jspx");
		// The request context is made from the installed faces context, so it must come after
		// TestFaces.install and is released first in teardown.
		requestContext = new RequestContextFactoryImpl().createContext(faces.context().getExternalContext());
	}

	@AfterEach
	void tearDown() {
		requestContext.release();
		faces.close();
		beans.close();
	}

	@Test
	void anAssetAddedIsShownAndItsShareSaved() {
		Map<String, Object> v = new HashMap<>();
		v.put("Nomer", "2024-11");
		PbDocument app = beans.tx(() -> beans.workFlow.moveState(
				beans.doc.initiate(PreloanConfig.DOC_CODE_APPLICATION, null, v, PreloanBeans.DAY), "CREATED", null));
		PbDocument connector = beans.tx(() -> beans.workFlow.moveState(beans.doc.initiate(
				PreloanConfig.DOC_CODE_APP_CLIENT_CONNECTOR, app.getId(), new HashMap<>(), PreloanBeans.DAY), "CREATED", null));
		JudicalAssetPercents04Component component = new JudicalAssetPercents04Component();
		component.setId("assetPercents");
		faces.viewRoot().getChildren().add(component);
		component.setDocument(connector);
		component.setPbReadOnly(false);
		// Values typed into the new row stay in getNewValues until handleAdd creates the asset
		// under the connector.
		component.getNewValues().put("Name", "Здание");
		component.getNewValues().put("Sum", new BigDecimal("300000"));

		beans.tx(() -> {
			component.handleAdd(null);
			return null;
		});

		assertEquals(1, component.getDocs().size());
		// With a single asset of 300000, the total of Sum is 300000.
		assertEquals(0, new BigDecimal("300000").compareTo(component.obtainTotal("Sum")));
		// The share is typed into the shown row, and handleSave stores it.
		component.getDocs().get(0).put("Percent", new BigDecimal("50"));
		beans.tx(() -> {
			component.handleSave(null);
			return null;
		});
		// getSingle requires exactly one JudicalAsset under the connector; its ACTIVE state and
		// its Percent show that the added row was stored and the edit saved.
		PbDocument saved = beans.doc.find("JudicalAsset").where().parent().eq(connector.getId()).readAllFields().getSingle();
		assertEquals("ACTIVE", saved.getState().getCode());
		assertEquals(0, new BigDecimal("50").compareTo(saved.obtainFltField("Percent")));
	}
}
