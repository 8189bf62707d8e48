package ru.welvatec.search;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import ru.welvatec.FrontOfficeWorld;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.preloan.PreloanConfig;
import testsupport.JpaTestSupport;

/**
 * The header's global search: a client saved in the front office is found by a word of the name, in any case, once
 * the index is refreshed.
 */
class GlobalSearchServiceBeanTest {

	@Test
	void clientIsFoundByNameAfterTheIndexIsRefreshed() {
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
		}
	}
}
