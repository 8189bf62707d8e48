/*
 * Tests the bean behind the credits component of a schema-04 legal entity's application. setUp
 * defines the legal-entity and PrelCredit04 document types. It gives the client connector two
 * PbDocId fields, IdClientJudical and IdCredit, and points its Status field at the ZAYAVSTAT list.
 * It also registers the support bean and an Application01BrowseEJBBean in CDI and installs faces
 * with a test render kit. Each test builds a component, sets its application, debtors, read-only
 * flag and change callback, then exposes it in EL as "comp" and "attrs". The helper request()
 * stands for one request: it binds a fresh bean in backingBeanScope together with the component's
 * three panels. Saves run inside beans.tx, and results are checked by reading the store back.
 */
package ru.welvatec.backing.preloan.schema04;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.enterprise.inject.spi.CDI;
import javax.faces.component.UIComponent;
import javax.faces.event.ValueChangeEvent;

import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;

import org.apache.myfaces.trinidad.component.core.data.CoreTable;
import org.apache.myfaces.trinidad.component.core.input.CoreInputText;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.model.RowKeySetImpl;
import org.apache.myfaces.trinidadinternal.context.RequestContextFactoryImpl;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.composite.JudicalAppCredits04Component;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.preloan.PreloanBeans;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.schema1.DataCtrl.Application01BrowseEJBBean;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.preloan.TemporalEntity.JudicalAppCreditItem;
import testsupport.JpaTestSupport;
import testsupport.TestCdi;
import testsupport.TestEl;
import testsupport.TestFaces;
import testsupport.TestRendering;

/**
 * The credits of a schema-04 legal entity's application in their component (JudicalAppCredits04): a credit saved
 * with the company as its borrower, edited again, offers the company (which the card's list of clients not yet
 * borrowing leaves out now) and is saved with it; its interest for a year follows the sum typed.
 */
class JudicalAppCredits04MBTest {

	private PreloanBeans beans;
	private TestFaces faces;
	/**
	 * Created from the faces context in setUp; tearDown releases it before closing faces.
	 */
	private RequestContext requestContext;

	@BeforeEach
	void setUp() {
		beans = new PreloanBeans();
		// The legal entity has the single state ACTIVE and a Name; the first test reads that Name
		// back as the credit's main client name.
		beans.type(PreloanConfig.DOC_CODE_JUDICAL_ENTITY, Arrays.asList("ACTIVE"), "Name:String");
		// The credit's states and fields; the bean fills OrderNumber and SumLoan on save, and
		// computes InterestSum from SumLoan, TermLoan and PrcStav.
		beans.type("PrelCredit04", Arrays.asList("CREATED", "ACTIVE", "DELETED"), "OrderNumber:String", "SumLoan:Money",
				"TermLoan:Integer", "PrcStav:Float", "Currency:Dict", "InterestSum:Money");
		// The list id is read outside the transaction and captured by the lambda below.
		Long statuses = beans.list("ZAYAVSTAT").getId();
		beans.tx(() -> {
			Long connector = beans.docType.find(PreloanConfig.DOC_CODE_APP_CLIENT_CONNECTOR).getId();
			// Links a connector to its legal entity; the first test reads this field on the main
			// debtor connector to find the borrower.
			beans.em.persist(new PbDocumentFieldDescription(connector, "IdClientJudical", "Юрлицо", "PbDocId", null, false));
			beans.em.persist(new PbDocumentFieldDescription(connector, "IdCredit", "Кредит", "PbDocId", null, false));
			// the connector's status is a record of ZAYAVSTAT, which the bean gives by its code
			beans.em.createQuery("select f from PbDocumentFieldDescription f where f.typD = :typD and f.fieldCode = :code",
					PbDocumentFieldDescription.class).setParameter("typD", connector).setParameter("code", "Status")
					.getSingleResult().setDictId(statuses);
			return null;
		});
		((TestCdi) CDI.current()).add(beans.support).add(JpaTestSupport.inject(new Application01BrowseEJBBean(), beans.doc,
				beans.docType, beans.gloss, beans.utility));
		faces = TestFaces.install("/application.jspx");
		// The test render kit from TestRendering is set on the context before any component is
		// rendered.
		faces.context().renderKit(new TestRendering.TestRenderKit());
		requestContext = new RequestContextFactoryImpl().createContext(faces.context().getExternalContext());
	}

	@AfterEach
	void tearDown() {
		requestContext.release();
		faces.close();
		beans.close();
	}

