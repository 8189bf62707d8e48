/*
 * Drives the document-type admin pages through their backing beans against a test world. The first
 * test saves a type, chooses it, and adds a state with reading and changing roles. It then checks
 * those rights as read back from the register, and finally gives roles to the step from CREATED to
 * the new state. Each bean is put in the page-flow map under its own name before its actions run,
 * as the page would find it. The roles TO and RUK come from the ROLESACC list made in setUp. The
 * second test checks that a repeated type code is refused with a faces message and leaves one
 * record.
 */
package ru.welvatec.backing.PbDocument;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Map;

import javax.faces.model.SelectItem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.FrontOfficeWorld;
import ru.welvatec.PbDocument.RightTypes;
import ru.welvatec.PbDocument.TemporalEntity.StateAccess;
import ru.welvatec.backing.PbDocument.temporalEntity.PbDocumentStepModelItem;
import ru.welvatec.backing.PbDocument.temporalEntity.StateAccessModelItem;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;

/**
 * A document type made in the register of types, given a state with the roles that read and change
 * documents in it, and the roles of a step between states.
 */
class DocumentTypeAdminTest {

	private FrontOfficeWorld world;
	private Map<String, Object> pageFlow;

	@BeforeEach
	void setUp() {
		world = new FrontOfficeWorld();
		world.list("ROLESACC");
		world.record("ROLESACC", "TO");
		world.record("ROLESACC", "RUK");
		pageFlow = world.faces("/docTypes.jspx");
	}

	@AfterEach
	void tearDown() {
		world.close();
	}

	/**
	 * Saves a type with the code through a new description bean, selects its row by the stored id,
	 * and runs prepareAction with the outcome as the data transport. The first test reads the
	 * chosen type back through getCurrentTypDId.
	 */
	private DescriptionMB newTypeChosen(String code, String outcome) {
		DescriptionMB description = new DescriptionMB();
		pageFlow.put("DescriptionMB", description);
		description.prepareEditNew();
		description.getEditItem().setCode(code);
		description.getEditItem().setVisibleValue("Сделка");
		// "back" is the outcome of a successful save; the second test shows an empty outcome on a
		// refused one.
		assertEquals("back", description.saveRecord());
		PbDocumentType type = world.docType.find(code);
		description.getCollectionModel().setSelectedRowKey(type.getId(), false);
		description.setElDataTransport(outcome);
		assertEquals(outcome, description.prepareAction());
		return description;
	}

	@Test
	void stateWithItsRolesAndStepRolesAreSaved() {
		DescriptionMB description = newTypeChosen("Deal", "states");

		assertEquals(world.docType.find("Deal").getId(), description.getCurrentTypDId());
		StateMB states = new StateMB();
		pageFlow.put("StateMB", states);
		states.prepareEditNew();
		states.getEditItem().setCode("SIGNED");
		states.getEditItem().setVisibleValue("Подписан");
		states.setSelectedRolesRead(Arrays.asList("TO"));
		states.setSelectedRolesChange(Arrays.asList("RUK"));
		assertEquals("back", states.saveRecord());

		Long typD = description.getCurrentTypDId();
		State signed = world.docType.findState(typD, "SIGNED");
		// The access is built from the stored state and filled by formStateAccessRights, so the
		// roles asserted below come from what the save wrote, not from the bean's selections.
		StateAccess access = new StateAccess(signed.getCode(), signed.getVisibleValue(), typD, signed.getId(), false, false);
		world.docType.formStateAccessRights(access);
		assertEquals(RightTypes.READ, access.obtainRolesRights().get("TO"));
		assertEquals(RightTypes.CHANGE, access.obtainRolesRights().get("RUK"));
		// Three rows: SIGNED is one of them and CREATED, used by the step lookup below, is
		// another.
		assertEquals(3, states.getCollectionModel().getOriginalData().size());

		// editing the state again shows RUK as changing, so it may not be picked for reading alone
		StateAccessModelItem row = states.getCollectionModel().getOriginalData().stream()
				.filter(r -> r.getStateAccess().getCode().equals("SIGNED")).findFirst().get();
		states.getCollectionModel().setSelectedRowKey(row.getKey(), false);
		assertEquals("editOld", states.prepareEditOld());
		assertEquals(Arrays.asList("RUK"), states.getSelectedRolesChange());
		assertEquals(Arrays.asList("TO"), states.getSelectedRolesRead());
		SelectItem rukRead = states.getArrayItemsRead().stream().filter(i -> "RUK".equals(i.getValue())).findFirst().get();
		assertTrue(rukRead.isDisabled());

		// The type's action is switched to stepAccess before the step bean is created and
		// registered in the page flow.
		description.setElDataTransport("stepAccess");
		assertEquals("stepAccess", description.prepareAction());
		StepAccessMB steps = new StepAccessMB();
		pageFlow.put("StepAccessMB", steps);
		PbDocumentStepModelItem step = steps.getCollectionModel().getOriginalData().stream()
				.filter(s -> s.getDocumentStep().getFromCode().equals("CREATED") && s.getDocumentStep().getToCode().equals("SIGNED"))
				.findFirst().get();
		steps.getCollectionModel().setSelectedRowKey(step.getKey(), false);
		assertEquals("editOld", steps.prepareEditOld());
		// TO is picked twice, but the stored step roles hold it once, so a duplicate in the
		// selection collapses on save.
		steps.setSelectedRoles(Arrays.asList("TO", "TO"));
		assertEquals("back", steps.saveRecord());
		assertEquals(Arrays.asList("TO"), Arrays.asList(world.docType.findStepRoles(world.docType.findState(typD, "CREATED").getId(),
				signed.getId()).toArray()));
	}

	@Test
	void aSecondTypeOfTheSameCodeIsRefusedWithItsMessage() {
		newTypeChosen("Deal", "editOld");
		DescriptionMB again = new DescriptionMB();
		again.prepareEditNew();
		again.getEditItem().setCode("Deal");
		// The refused save returns an empty outcome. A faces message is queued, and only one Deal
		// type exists afterwards.
		assertEquals("", again.saveRecord());
		assertFalse(world.faces().context().getMessageList().isEmpty());
		assertEquals(1, world.docType.findAll().stream().filter(t -> t.getCode().equals("Deal")).count());
	}
}
