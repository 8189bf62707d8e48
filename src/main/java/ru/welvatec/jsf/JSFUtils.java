package ru.welvatec.jsf;

import javax.faces.application.FacesMessage;
import java.util.function.Supplier;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpSession;

import oracle.adf.view.rich.component.fragment.UIXDeclarativeComponent;

import ru.welvatec.PbCompositeComponentTask;
import ru.welvatec.backing.navigation.PbNavigationTarget;
import ru.welvatec.composite.CompositeBase;

/**
 * Static helpers of the screens (EL, messages, errors, components, navigation, scripts, new tabs).
 * Each call goes to the one logic instance.
 */
public class JSFUtils {

	private static final JSFUtilsAdf LOGIC = new JSFUtilsAdf();

	protected JSFUtils() {
	}

	public static Object getELValue(String expression) {
		return LOGIC.getELValue(expression);
	}

	public static <T> T getELValue(String expression, Class<T> type) {
		return LOGIC.getELValue(expression, type);
	}

	public static void setELValue(String expression, Object value) {
		LOGIC.setELValue(expression, value);
	}

	public static void setELValue(String expression, Object value, Class<?> type) {
		LOGIC.setELValue(expression, value, type);
	}

	public static void addMessage(String clientId, FacesMessage message) {
		LOGIC.addMessage(clientId, message);
	}

	public static void addMessage(FacesMessage message) {
		LOGIC.addMessage(message);
	}

	public static void addMessage(FacesMessage.Severity severity, String summary, String detail) {
		LOGIC.addMessage(severity, summary, detail);
	}

	public static void addMessage(FacesMessage.Severity severity, String text) {
		LOGIC.addMessage(severity, text);
	}

	/**
	 * Adds the message unless the same message is already queued for this request.
	 */
	public static void addMessageAlt(FacesMessage message) {
		LOGIC.addMessageAlt(message);
	}

	/**
	 * Logs the error and shows its deepest cause's message.
	 */
	public static void logError(Throwable ex) {
		LOGIC.logError(ex);
	}

	/**
	 * Logs the error; shows its deepest cause's message only when showMessage is true.
	 */
	public static void logError(Throwable ex, boolean showMessage) {
		LOGIC.logError(ex, showMessage);
	}

	public static void logError(String summary, String detail, Throwable ex) {
		LOGIC.logError(summary, detail, ex);
	}

	/**
	 * Logs the error with the summary; when showMessage is true an error message shows the detail
	 * followed by the message of the deepest cause (unless the detail already holds it).
	 */
	public static void logError(String summary, String detail, Throwable ex, Boolean showMessage) {
		LOGIC.logError(summary, detail, ex, showMessage);
	}

	/**
	 * The first component with the given id (not client id) in the view.
	 */
	public static UIComponent findComponent(String id) {
		return LOGIC.findComponent(id);
	}

	public static <T> T findComponent(String id, Class<T> type) {
		return LOGIC.findComponent(id, type);
	}

	/**
	 * The first component with the given id below the parent (depth first, facets included).
	 */
	public static UIComponent findChildComponent(UIComponent parent, String id) {
		return LOGIC.findChildComponent(parent, id);
	}

	/**
	 * The first component of the class below the parent (depth first, facets included).
	 */
	public static <T> T findAnyChild(UIComponent parent, Class<T> type) {
		return LOGIC.findAnyChild(parent, type);
	}

	/**
	 * The nearest ancestor of the class, looked for at most maxDepth levels up.
	 */
	public static <T> T findNearestParent(UIComponent component, Class<T> type, int maxDepth) {
		return LOGIC.findNearestParent(component, type, maxDepth);
	}

	/**
	 * The composite component the component belongs to (itself when it is one); null if none.
	 */
	public static UIComponent findOriginalComposite(UIComponent component) {
		return LOGIC.findOriginalComposite(component);
	}

	/**
	 * The component being processed (#{component}).
	 */
	public static UIComponent obtainCurrentComponent() {
		return LOGIC.obtainCurrentComponent();
	}

	public static void handleNavigation(String outcome) {
		LOGIC.handleNavigation(outcome);
	}

	public static Object obtainBeanFromBackingBeanScope(String beanName) {
		return LOGIC.obtainBeanFromBackingBeanScope(beanName);
	}

	/**
	 * Runs the task with the component current (#{component}, #{cc}), as during its own processing.
	 */
	public static <T> T executeTaskInComponentContext(UIComponent component, PbCompositeComponentTask<T> task) {
		return LOGIC.executeTaskInComponentContext(component, task);
	}

	public static HttpSession getSession() {
		return LOGIC.getSession();
	}

	/**
	 * The page size kept in the cookie; the default (a number) when the cookie is absent or not a
	 * number.
	 */
	public static Integer getDefaultPageSize(String cookieName, String defaultValue) {
		return LOGIC.getDefaultPageSize(cookieName, defaultValue);
	}

	public static void setDefaultPageSize(String cookieName, Integer pageSize) {
		LOGIC.setDefaultPageSize(cookieName, pageSize);
	}

	/**
	 * The application's address, ending with '/': scheme, host, port and context path of the request.
	 */
	public static String obtainUrl() {
		return LOGIC.obtainUrl();
	}

	/**
	 * Runs the script in the browser after the response is rendered.
	 */
	public static void executeScript(String script) {
		LOGIC.executeScript(script);
	}

	/**
	 * Clicks the button in the browser, as if the user pressed it.
	 */
	public static void pressButtonOnClient(UIComponent button) {
		LOGIC.pressButtonOnClient(button);
	}

	/**
	 * Re-renders the component in the current partial response.
	 */
	public static void update(UIComponent component) {
		LOGIC.update(component);
	}

	public static String getLoginPageName() {
		return LOGIC.getLoginPageName();
	}

	public static PbNavigationTarget obtainTarget() {
		return LOGIC.obtainTarget();
	}

	public static void openInNewTab(PbNavigationTarget target) {
		LOGIC.openInNewTab(target);
	}

	/**
	 * Re-renders the page (the content of its region) in the current partial response.
	 */
	public static void updatePage() {
		LOGIC.updatePage();
	}

	/**
	 * Re-renders what the composite's update attribute names.
	 */
	public static void processUpdateExpression(CompositeBase composite) {
		LOGIC.processUpdateExpression(composite);
	}

	/**
	 * Shows the dialog composite with the given id.
	 */
	public static void showDialog(String dialogId) {
		LOGIC.showDialog(dialogId);
	}

	/**
	 * Evaluates what the page using the declarative component wrote (its attributes and callbacks) as that page sees
	 * it: with the component's own variables (attrs, comp) and backing bean scope set aside while they are (while it
	 * is drawn they are set twice: for its subtree and as the component in EL; at most twice).
	 */
	public static Object evaluateOutside(UIXDeclarativeComponent component, Supplier<Object> expression) {
		FacesContext context = FacesContext.getCurrentInstance();
		int pops = 0;
		for (; pops < 2 && context.getExternalContext().getRequestMap().get(component.getComponentVar()) == component; pops++)
			component.popVariables(context);
		try {
			return expression.get();
		} finally {
			for (int i = 0; i < pops; i++)
				component.pushVariables(context);
		}
	}
}
