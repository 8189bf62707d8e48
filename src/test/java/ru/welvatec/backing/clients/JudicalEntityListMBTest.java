package ru.welvatec.backing.clients;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;

import javax.enterprise.inject.spi.CDI;
import javax.faces.component.UIOutput;
import javax.faces.event.ValueChangeEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.adf.view.rich.context.AdfFacesContext;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDoc.PbDocumentELResolver;
import ru.welvatec.web.clients.ClientsMBSupport;
import ru.welvatec.web.frontOffice.FrontOfficeMainBean;
import testsupport.JpaTestSupport;
import testsupport.TestCdi;
import testsupport.TestFaces;

/**
 * The register of legal entities: a new entity, its names entered through the card's field binding, is
 * saved active and found by its INN and by the name its card shows; edited again, it keeps the new name. A new one
 * by the INN of one held, "Завести нового клиента" confirmed, is made by "Добавить по ИНН / ОГРН".
 */
class JudicalEntityListMBTest {

	private ClientCardWorld cards;
	private TestFaces faces;

	@BeforeEach
	void setUp() {
		cards = new ClientCardWorld();
		// the register looks up the support of the company loads; these tests do not call it
		((TestCdi) CDI.current()).add(Proxy.newProxyInstance(ClientsMBSupport.class.getClassLoader(),
				new Class<?>[] { ClientsMBSupport.class }, (proxy, method, args) -> {
					throw new UnsupportedOperationException(method.getName());
				}));
		// the register's search is the front office's search of legal entities
		JpaTestSupport.inject(cards.clientsBrowse, JpaTestSupport.inject(new FrontOfficeMainBean(), cards.world.doc));
		faces = cards.world.faces();
	}

	@AfterEach
	void tearDown() {
		faces.close();
		cards.close();
	}

	private JudicalEntityListMB register() {
		JudicalEntityListMB register = new JudicalEntityListMB();
		AdfFacesContext.getCurrentInstance().getPageFlowScope().put("JudicalEntityListMB", register);
		return register;
	}

	@Test
	void aNewLegalEntityIsSavedFoundAndEdited() {
		JudicalEntityListMB register = register();
		assertEquals("viewedit", register.prepareEditNew());
		PbDocumentELResolver fields = new PbDocumentELResolver();
		fields.setValue(faces.el().context(), register.getEditItem(), "Name", "ООО Ромашка");
		fields.setValue(faces.el().context(), register.getEditItem(), "NameShort", "Ромашка");
		fields.setValue(faces.el().context(), register.getEditItem(), "INN", "7707083893");
		assertEquals("back", register.doSave());

		JudicalEntityListMB list = register();
		list.getFilterParams().setInn("7707083893");
		list.getCollectionModel().refresh();
		PbDocument found = list.getCollectionModel().getOriginalData().get(0).getDoc();
		assertEquals("ACTIVE", found.getState().getCode());
		JudicalEntityListMB byName = register();
		byName.getFilterParams().setName("ооо");
		byName.getCollectionModel().refresh();
		assertEquals(found.getId(), byName.getCollectionModel().getOriginalData().get(0).getDoc().getId());
		list.getCollectionModel().setSelectedRowKey(found.getId(), false);
		assertEquals("viewedit", list.prepareEditOld());
		fields.setValue(faces.el().context(), list.getEditItem(), "NameShort", "Ромашка Плюс");
		assertEquals("back", list.doSave());
		assertEquals("Ромашка Плюс", cards.world.reload(found).obtainFieldValue("NameShort"));
	}

	@Test
	void aNewLegalEntityConfirmedWithTheInnOfOneHeldIsMade() {
		cards.world.save("JudicalEntity", null, "ACTIVE", null, "NameShort", "Лютик", "INN", "7707083893");
		JudicalEntityListMB register = register();
		for (String id : new String[] { "db1", "pgl7" }) {
			UIOutput part = new UIOutput();
			part.setId(id);
			faces.viewRoot().getChildren().add(part);
		}
		register.listenChangeINN(new ValueChangeEvent(new UIOutput(), null, "7707083893"));
		assertEquals("", register.addNewClient());

		assertEquals("", register.confirmNewClient());
		assertEquals("viewedit", register.addNewClient());

		assertEquals("7707083893", register.getEditItem().obtainFieldValue("INN"));
	}
}
