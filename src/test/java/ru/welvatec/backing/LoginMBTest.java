/*
 * Tests the login page's beans on the AML test beans, adding recording proxies of the user and
 * security log controllers and a licence object. A fake Faces context supplies a request with a
 * session and a remote host. Each test builds a LoginMB with name, password and user agent, calls
 * doLogin, then checks the queued Faces messages and which user-controller methods were called.
 */
package ru.welvatec.backing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContextWrapper;
import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.aml.AmlTestBeans;
import ru.welvatec.entity.PbSystemProperty;
import ru.welvatec.log.security.SecurityLogController;
import ru.welvatec.security.PbUserController;
import ru.welvatec.system.PbLicense;
import testsupport.FakeFacesContext;
import testsupport.FakeHttpRequest;
import testsupport.FakeHttpSession;
import testsupport.TestCdi;

/**
 * The login page's bean: the browser and the fields are checked first, a blocked application lets
 * nobody in, and the licence check refuses while no licence is installed.
 */
class LoginMBTest {

	private AmlTestBeans beans;
	private FakeFacesContext faces;
	private final List<String> userControllerCalls = new ArrayList<>();

	/**
	 * The proxy records each method name. clearUserName returns its first argument so callers get
	 * the name back, and every other method returns null.
	 */
	@SuppressWarnings("unchecked")
	private <T> T recorder(Class<T> type, List<String> calls) {
		return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type }, (p, m, args) -> {
			calls.add(m.getName());
			return m.getName().equals("clearUserName") ? args[0] : null;
		});
	}

	@BeforeEach
	void setUp() {
		// The PbLicense instance has no licence installed; the licence test expects it to refuse.
		beans = new AmlTestBeans(recorder(PbUserController.class, userControllerCalls),
				recorder(SecurityLogController.class, new ArrayList<>()), new PbLicense());
		HttpServletRequest request = new FakeHttpRequest().sessions(FakeHttpSession::new).remote("host", "10.0.0.1").build();
		// The wrapper answers only for the request, the session and the session map. The session
		// map is a new empty map on every call, so nothing put there is kept.
		faces = FakeFacesContext.install(new ExternalContextWrapper(null) {
			@Override
			public Object getRequest() {
				return request;
			}

			@Override
			public Object getSession(boolean create) {
				return request.getSession(create);
			}

			@Override
			public Map<String, Object> getSessionMap() {
				return new java.util.HashMap<>();
			}
		}, FakeFacesContext.view("/login02.jspx"));
	}

	@AfterEach
	void tearDown() {
		faces.close();
		beans.close();
		// Clearing the CDI registrations keeps this test's beans and stubs out of the next test.
		TestCdi.install().clear();
	}

	private LoginMB login(String username, String password, String userAgent) {
		LoginMB bean = new LoginMB();
		bean.setUsername(username);
		bean.setPassword(password);
		bean.setUserAgent(userAgent);
		return bean;
	}

	@Test
	void emptyFieldsAreRefusedWithoutTryingToLogIn() {
		LoginMB bean = login(null, null, "Mozilla/5.0 (X11; Linux x86_64) Firefox/115.0");
		// Both fields are empty, so a single message covers both, and the user controller is never
		// called.
		assertNull(bean.doLogin());
		FacesMessage message = faces.getMessageList().get(0);
		assertEquals("Имя пользователя и пароль не заполнены", message.getDetail());
		assertTrue(userControllerCalls.isEmpty());

		LoginMB onlyUser = login("ivanov", null, "Mozilla/5.0");
		assertNull(onlyUser.doLogin());
		// Messages pile up in one context, so the second bean's message is at index 1.
		assertEquals("Пароль не заполнен", faces.getMessageList().get(1).getDetail());
	}

	@Test
	void internetExplorerIsRefusedAndThePasswordForgotten() {
		// This user agent is expected to be refused before any login is tried.
		LoginMB bean = login("ivanov", "secret", "Mozilla/5.0 (Windows NT 10.0; Trident/7.0; rv:11.0)");
		assertNull(bean.doLogin());
		assertEquals("Internet Explorer не поддерживается", faces.getMessageList().get(0).getSummary());
		// After the refusal the bean holds no password.
		assertNull(bean.getPassword());
	}

	@Test
	void aBlockedApplicationLetsNobodyIn() {
		// The stored property's value becomes the message detail, and the login stops before
		// checkCanLogin is called.
		beans.run(() -> beans.em.persist(new PbSystemProperty("login.blocked.reason", "Идет обновление")));
		LoginMB bean = login("ivanov", "secret", "Mozilla/5.0");
		assertNull(bean.doLogin());
		FacesMessage message = faces.getMessageList().get(0);
		assertEquals("Приложение заблокировано для пользователей.", message.getSummary());
		assertEquals("Идет обновление", message.getDetail());
		assertFalse(userControllerCalls.contains("checkCanLogin"));
	}

	@Test
	void theLicenceCheckRefusesWhileNoLicenceIsInstalled() {
		// Built with no licence installed, the bean reports the licence as invalid, shows the
		// warning label, and both the expiration and captcha flags stay false.
		Login02MB bean = new Login02MB();
		assertFalse(bean.getCheckLicense());
		assertEquals("Внимание!!! Лицензия не действительна. Обратитесь к администратору.", bean.getLicenseLabel());
		assertFalse(bean.getIsLicenseSoonExpiration());
		assertFalse(bean.getCheckCaptcha());
	}
}
