/*
 * Tests the main window's forced change of password. A real user controller bean is used together
 * with null-answering proxies for the security log, search and page manager. Two inputs are bound
 * by EL to a NavigationMB and carry its validators, and TestPost submits form values under a
 * source id. The first password is posted alone, which stores it in the bean, and then both are
 * posted with the change button, where the second is checked against the first.
 */
package ru.welvatec.backing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.faces.application.FacesMessage;
import javax.faces.component.html.HtmlInputText;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.aml.AmlTestBeans;
import ru.welvatec.jsf.PageManager;
import ru.welvatec.log.security.SecurityLogController;
import ru.welvatec.search.GlobalSearchService;
import ru.welvatec.security.PbUserControllerBean;
import testsupport.TestCdi;
import testsupport.TestFaces;
import testsupport.TestPost;

/**
 * The main window's forced change of password: the first new password is stored by its own autoSubmit, and the
 * second is checked against it.
 */
class NavigationMBTest {

	private AmlTestBeans beans;
	private TestFaces faces;

	/**
	 * Every method of the proxy answers null.
	 */
	private static Object none(Class<?> type) {
		return Proxy.newProxyInstance(NavigationMBTest.class.getClassLoader(), new Class<?>[] { type }, (p, m, args) -> null);
	}

	@BeforeEach
	void setUp() {
		beans = new AmlTestBeans(new PbUserControllerBean(), none(SecurityLogController.class),
				none(GlobalSearchService.class), none(PageManager.class));
		faces = beans.faces();
	}

	@AfterEach
	void tearDown() {
		faces.close();
		beans.close();
		TestCdi.install().clear();
	}

	/**
	 * Joins the details of the context's queued messages, giving an empty string when there are
	 * none.
	 */
	private String messages() {
		return faces.context().getMessageList().stream().map(FacesMessage::getDetail).collect(Collectors.joining());
	}

	@Test
	void theSecondNewPasswordMustRepeatTheFirst() {
		NavigationMB navigation = new NavigationMB();
		faces.el().variables().put("navigationMB", navigation);
		// The true argument is given only to the first input, the one stored by its own autoSubmit
		// post.
		HtmlInputText first = TestPost.input(faces, "newPasswordFirst", "#{navigationMB.newPasswordFirst}", true);
		first.addValidator(navigation::validatePasswordFirst);
		HtmlInputText second = TestPost.input(faces, "newPasswordSecond", "#{navigationMB.newPasswordSecond}", false);
		second.addValidator(navigation::validatePasswordSecond);

		TestPost.post(faces, "newPasswordFirst", "newPasswordFirst", "Secret2026x");
		assertEquals("Secret2026x", navigation.getNewPasswordFirst());
		// On a mismatch the message is queued and the second value never reaches the bean, so it
		// stays null.
		TestPost.post(faces, "changePasswordButton", "newPasswordFirst", "Secret2026x", "newPasswordSecond", "Other2026y");
		assertEquals("Пароли не совпадают", messages());
		assertNull(navigation.getNewPasswordSecond());

		TestPost.post(faces, "changePasswordButton", "newPasswordFirst", "Secret2026x", "newPasswordSecond", "Secret2026x");
		// Messages from the earlier post are not kept, so the empty join means this post added
		// none.
		assertEquals("", messages());
		assertEquals(Arrays.asList("Secret2026x", "Secret2026x"),
				Arrays.asList(navigation.getNewPasswordFirst(), navigation.getNewPasswordSecond()));
	}

	@Test
	void twoDifferentPasswordsPostedTogetherAreRefused() {
		NavigationMB navigation = new NavigationMB();
		faces.el().variables().put("navigationMB", navigation);
		HtmlInputText first = TestPost.input(faces, "newPasswordFirst", "#{navigationMB.newPasswordFirst}", true);
		first.addValidator(navigation::validatePasswordFirst);
		HtmlInputText second = TestPost.input(faces, "newPasswordSecond", "#{navigationMB.newPasswordSecond}", false);
		second.addValidator(navigation::validatePasswordSecond);

		// Both values are posted at once, with no autoSubmit of the first, and changePassword is
		// then expected to report the mismatch.
		TestPost.post(faces, "changePasswordButton", "newPasswordFirst", "Secret2026x", "newPasswordSecond", "Other2026y");
		navigation.changePassword(null);
		assertEquals("Пароли не совпадают", messages());
	}
}