	@Test
	void aSavedCreditEditedKeepsItsBorrower() {
		PbDocument app = beans.tx(() -> beans.workFlow.moveState(
				beans.doc.initiate(PreloanConfig.DOC_CODE_APPLICATION, null, new HashMap<>(), PreloanBeans.DAY), "CREATED", null));
		Map<String, Object> name = new HashMap<>();
		name.put("Name", "ООО Ромашка");
		// ACTIVE company named "ООО Ромашка"; the final read-back expects this name as the
		// credit's main client.
		PbDocument company = beans.tx(() -> beans.workFlow.moveState(
				beans.doc.initiate(PreloanConfig.DOC_CODE_JUDICAL_ENTITY, null, name, PreloanBeans.DAY), "ACTIVE", null));
		JudicalAppCredits04Component component = new JudicalAppCredits04Component();
		component.setId("credits");
		faces.viewRoot().getChildren().add(component);
		component.setApplicationDoc(beans.doc.find(app.getId()));
		// A mutable list holding only the company, which the callback below replaces with an empty
		// one after a credit changes.
		component.setDebtorsList(new ArrayList<>(Collections.singletonList(company)));
		component.setPbReadOnly(false);
		// the card's list of clients not yet borrowing, read again after a credit changed, leaves the company out
		component.setPbDoOnDocChange(TestEl.method(args -> {
			// After this, the company is absent from the debtors list, so offering it on re-edit
			// must come from the credit's own connector.
			component.setDebtorsList(new ArrayList<>());
			return null;
		}));
		faces.el().variables().put("comp", component);
		faces.el().variables().put("attrs", component.getAttributes());
		// The first request: a new credit is opened with addNew, given its order number and sum,
		// and saved in a transaction.
		JudicalAppCredits04MB bean = request(new JudicalAppCredits04MB(), component);
		bean.addNew(null);
		bean.getEditItem().put("OrderNumber", "К-1");
		bean.getEditItem().put("SumLoan", new BigDecimal("50000"));
		beans.tx(() -> {
			bean.doSave(null);
			return null;
		});

		// A new bean for the next request; request() rebinds backingBeanScope to it and reuses the
		// panels the first call created.
		JudicalAppCredits04MB edit = request(new JudicalAppCredits04MB(), component);
		// The only credit saved so far; its id is also its row key in the docs list model.
		Long credit = edit.getDocsList().get(0).getId();
		edit.getDocsListModel().setSelectedRowKey(credit, false);
		edit.editOld(null);
		List<Object> offered = new ArrayList<>();
		// The filter fills the given list with the borrowers to offer; it must hold exactly the
		// company, even though the debtors list is now empty.
		edit.contragentFilter(offered, null, null, null);
		assertEquals(Collections.singletonList(company), offered);
		assertEquals(company.getId(), edit.getEditItemMainDebtorConnector().obtainFieldValue("IdClientJudical"));
		// Sum changed from 50000 to 60000 and saved again.
		edit.getEditItem().put("SumLoan", new BigDecimal("60000"));
		beans.tx(() -> {
			edit.doSave(null);
			return null;
		});

		// A fresh browse bean reads the application's credits back from the store, independent of
		// the component's state.
		List<JudicalAppCreditItem> credits = JpaTestSupport.inject(new Application01BrowseEJBBean(), beans.doc, beans.docType,
				beans.gloss, beans.utility).listJudicalAppCredits(beans.doc.find(app.getId()));
		assertEquals(1, credits.size());
		// compareTo is used because BigDecimal equals would also compare scale (60000 and 60000.00
		// differ).
		assertEquals(0, new BigDecimal("60000").compareTo(credits.get(0).getSumLoan()));
		assertEquals("ООО Ромашка", credits.get(0).getMainClientName());
		// Counts the connectors under the application that are not DELETED; one means editing the
		// credit left a single live link instead of adding a second.
		assertEquals(1, beans.doc.find(PreloanConfig.DOC_CODE_APP_CLIENT_CONNECTOR).where().parent().eq(app.getId()).and()
				.state().ne("DELETED").getAll().size());
	}

