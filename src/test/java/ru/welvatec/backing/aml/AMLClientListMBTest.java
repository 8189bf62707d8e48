package ru.welvatec.backing.aml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Date;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIOutput;
import javax.faces.event.ValueChangeEvent;

import oracle.adf.view.rich.component.rich.input.RichSelectBooleanCheckbox;

import org.apache.myfaces.trinidad.component.UIXEditableValue;
import org.apache.myfaces.trinidad.component.core.input.CoreSelectBooleanCheckbox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDoc.PbDocumentELResolver;
import ru.welvatec.ReportHelperBean;
import ru.welvatec.abs.ABSUtilsBean;
import ru.welvatec.abs.QueryABSBean;
import ru.welvatec.aml.AmlTestBeans;
import ru.welvatec.clients.schema1.ClientsGeneralLogicBean;
import ru.welvatec.collection.schema1.CollectionGeneralLogicBean;
import ru.welvatec.deutsche.DeutscheCommonLogicBean;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.integrum.IntegrumLibraryBean;
import ru.welvatec.preloan.kontur.KonturLibraryBean;
import ru.welvatec.preloan.spark.SparkLibraryBean;
import ru.welvatec.reports.ReportsControllerBean;
import ru.welvatec.web.aml.temporalEntity.AMLClientItem;
import ru.welvatec.web.clients.ClientsMBSupportBean;
import ru.welvatec.web.collection.backing.schema01.ColMBSupport01Bean;
import testsupport.TestFaces;
import testsupport.TestRendering;

/**
 * A new client of the AML clients' list whose INN a legal entity already held has: that client is found, and
 * "Перейти к клиенту" opens it with its fields, or "Завести нового клиента" confirmed lets "Далее" make a new one.
 * A new client's mark, shown twice in its card (the card's own box and the client component's), is saved when ticked
 * in one box only, and left unticked is no unsaved change. Schema 04's list opens with the client scored last first.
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
		beans.type("JudicalEntity", states, "NameShort:String", "INN:String", "OGRN:String", "AMLCheckStatus:String",
				"IsSuspicious:Boolean", "IsRespectable:Boolean", "AMLScoreDate:Date");
	}

	@AfterEach
	void tearDown() {
		if (faces != null)
			faces.close();
		beans.close();
	}

	@Test
	void theClientHeldWithTheInnOfTheNewOneIsOpened() {
		PbDocument held = beans.tx(() -> beans.workFlow.moveState(beans.doc.initiate("JudicalEntity", null, heldValues()), "ACTIVE", null));
		AMLClientListMB list = newWithHeldInn();

		assertEquals(held.getId(), list.getNewClientIntId());
		assertEquals("editOld", beans.tx(list::confirmAndAddClient));

		assertEquals("Лютик", list.getSelectedDoc().obtainFieldValue("NameShort"));
	}

	@Test
	void aNewClientConfirmedWithTheInnOfOneHeldIsMade() {
		beans.tx(() -> beans.workFlow.moveState(beans.doc.initiate("JudicalEntity", null, heldValues()), "ACTIVE", null));
		AMLClientListMB list = newWithHeldInn();
		assertEquals("", beans.tx(list::addNewClient));

		assertEquals("", list.confirmNewClient());
		assertEquals("editOld", beans.tx(list::addNewClient));

		assertEquals("7707083893", list.getSelectedDoc().obtainFieldValue("INN"));
	}

	private Map<String, Object> heldValues() {
		Map<String, Object> values = new HashMap<>();
		values.put("NameShort", "Лютик");
		values.put("INN", "7707083893");
		return values;
	}

	/** The list's "Новый" with the held client's INN typed, its parts the search repaints in the view. */
	private AMLClientListMB newWithHeldInn() {
		AMLClientListMB list = beans.tx(AMLClientListMB::new);
		faces = beans.faces("AMLClientListMB", list);
		faces.context().renderKit(new TestRendering.TestRenderKit());
		for (String id : new String[] { "db1", "pgl7" }) {
			UIOutput part = new UIOutput();
			part.setId(id);
			faces.viewRoot().getChildren().add(part);
		}
		beans.run(() -> list.listenChangeINN(new ValueChangeEvent(new UIOutput(), null, "7707083893")));
		return list;
	}

	@Test
	void schemaFoursListOpensWithTheClientScoredLastFirst() {
		String schema = PreloanConfig.SCHEMA_CODE;
		PreloanConfig.SCHEMA_CODE = PreloanConfig.SCHEMA04_CODE;
		try {
			held("Лютик", Date.valueOf("2024-03-01"));
			PbDocument last = held("Ромашка", Date.valueOf("2024-05-01"));
			PbTableModel<AMLClientItem> model = beans.tx(AMLClientListMB::new).getModel();
			model.setRowIndex(0);
			assertEquals(last.getId(), model.getRowData().getDoc().getId());
		} finally {
			PreloanConfig.SCHEMA_CODE = schema;
		}
	}

	private PbDocument held(String name, Date scoreDate) {
		Map<String, Object> values = new HashMap<>();
		values.put("NameShort", name);
		values.put("AMLScoreDate", scoreDate);
		return beans.tx(() -> beans.workFlow.moveState(beans.doc.initiate("JudicalEntity", null, values), "ACTIVE", null));
	}

	/** The card of a new client made by the list's "Новый", its name typed. */
	private AMLClientEditMB newCard() {
		AMLClientListMB list = beans.tx(AMLClientListMB::new);
		faces = beans.faces("AMLClientListMB", list);
		assertEquals("editOld", beans.tx(list::addNewClient));
		PbDocument made = list.getSelectedDoc();
		faces.close();
		faces = beans.faces("client", made, "CreateNew", false);
		AMLClientEditMB card = beans.tx(AMLClientEditMB::new);
		card.getDoc().put("NameShort", "Ромашка-Восток");
		return card;
	}

	@Test
	void aNewClientsCardListsItsMarksLeftUntickedAsNoChange() {
		assertEquals("", newCard().getChanges());
	}

	@Test
	void aNewClientsMarkTickedInOneOfItsTwoBoxesIsSaved() {
		AMLClientEditMB card = newCard();

		// the card's own box ticked, then the client component's left unticked, posted and stored in the view's order
		faces.el().variables().put("client", new Mark(card.getDoc()));
		List<UIXEditableValue> boxes = Arrays.asList(box(new RichSelectBooleanCheckbox(), true),
				box(new CoreSelectBooleanCheckbox(), false));
		boxes.forEach(box -> box.processValidators(faces.context()));
		boxes.forEach(box -> box.processUpdates(faces.context()));
		beans.run(() -> card.doSave(null));

		assertEquals(Boolean.TRUE, beans.tx(() -> beans.doc.find(card.getDoc().getId())).obtainFieldValue("IsSuspicious"));
	}

	private UIXEditableValue box(UIXEditableValue box, boolean ticked) {
		box.setRendererType(null);
		box.setValueExpression("value", faces.el().value("#{client.isSuspicious}"));
		faces.viewRoot().getChildren().add(box);
		box.setSubmittedValue(ticked);
		return box;
	}

	/** The client's mark, read and written as the view's EL reads and writes a document's field. */
	public final class Mark {
		private final PbDocument client;

		Mark(PbDocument client) {
			this.client = client;
		}

		public Object getIsSuspicious() {
			return new PbDocumentELResolver().getValue(faces.el().context(), client, "IsSuspicious");
		}

		public void setIsSuspicious(Object value) {
			new PbDocumentELResolver().setValue(faces.el().context(), client, "IsSuspicious", value);
		}
	}
}
