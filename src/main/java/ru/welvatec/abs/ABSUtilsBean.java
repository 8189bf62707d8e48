/*
 * Reads the core banking system's link settings from system properties through Utility; fake mode
 * also follows from a blank address.
 */
package ru.welvatec.abs;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.PbUtils;
import ru.welvatec.general.Utility;

@Stateless(name = "ABSUtils")
public class ABSUtilsBean implements ABSUtils {

	@EJB
	private Utility ejbUtility;

	@Override
	public String getAbsUrl() {
		String url = ejbUtility.obtainPbSystemPropertyOrNull("ABSURL");
		return PbUtils.isStringEmpty(url) ? null : url.trim();
	}

	@Override
	public Boolean getFakeMode() {
		String fake = ejbUtility.obtainPbSystemPropertyOrNull("ABSFAKEMODE");
		// "TRUE" in any letter case counts as well as "1"; any other value still means fake mode
		// when the address is blank.
		return "1".equals(fake) || "true".equalsIgnoreCase(fake) || getAbsUrl() == null;
	}

	@Override
	public Boolean isAbsOmega() {
		return "OMEGA".equalsIgnoreCase(ejbUtility.obtainPbSystemPropertyOrNull("ABSTYPE"));
	}
}