	@Test
	void aCreditSavedIsChosenAgainAndEditedAgain() {
		PbDocument app = beans.tx(() -> beans.workFlow.moveState(
				beans.doc.initiate(PreloanConfig.DOC_CODE_APPLICATION, null, new HashMap<>(), PreloanBeans.DAY), "CREATED", null));
		JudicalAppCredits04Component component = new JudicalAppCredits04Component();
		component.setId("credits");
		faces.viewRoot().getChildren().add(component);
		component.setApplicationDoc(beans.doc.find(app.getId()));
		component.setDebtorsList(new ArrayList<>());
		component.setPbReadOnly(false);
		// the card's callback (AppJudicalEdit04MB.doOnCreditChange) forgets the component's state
		component.setPbDoOnDocChange(TestEl.method(args -> {
			// Clears whatever PbTransportUtils holds under the component's class name, as the card
			// does when a credit changes.
			PbTransportUtils.clear("ru.welvatec.composite.JudicalAppCredits04Component");
			return null;
		}));
		faces.el().variables().put("comp", component);
		faces.el().variables().put("attrs", component.getAttributes());
		// A table with an empty selection set, added as a child of the component, so the test can
		// select rows on it and see the selection cleared after the save.
		CoreTable table = new CoreTable();
		table.setId("creditsTable");
		table.setSelectedRowKeys(new RowKeySetImpl());
		component.getChildren().add(table);
		JudicalAppCredits04MB bean = request(new JudicalAppCredits04MB(), component);
		bean.addNew(null);
		bean.getEditItem().put("OrderNumber", "К-1");
		beans.tx(() -> {
			bean.doSave(null);
			return null;
		});

		JudicalAppCredits04MB edit = request(new JudicalAppCredits04MB(), component);
		Long credit = edit.getDocsList().get(0).getId();
		// Selecting the row means adding its key to the table's set and firing a SelectionEvent
		// from an empty old set to the current one.
		table.getSelectedRowKeys().add(credit);
		edit.listenSelect(new SelectionEvent(table, new RowKeySetImpl(), table.getSelectedRowKeys()));
		edit.editOld(null);
		beans.tx(() -> {
			edit.doSave(null);
			return null;
		});
		// the table forgets the row with the component, so the row chosen again is a new choice
		assertTrue(table.getSelectedRowKeys().isEmpty());

		JudicalAppCredits04MB again = request(new JudicalAppCredits04MB(), component);
		// In a new request the same row is selected again from an empty selection.
		table.getSelectedRowKeys().add(credit);
		again.listenSelect(new SelectionEvent(table, new RowKeySetImpl(), table.getSelectedRowKeys()));
		// The bean takes the selection as its current credit and allows editing it.
		assertEquals(credit, again.getSelectedId());
		assertTrue(again.getCanEdit());
	}

	@Test
	void theYearsInterestFollowsTheSumTyped() {
		PbDocument app = beans.tx(() -> beans.workFlow.moveState(
				beans.doc.initiate(PreloanConfig.DOC_CODE_APPLICATION, null, new HashMap<>(), PreloanBeans.DAY), "CREATED", null));
		Long rouble = beans.record(beans.list("Currencies"), "RUR", "Российский рубль").getId();
		JudicalAppCredits04Component component = new JudicalAppCredits04Component();
		component.setId("credits");
		faces.viewRoot().getChildren().add(component);
		component.setApplicationDoc(beans.doc.find(app.getId()));
		component.setDebtorsList(new ArrayList<>());
		component.setPbReadOnly(false);
		faces.el().variables().put("comp", component);
		faces.el().variables().put("attrs", component.getAttributes());
		JudicalAppCredits04MB bean = request(new JudicalAppCredits04MB(), component);
		bean.addNew(null);
		// The edit item is held here so InterestSum can be read after the change listeners write
		// into it.
		PbDocument credit = bean.getEditItem();
		credit.put("Currency", rouble);
		credit.put("SumLoan", new BigDecimal("1000000"));
		credit.put("TermLoan", 12);
		// Starting values: 1,000,000 roubles over 12 months at 10.
		credit.put("PrcStav", new BigDecimal("10"));

		// the sum typed anew, posted with the form: the sum's change, then the term's, raised on every post (its input
		// gives a Long, the credit holds an Integer), both before the form's values reach the credit
		bean.changeSumLoan(new ValueChangeEvent(new CoreInputText(), new BigDecimal("1000000"), new BigDecimal("2000000")));
		bean.changeTermLoan(new ValueChangeEvent(new CoreInputText(), 12, 12L));

		// The year's interest follows the new sum from the event, not the 1,000,000 still on the
		// credit: 2,000,000 × 10 / 100 = 200,000 over the 12 months.
		assertEquals(0, new BigDecimal("200000").compareTo(credit.obtainMoneyField("InterestSum")));
	}

	/** The bean of a request: in backingBeanScope, the panels of the component's view bound (edit, table, outer). */
	private JudicalAppCredits04MB request(JudicalAppCredits04MB bean, JudicalAppCredits04Component component) {
		// Replaces the whole scope map on each call, so EL resolves EL_BEAN_NAME to the newest
		// bean.
		faces.el().variables().put("backingBeanScope", Collections.singletonMap(JudicalAppCredits04MB.EL_BEAN_NAME, bean));
		List<UIComponent> panels = new ArrayList<>();
		// Each panel is looked up by id on the component and created only if absent, so beans of
		// later requests share the panels made on the first call.
		for (String id : new String[] { "outer", "table", "edit" }) {
			UIComponent panel = component.findComponent(id);
			if (panel == null) {
				panel = new RichPanelGroupLayout();
				panel.setId(id);
				component.getChildren().add(panel);
			}
			panels.add(panel);
		}
		// Panels are set in the order collected: index 0 "outer" to CntrPanelVneshn, 1 "table" to
		// CntrPanelForTable, 2 "edit" to CntrPanelEdit.
		bean.setCntrPanelVneshn(panels.get(0));
		bean.setCntrPanelForTable(panels.get(1));
		bean.setCntrPanelEdit(panels.get(2));
		return bean;
	}
}
