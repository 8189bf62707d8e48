/*
 * Exercises the schema-01 application card, ApplicationEditMB, on a real document store from
 * CollectionWorld. The first test adds a second SB check while a check row is selected. The second
 * filters the choice of responsible by the roles a proxied singleton reports. The third validates
 * a tranche against the sum typed in the card. setUp declares the LoanApplication and CheckSB
 * types, makes tester the current user and registers the real Application01BrowseEJB. It registers
 * every other session bean the card injects through JpaTestSupport.absent. Each test saves an
 * application and opens the faces context with its page flow values before it constructs the card,
 * because the card reads them when it is created.
 */
package ru.welvatec.backing.preloan.schema01;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.enterprise.inject.spi.CDI;

import org.apache.myfaces.trinidad.model.RowKeySetImpl;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.component.rich.input.RichInputText;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.collection.CollectionWorld;
import ru.welvatec.entity.Glossary;
import ru.welvatec.esia.EsiaReports;
import ru.welvatec.general.generalLogic;
import ru.welvatec.preloan.cb.calc.CalculatePdn;
import ru.welvatec.preloan.integrum.IntegrumLibrary;
import ru.welvatec.preloan.kontur.KonturLibrary;
import ru.welvatec.preloan.schema1.DataCtrl.Application01BrowseEJB;
import ru.welvatec.preloan.schema1.DataCtrl.Application01BrowseEJBBean;
import ru.welvatec.preloan.spark.SparkLibrary;
import ru.welvatec.service.PbService;
import ru.welvatec.system01.PbMainSingleton;
import ru.welvatec.web.preloan.PlSchema01EJB;
import ru.welvatec.web.preloan.PlSchema01EJBBean;
import ru.welvatec.web.preloan.TemporalEntity.CheckItem;
import ru.welvatec.web.preloan.backing.PlMBSupport01;
import testsupport.JpaTestSupport;
import testsupport.TestCdi;
import testsupport.TestFaces;

/**
 * The application card's SB checks: 'Новая проверка СБ' pressed with a row of the checks table chosen (its
 * selection, posted with the button, holds that check) makes a new check beside it; the head's new responsible
 * ("Сменить ответственного") is chosen among the underwriters; the first tranche is checked against the sum sent with it.
 */
class ApplicationEditMBTest {

	private CollectionWorld world;
	private TestFaces faces;

	@BeforeEach
	void setUp() {
		world = new CollectionWorld();
		// Each type declaration runs in its own fixture transaction.
		world.tx(() -> world.type("LoanApplication", Arrays.asList("CREATED", "DELETED"), "LoanProduct:Dict",
				"PrcStav:Float", "SumLoan:Money", "RateInterestType:Dict"));
		world.tx(() -> world.type("CheckSB", Arrays.asList("CREATED", "ESTIMATED", "DELETED"), "Responsible:Dict",
				"Result:String"));
		world.glossary("USER", new String[0], "tester");
		// The current user's id is that of the tester record, which serves as the responsible
		// person of any check made.
		world.userId = world.record("USER", "tester").getId();
		Application01BrowseEJBBean browse = JpaTestSupport.inject(new Application01BrowseEJBBean(), world.em, world.doc,
				world.docType, world.utility, world.gloss);
		TestCdi cdi = (TestCdi) CDI.current();
		// The browse bean works on the same EntityManager as the world, so the checks it lists are
		// the ones the card has just saved.
		cdi.add(JpaTestSupport.transactional(world.em, Application01BrowseEJB.class, browse));
		// the card's other session beans, which these steps do not call
		for (Class<?> view : new Class<?>[] { generalLogic.class, PlSchema01EJB.class, PlMBSupport01.class,
				SparkLibrary.class, IntegrumLibrary.class, KonturLibrary.class, PbService.class, CalculatePdn.class,
				EsiaReports.class })
			cdi.add(JpaTestSupport.absent(view));
	}

	@AfterEach
	void tearDown() {
		// faces is set only inside a test, so it can still be null if a test fails before opening
		// it.
		if (faces != null)
			faces.close();
		world.close();
	}

