/*
 * Checks that an empty optional term on a new debt passes AddClientMB's positive-number validator,
 * while zero is refused. Setup reads javax.faces.VALIDATE_EMPTY_FIELDS from the application's
 * web.xml with a regex and copies it into the application map, so validation follows the deployed
 * setting. If web.xml lacks the parameter, nothing is put.
 */
package ru.welvatec.backing.collection.schema01;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.convert.LongConverter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.adf.view.rich.component.rich.input.RichInputText;

import ru.welvatec.collection.CollectionWorld;
import testsupport.TestFaces;

/**
 * A new debt's optional term (DebtEdit), validated as the application is set up (web.xml): as in ADF Faces, an empty
 * value is checked only against required, and the bean's validator gets only a value.
 */
class AddClientMBTest {

	private CollectionWorld world;
	private TestFaces faces;
	private AddClientMB adder;

	@BeforeEach
	void setUp() throws Exception {
		world = new CollectionWorld();
		// Faces opens with NeedMainDebitor set to true before the bean is built.
		faces = world.faces("NeedMainDebitor", true);
		Matcher param = Pattern.compile("<param-name>javax.faces.VALIDATE_EMPTY_FIELDS</param-name>\\s*<param-value>(\\w+)")
			.matcher(new String(Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/web.xml")), "UTF-8"));
		if (param.find())
			faces.context().getExternalContext().getApplicationMap().put("javax.faces.VALIDATE_EMPTY_FIELDS",
				Boolean.valueOf(param.group(1)));
		adder = new AddClientMB();
	}

	@AfterEach
	void tearDown() {
		faces.close();
		world.close();
	}

	@Test
	void aNewDebtsEmptyTermPassesItsValidator() {
		RichInputText term = new RichInputText();
		term.setLabel("Срок, месяцев");
		term.setConverter(new LongConverter());
		// The bean method is added as a validator taking only the converted value.
		term.addValidator(adder::validatePositiveLong);
		faces.viewRoot().getChildren().add(term);

		// An empty submission converts to null; as the field is not required, it must stay valid
		// and queue no message.
		term.setSubmittedValue("");
		term.validate(faces.context());
		assertTrue(term.isValid());
		assertTrue(faces.context().getMessageList().isEmpty());

		// The string "0" converts to 0L, which the validator refuses with a detail built from the
		// field's label.
		term.setSubmittedValue("0");
		term.validate(faces.context());
		assertFalse(term.isValid());
		assertEquals("Срок, месяцев должно быть больше нуля", faces.context().getMessageList().get(0).getDetail());
	}
}
