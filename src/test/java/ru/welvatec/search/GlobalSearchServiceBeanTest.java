package ru.welvatec.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import ru.welvatec.FrontOfficeWorld;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.preloan.PreloanConfig;
import testsupport.FakeFacesContext;
import testsupport.JpaTestSupport;
import testsupport.TestFaces;

/**
 * The header's global search: a client saved in the front office is found by a word of the name, in any case, once
 * the index is refreshed; the number found is the user's, whichever thread serves the user's next request.
 */
class GlobalSearchServiceBeanTest {

	@Test
	void clientIsFoundByNameAfterTheIndexIsRefreshed() throws InterruptedException {
		try (FrontOfficeWorld world = new FrontOfficeWorld()) {
			for (String type : new String[] { "ClientContragent", PreloanConfig.DOC_CODE_JUDICAL_ENTITY })
				world.type(type, Arrays.asList("CREATED", "DELETED"), "PbAdmin", "Name:String");
			world.type(PreloanConfig.DOC_CODE_CLIENT, Arrays.asList("CREATED", "DELETED"), "PbAdmin", "FamilyName:String",
					"GivenName:String", "Patronic:String");
			PbDocument client = world.newDoc(PreloanConfig.DOC_CODE_CLIENT, null, "CREATED", "FamilyName", "Глобалов",
					"GivenName", "Пётр");
			world.newDoc(PreloanConfig.DOC_CODE_CLIENT, null, "CREATED", "FamilyName", "Иванов", "GivenName", "Пётр");
			GlobalSearchServiceBean search = JpaTestSupport.inject(new GlobalSearchServiceBean(), world.gloss, world.doc,
					world.utility);

			world.tx(() -> {
				search.refreshIndex();
				return null;
			});

			List<GlobalSearchResultItem> found = GlobalSearchIndex.getInstance().search("глобалов", null, false);
			assertEquals(1, found.size());
			assertEquals(String.valueOf(client.getId()), found.get(0).getId());
			assertEquals("Глобалов Пётр", found.get(0).getName());

			// the user's next request, on another thread, shows the number found
			try (TestFaces faces = TestFaces.install("/globalSearch.jspx")) {
				Thread nextRequest = new Thread(() -> {
					try (FakeFacesContext request = FakeFacesContext.install(faces.context().getExternalContext(),
							faces.viewRoot())) {
						GlobalSearchIndex.getInstance().search("пётр", null, false);
					}
				});
				nextRequest.start();
				nextRequest.join();
				assertEquals(2, GlobalSearchIndex.getInstance().getLastTotalHits());
			}
		}
	}

	@Test
	void aLoneQuoteIsSearchedWithoutAnError() {
		assertTrue(GlobalSearchIndex.getInstance().search("\"", null, false).isEmpty());
	}
}
