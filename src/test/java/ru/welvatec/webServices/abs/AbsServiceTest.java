/*
 * Answers requests to AbsService passed as parsed XML documents by POST, or as the text of a URI
 * query by GET. The services run with the roles list emptied, and the role is restored before the
 * test reads the documents back. The JDK parser is forced through a system property in setUp, and
 * tearDown puts back the earlier value or clears it. Between them, the tests cover a client
 * lookup, finishing a planned transaction, and the 500 answers for wrong or refused requests.
 */
package ru.welvatec.webServices.abs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;
import java.net.URI;
import java.util.Arrays;

import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import ru.welvatec.FrontOfficeWorld;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.preloan.PreloanConfig;

/**
 * The requests of the core banking system at /rest/abs: a client asked by its ABS id, a planned
 * transaction it carried out, and what it is answered when a request is wrong.
 */
class AbsServiceTest {

	/**
	 * DocumentBuilderFactory.newInstance reads this property to choose the implementation.
	 */
	private static final String PARSER = "javax.xml.parsers.DocumentBuilderFactory";
	private FrontOfficeWorld world;
	private String parser;

	@BeforeEach
	void setUp() {
		// the server's parser: the provided Oracle XML parser on the test class path would take its place
		parser = System.setProperty(PARSER, "com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl");
		world = new FrontOfficeWorld();
		world.type(PreloanConfig.DOC_CODE_CLIENT, Arrays.asList("ACTIVE"), "PbAdmin", "FamilyName:String", "IdABS:String");
		world.type("FinTransAdd", Arrays.asList("PLAN", "FINISHED", "DELETED"), "PbAdmin", "AmtC:Money", "IdABS:String");
	}

	@AfterEach
	void tearDown() {
		// With no earlier value the property is cleared, so later tests see the default lookup.
		if (parser == null)
			System.clearProperty(PARSER);
		else
			System.setProperty(PARSER, parser);
		world.close();
	}

	private static Document xml(String text) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text)));
	}

	private static UriInfo query(String query) {
		// A UriInfo proxy answering getRequestUri with a URI whose query is the given text; the
		// URI constructor quotes characters not allowed in a query, and any other method throws. A
		// null query leaves the URI with no query part.
		return (UriInfo) java.lang.reflect.Proxy.newProxyInstance(AbsServiceTest.class.getClassLoader(), new Class<?>[] { UriInfo.class },
				(proxy, method, args) -> {
					if (method.getName().equals("getRequestUri"))
						return new URI("http", "localhost", "/pb/rest/abs", query, null);
					throw new UnsupportedOperationException(method.getName());
				});
	}

	@Test
	void clientAndTransactionRequestsAreAnswered() throws Exception {
		PbDocument client = world.newDoc(PreloanConfig.DOC_CODE_CLIENT, null, "ACTIVE", "FamilyName", "Петров", "IdABS", "A-17");
		PbDocument plan = world.newDoc("FinTransAdd", null, "PLAN", "AmtC", new java.math.BigDecimal("10"));
		AbsService service = new AbsService();
		// the ABS calls with no user of the program
		world.roles.clear();

		// A POST with a parsed document; a known client comes back as a Client element whose id
		// attribute is the document id.
		Response answer = service.post(xml("<GetClient IdABS=\"A-17\"/>"));
		assertEquals(200, answer.getStatus());
		Document found = (Document) answer.getEntity();
		assertEquals("Client", found.getDocumentElement().getTagName());
		assertEquals(client.getId().toString(), found.getDocumentElement().getAttribute("id"));

		// The GET form carries the same kind of XML in the URI's query.
		answer = service.get(query("<SetFinTransState id=\"" + plan.getId() + "\" state=\"FINISHED\" IdABS=\"T-1\"/>"));
		assertEquals(200, answer.getStatus());
		world.roles.add("PbAdmin");
		PbDocument done = world.read(plan.getId());
		assertEquals("FINISHED", done.getState().getCode());
		assertEquals("T-1", done.obtainFieldValue("IdABS"));

		// Asking to finish the same transaction again gives 500, and the error's text names the
		// transaction as not planned.
		answer = service.post(xml("<SetFinTransState id=\"" + plan.getId() + "\" state=\"FINISHED\"/>"));
		assertEquals(500, answer.getStatus());
		assertEquals("Операция " + plan.getId() + " не запланирована",
				((Document) answer.getEntity()).getDocumentElement().getTextContent());
	}

	@Test
	void anOperationWithATransactionStillPlannedStaysPlanned() throws Exception {
		world.type("TerminateSaving", Arrays.asList("PLAN", "FINISHED"), "PbAdmin");
		PbDocument operation = world.newDoc("TerminateSaving", null, "PLAN");
		// The operation has two planned transactions, and only the first is finished.
		PbDocument cash = world.newDoc("FinTransAdd", operation.getId(), "PLAN");
		world.newDoc("FinTransAdd", operation.getId(), "PLAN");
		world.roles.clear();

		assertEquals(200, new AbsService().post(xml("<SetFinTransState id=\"" + cash.getId() + "\" state=\"FINISHED\"/>")).getStatus());

		world.roles.add("PbAdmin");
		// The operation stays PLAN because its other transaction is still planned.
		assertEquals("PLAN", world.read(operation.getId()).getState().getCode());
	}

	@Test
	void unknownOrUnsafeRequestsAreErrors() throws Exception {
		AbsService service = new AbsService();
		// An unknown request element gives 500 with an Error element.
		Response answer = service.post(xml("<Transfer/>"));
		assertEquals(500, answer.getStatus());
		assertEquals("Error", ((Document) answer.getEntity()).getDocumentElement().getTagName());
		// A request declaring an entity in a DOCTYPE gives 500.
		assertEquals(500, service.get(query("<!DOCTYPE x [<!ENTITY e \"v\">]><GetClient IdABS=\"&e;\"/>")).getStatus());
		// A URI with no query gives 500.
		assertEquals(500, service.get(query(null)).getStatus());
	}
}
