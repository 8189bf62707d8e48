/*
 * Provides ADF Faces helpers for a JSF view: partial-page updates of components, building task
 * flow paths, running client-side script and passing navigation targets between requests.
 * openInNewTab and openPaymentInNewTab pass a target to putTarget, then open the URL from
 * obtainUrl in a new browser window through executeJavaScript. obtainTarget takes targets back out
 * of the map held by the navigation bean.
 */
package ru.welvatec.jsf;

import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.rich.fragment.RichRegion;
import oracle.adf.view.rich.context.AdfFacesContext;

import org.apache.myfaces.trinidad.render.ExtendedRenderKitService;
import org.apache.myfaces.trinidad.util.Service;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.ajax.AdfAjax;
import ru.welvatec.backing.navigation.PbNavigationHelperMB;
import ru.welvatec.backing.navigation.PbNavigationTarget;
import ru.welvatec.composite.CompositeBase;
import ru.welvatec.exception.BusinessLogicException;

public class JSFUtilsAdf extends JSFUtilsLogicBase {

	/**
	 * Обновляет переданный компонент аяксом
	 */
	public void update(UIComponent component) {

		// A null component is rejected with a business error instead of being handed to ADF as a
		// partial target.
		if (component == null) {
			throw new BusinessLogicException("Не передан компонент для обновления");
		}
		AdfFacesContext.getCurrentInstance().addPartialTarget(component);
	}

	public void updatePage() {
		// Only the first RichRegion found under the view root is used, and each of its direct
		// children is queued as a partial target.
		RichRegion region =
				findAnyChild(FacesContext.getCurrentInstance().getViewRoot(), RichRegion.class);
		for (UIComponent component : region.getChildren()) {
			update(component);
		}
	}

	public void processUpdateExpression(CompositeBase compositeBase) {
		AdfAjax.getInstance().processUpdateExpression(compositeBase);
	}

	public String obtainTaskFlow(String taskFlowName) {

		String tf[] = taskFlowName.split("/");

		// The fragment after the hash is the last path segment. For example, "aml/payment" gives
		// "/WEB-INF/flow/aml/payment.xml#payment", while a name without a slash is used whole for
		// both parts.
		return "/WEB-INF/flow/" + taskFlowName + ".xml#" + tf[tf.length - 1];
	}

	public void openInNewTab(PbNavigationTarget pbNavigationTarget) {

		putTarget(pbNavigationTarget);
		String url = String.format("window.open('%s', '_blank');", obtainUrl());
		executeJavaScript(url);
	}

	public void openPaymentInNewTab(PbDocument paymentDoc, PbDocument sender, PbDocument receiver, PbDocument senderAccount, PbDocument receiverAccount) {

		Map<String, Object> map = new HashMap<>();
		map.put("paymentDoc", paymentDoc);
		map.put("sender", sender);
		map.put("receiver", receiver);
		map.put("senderAccount", senderAccount);
		map.put("receiverAccount", receiverAccount);
		map.put("canGoBack", false);


		PbNavigationTarget pbTarget =
				new PbNavigationTarget("amlPaymentEdit", map);

		openInNewTab(pbTarget);

	}

	public PbNavigationTarget obtainTarget() {

		PbNavigationHelperMB pbNavigation = obtainBean();

		NavigableMap<Long, PbNavigationTarget> targets = pbNavigation.getTargets();

		// The lock on the shared map makes the size check and the removal one step, so the entry
		// with the smallest key goes to one caller only; for keys 5 and 9, the entry for 5 is
		// removed and returned. An empty map yields null.
		synchronized (targets) {
			if (targets.size() > 0) {
				Long first = targets.firstKey();
				if (first != null) {
					return targets.remove(first);
				}
			}
		}

		return null;
	}

	/**
	 * Возвращает имя страницы входа
	 */
	public String getLoginPageName() {
		return "login02.jspx";
	}

	/**
	 * Выполнение скрипта на клиенте.
	 *
	 * @param javaScriptCode Код скрипта
	 */
	public void executeJavaScript(String javaScriptCode) {
		FacesContext fctx = FacesContext.getCurrentInstance();
		ExtendedRenderKitService erks =
				Service.getRenderKitService(fctx, ExtendedRenderKitService.class);
		erks.addScript(fctx, javaScriptCode);

	}

}
