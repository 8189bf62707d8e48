/*
 * Exercises the page that puts document types and their fields under control of external services.
 * A type is added through the ok outcome of the add dialog, and its row or its field rows are
 * ticked or unticked. The save actions then write the Active flag into the two lists made in
 * setUp. The whole-document flag is stored in ControlDocExternalServicesData under the type code.
 * Field flags are stored in ControlExternalServicesData under the type code joined to the field
 * code, as PhoneComment shows. Ticks are set through EL as the view sets them.
 */
package ru.welvatec.backing.PbDocument;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Map;

import javax.el.ELProcessor;
import javax.enterprise.inject.spi.CDI;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.event.DialogEvent;
import ru.welvatec.FrontOfficeWorld;
import ru.welvatec.pbTable.TemporalEntity.CheckableItem;
import ru.welvatec.pbTable.TemporalEntity.PbDocumentFieldDescriptionItem;
import ru.welvatec.preloan.external.ExternalServiceUtilsBean;
import testsupport.JpaTestSupport;
import testsupport.TestCdi;

/**
 * The codes of external services: a type put under control, its whole document checked and saved,
 * then one of its fields unchecked and saved, each check box set as the page's view sets it.
 */
class ExternalDifferencesSetupMBTest {

	private FrontOfficeWorld world;
	private Map<String, Object> pageFlow;

	@BeforeEach
	void setUp() {
		world = new FrontOfficeWorld();
		// Each list takes its extra fields as name:type pairs; Active holds the tick the tests
		// read back.
		world.list("ControlExternalServicesData", "DocType:String", "FieldCode:String", "Active:Boolean");
		world.list("ControlDocExternalServicesData", "DocType:String", "Active:Boolean");
		world.type("Phone", Arrays.asList("ACTIVE"), "PbAdmin", "NUM:String", "Comment:String");
		((TestCdi) CDI.current()).add(JpaTestSupport.inject(new ExternalServiceUtilsBean(), world.gloss));
		pageFlow = world.faces("/externalDifferences.jspx");
		// the panel of the fields the page repaints after its changes
		RichPanelGroupLayout fields = new RichPanelGroupLayout();
		fields.setId("pc2");
		world.faces().viewRoot().getChildren().add(fields);
	}

	@AfterEach
	void tearDown() {
		world.close();
	}

	/** The check box of the row as the view writes it: #{row.checked}. */
	private static void check(CheckableItem<?> row, boolean checked) {
		// Writing through an ELProcessor calls the row's checked setter the same way the view
		// binding does, rather than setting a field directly.
		ELProcessor el = new ELProcessor();
		el.defineBean("row", row);
		el.setValue("row.checked", checked);
	}

	/**
	 * Reads the Active extra field of the entry with that code in the named list; the asserts
	 * compare it with Boolean values.
	 */
	private Object active(String dict, String code) {
		return world.gloss.find(dict, code).obtainAddFieldValue("Active");
	}

	@Test
	void aTypeAndItsFieldsArePutUnderControl() {
		ExternalDifferencesSetupMB page = new ExternalDifferencesSetupMB();
		pageFlow.put("ExternalDifferencesSetupMB", page);
		page.setTypeToAdd(world.docType.find("Phone"));
		// The ok outcome adds the chosen type. Phone is the only type added, so it is row 0 of the
		// control model.
		page.onAdd(new DialogEvent(new RichPopup(), DialogEvent.Outcome.ok));
		CheckableItem<?> phone = page.getTypesToControlModel().getOriginalData().get(0);

		check(phone, true);
		page.saveDifferencesToControlForTotalDoc(null);
		assertEquals(true, active("ControlDocExternalServicesData", "Phone"));

		// Selecting the type's row fills the field model with its fields, here NUM and Comment.
		page.getTypesToControlModel().setSelectedRowKey(phone.getKey(), false);
		for (CheckableItem<PbDocumentFieldDescriptionItem> field : page.getTypeFieldsToControlModel().getOriginalData())
			if (field.getData().getField().getFieldCode().equals("Comment"))
				check(field, false);
		page.saveDifferencesToControl(null);
		assertEquals(false, active("ControlExternalServicesData", "PhoneComment"));
		// NUM, left untouched, is saved as active next to the unticked Comment.
		assertEquals(true, active("ControlExternalServicesData", "PhoneNUM"));
	}

	@Test
	void anAddedTypeLeavesTheAddListAndTheTicksOfItsFieldsAreSaved() {
		ExternalDifferencesSetupMB page = new ExternalDifferencesSetupMB();
		pageFlow.put("ExternalDifferencesSetupMB", page);
		page.setTypeToAdd(world.docType.find("Phone"));
		page.onAdd(new DialogEvent(new RichPopup(), DialogEvent.Outcome.ok));
		// Phone was the only type that could be added, so the add list is empty once it is under
		// control.
		assertEquals(0, page.getListTypesToAdd().size());

		page.getTypesToControlModel().setSelectedRowKey(page.getTypesToControlModel().getOriginalData().get(0).getKey(), false);
		for (CheckableItem<PbDocumentFieldDescriptionItem> field : page.getTypeFieldsToControlModel().getOriginalData())
			if (field.getData().getField().getFieldCode().equals("Comment"))
				check(field, false);
		// the page draws the state of its add button before the save is pressed
		page.getCanAddControlType();
		// The save must still store the untick after the add button's state has been read.
		page.saveDifferencesToControl(null);
		assertEquals(false, active("ControlExternalServicesData", "PhoneComment"));
	}
}
