/*
 * Picks how the program talks to the core banking system: a non-blank ABSIMPL value wins, trimmed;
 * otherwise fake mode decides between "None" and "QueryABS".
 */
package ru.welvatec.abs;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.PbUtils;
import ru.welvatec.general.Utility;

@Stateless(name = "QueryABSImplSelector")
public class QueryABSImplSelectorBean implements QueryABSImplSelector {

	@EJB
	private ABSUtils ejbAbs;

	@EJB
	private Utility ejbUtility;

	@Override
	public String obtainImpl() {
		String impl = ejbUtility.obtainPbSystemPropertyOrNull("ABSIMPL");
		if (!PbUtils.isStringEmpty(impl))
			return impl.trim();
		return ejbAbs.getFakeMode() ? "None" : "QueryABS";
	}

	@Override
	public Boolean checkImpl(String implCode) {
		// The comparison is case-sensitive, and a null code gives false.
		return obtainImpl().equals(implCode);
	}
}