	@Test
	void aNewSBCheckWithARowChosenIsAnother() {
		PbDocument borrower = world.client("Кузнецов", "Антон");
		PbDocument application = world.save("LoanApplication", null, "CREATED", CollectionWorld.date("2026-12-15"));
		// The page flow values are PbReadOnly false, the application and its main applicant, all
		// set before the card is constructed.
		faces = world.faces("PbReadOnly", false, "application", application, "mainApplicant", borrower);
		ApplicationEditMB card = new ApplicationEditMB();
		RichPanelGroupLayout outer = new RichPanelGroupLayout();
		// Only the outer checks panel is attached to the view root; the inner panels are bound but
		// have no parent.
		faces.viewRoot().getChildren().add(outer);
		card.setCntPanelVneshnChecks(outer);
		card.setCntrPanelEditChecks(new RichPanelGroupLayout());
		card.setCntrPanelForTableChecks(new RichPanelGroupLayout());
		RichTable table = new RichTable();
		card.setCntrTableChecks(table);

		// No row is selected yet, so this first call makes the first check.
		card.doNewCheckSB(null);
		table.setValue(card.getChecksList());
		// Row key 0 is the check made above, now the table's only row.
		table.setSelectedRowKeys(new RowKeySetImpl());
		table.getSelectedRowKeys().add(0);
		// The listener takes the selection from the bound table, so the call passes a null event.
		card.selectionListenerChecks(null);
		card.doNewCheckSB(null);

		// Two different ids show that the second call made a new check instead of reopening the
		// selected one.
		assertEquals(2, card.getChecksList().stream().map(CheckItem::getId).collect(Collectors.toSet()).size());
	}

	@Test
	void theNewResponsibleIsChosenAmongTheUnderwriters() {
		world.glossary("USER", new String[0], "tar", "sb");
		// Every user except tar is reported with role PreLoanSB, and only tar with PreLoanTAR. Any
		// other method of the singleton returns null.
		PbMainSingleton users = (PbMainSingleton) Proxy.newProxyInstance(PbMainSingleton.class.getClassLoader(),
				new Class<?>[] { PbMainSingleton.class }, (proxy, method, args) -> "obtainUserRoles".equals(method.getName())
						? Collections.singleton("tar".equals(args[0]) ? "PreLoanTAR" : "PreLoanSB") : null);
		((TestCdi) CDI.current()).remove(PlSchema01EJB.class).add(JpaTestSupport.inject(new PlSchema01EJBBean(), world.gloss, users));
		PbDocument application = world.save("LoanApplication", null, "CREATED", CollectionWorld.date("2026-12-15"));
		faces = world.faces("PbReadOnly", false, "application", application, "mainApplicant", world.client("Кузнецов", "Антон"));
		ApplicationEditMB card = new ApplicationEditMB();

		// The list holds every active USER record, so tester from setUp is among them along with
		// tar and sb.
		List<Glossary> choice = new ArrayList<>(world.gloss.findAllActive("USER", CollectionWorld.date("2026-12-15")));
		// filterResponsible removes entries from the list it is given, and the assertion below
		// reads that same list.
		card.filterResponsible(choice, CollectionWorld.date("2026-12-15"), card.getFilterResponsibleParam());

		// tester and sb both report PreLoanSB and are removed, so only tar remains.
		assertEquals(Arrays.asList("tar"), choice.stream().map(Glossary::getCode).collect(Collectors.toList()));
	}

	@Test
	void theFirstTrancheIsCheckedAgainstTheSumSentWithIt() {
		PbDocument application = world.save("LoanApplication", null, "CREATED", CollectionWorld.date("2026-12-15"),
				"SumLoan", new BigDecimal("200000"));
		faces = world.faces("PbReadOnly", false, "application", application, "mainApplicant", world.client("Кузнецов", "Антон"));
		ApplicationEditMB card = new ApplicationEditMB();
		RichInputText sum = new RichInputText();
		// The validator looks up the input with id sumLoan in the view root and reads its value.
		sum.setId("sumLoan");
		faces.viewRoot().getChildren().add(sum);

		sum.setValue(new BigDecimal("300000"));
		// A tranche of 250000 against 300000 in the input passes with no message, although it is
		// above the stored 200000.
		assertNull(card.validateSumTranche(faces.context(), null, new BigDecimal("250000"), null, null)[0]);
		sum.setValue(new BigDecimal("100000"));
		// A tranche of 150000 against 100000 in the input is refused, although it is below the
		// stored 200000.
		assertNotNull(card.validateSumTranche(faces.context(), null, new BigDecimal("150000"), null, null)[0]);
	}
}
