/*
 * Runs SparkLibrary from the CDI container of a ClientCardWorld whose spark service is served
 * locally. There are two SparkRecordType records, and only OrderEGRUL has UseOrder set to true. An
 * ordered report should leave exactly one file whose parent is the record, while ExtendedReport
 * leaves none, and checkUseOrder reads the same flag. The company is registered with the spark
 * service before the records are made, so that the answer names it.
 */
package ru.welvatec.preloan.spark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.enterprise.inject.spi.CDI;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.backing.clients.ClientCardWorld;
import ru.welvatec.collection.CollectionWorld;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.MultiMedia;
import ru.welvatec.stubs.external.ExternalServicesStandIn;

/**
 * A report of SPARK ordered (an EGRUL extract, UseOrder) keeps its answer as the record's file, which is how the
 * application card shows it; a report that is not ordered keeps only the answer. The card closes its request popup
 * only for an ordered report, which comes later (checkUseOrder).
 */
class SparkOrderTest {

	private ClientCardWorld cards;

	@BeforeEach
	void setUp() throws Exception {
		cards = new ClientCardWorld();
		cards.serve("spark");
		cards.world.glossary("SparkRecordType", new String[] { "UseOrder:Boolean" }, "OrderEGRUL", "ExtendedReport");
		// UseOrder is set and the record edited in one transaction, with an early effective date
		// so that the flag holds on the legal entity's date.
		cards.world.tx(() -> {
			Glossary order = cards.world.gloss.find("SparkRecordType", "OrderEGRUL");
			cards.world.gloss.putAddFieldValue(order, "UseOrder", true);
			return cards.world.gloss.edit(order, CollectionWorld.date("2000-01-01"));
		});
	}

	@AfterEach
	void tearDown() {
		cards.close();
	}

	private List<MultiMedia> files(PbDocument record) {
		// Matches files to a record by parent id, among all the files the world keeps.
		return cards.world.files.values().stream().filter(f -> record.getId().equals(f.getParentId()))
				.collect(Collectors.toList());
	}

	@Test
	void anOrderedExtractIsKeptAsTheRecordsFile() throws Exception {
		Map<String, String> company = new HashMap<>();
		company.put("inn", "7707083893");
		company.put("Name", "ООО Ромашка");
		// Registers the company by its INN with the spark service, so a later request for that INN
		// answers with the company's name.
		ExternalServicesStandIn.handle("spark", "register", company);
		PbDocument entity = cards.world.save("JudicalEntity", null, "ACTIVE", CollectionWorld.date("2020-01-01"), "INN",
				"7707083893");
		SparkLibrary spark = CDI.current().select(SparkLibrary.class).get();

		// Both records are made for the same legal entity; only the type code differs.
		PbDocument order = spark.initSparkDocument(entity.getId(), "OrderEGRUL");
		PbDocument report = spark.initSparkDocument(entity.getId(), "ExtendedReport");

		assertEquals(1, files(order).size());
		MultiMedia file = files(order).get(0);
		assertTrue(new String(file.getData().getBytes(1, (int) file.getData().length()), StandardCharsets.UTF_8)
				.contains("ООО Ромашка"), file.getFileName());
		assertTrue(files(report).isEmpty());
	}

	@Test
	void onlyAnOrderedReportClosesTheCardsRequestPopup() {
		SparkLibrary spark = CDI.current().select(SparkLibrary.class).get();
		assertTrue(spark.checkUseOrder("OrderEGRUL"));
		// ExtendedReport has no UseOrder value, so it reads as false.
		assertEquals(false, spark.checkUseOrder("ExtendedReport"));
	}
}
