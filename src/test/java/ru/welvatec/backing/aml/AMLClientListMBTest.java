package ru.welvatec.backing.aml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIOutput;
import javax.faces.event.ValueChangeEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.ReportHelperBean;
import ru.welvatec.abs.ABSUtilsBean;
import ru.welvatec.abs.QueryABSBean;
import ru.welvatec.aml.AmlTestBeans;
import ru.welvatec.clients.schema1.ClientsGeneralLogicBean;
import ru.welvatec.collection.schema1.CollectionGeneralLogicBean;
import ru.welvatec.deutsche.DeutscheCommonLogicBean;
import ru.welvatec.preloan.integrum.IntegrumLibraryBean;
import ru.welvatec.preloan.kontur.KonturLibraryBean;
import ru.welvatec.preloan.spark.SparkLibraryBean;
import ru.welvatec.reports.ReportsControllerBean;
import ru.welvatec.web.clients.ClientsMBSupportBean;
import ru.welvatec.web.collection.backing.schema01.ColMBSupport01Bean;
import testsupport.TestFaces;
import testsupport.TestRendering;

/**
 * A new client of the AML clients' list whose INN a legal entity already held has: that client is found, and
 * "Перейти к клиенту" opens it with its fields.
 */
class AMLClientListMBTest {

	private AmlTestBeans beans;
	private TestFaces faces;

	@BeforeEach
	void setUp() {
		beans = new AmlTestBeans(new ClientsGeneralLogicBean(), new CollectionGeneralLogicBean(), new ColMBSupport01Bean(),
				new ABSUtilsBean(), new QueryABSBean(), new DeutscheCommonLogicBean(), new ReportHelperBean(),
				new ReportsControllerBean(), new SparkLibraryBean(), new IntegrumLibraryBean(), new KonturLibraryBean(),
				new ClientsMBSupportBean());
		beans.list("AMLSettings", "Value:String");
		beans.list("ClientRoles", "DocTypeCode:String");
		List<String> states = Arrays.asList("CREATED", "ACTIVE", "DELETED");
		beans.type("JudicalEntity", states, "NameShort:String", "INN:String", "OGRN:String", "AMLCheckStatus:String");
	}

	@AfterEach
	void tearDown() {
		if (faces != null)
			faces.close();
		beans.close();
	}

	@Test
	void theClientHeldWithTheInnOfTheNewOneIsOpened() {
		Map<String, Object> values = new HashMap<>();
		values.put("NameShort", "Лютик");
		values.put("INN", "7707083893");
		PbDocument held = beans.tx(() -> beans.workFlow.moveState(beans.doc.initiate("JudicalEntity", null, values), "ACTIVE", null));
		AMLClientListMB list = beans.tx(AMLClientListMB::new);
		faces = beans.faces("AMLClientListMB", list);
		faces.context().renderKit(new TestRendering.TestRenderKit());
		for (String id : new String[] { "db1", "pgl7" }) {
			UIOutput part = new UIOutput();
			part.setId(id);
			faces.viewRoot().getChildren().add(part);
		}

		beans.run(() -> list.listenChangeINN(new ValueChangeEvent(new UIOutput(), null, "7707083893")));
		assertEquals(held.getId(), list.getNewClientIntId());
		assertEquals("editOld", beans.tx(list::confirmAndAddClient));

		assertEquals("Лютик", list.getSelectedDoc().obtainFieldValue("NameShort"));
	}
}
