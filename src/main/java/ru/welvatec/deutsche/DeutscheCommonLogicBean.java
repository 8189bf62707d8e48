/*
 * Reports the German scheme as on exactly when the glossary list lookup finds DeutscheSettings, so
 * the result is never null.
 */
package ru.welvatec.deutsche;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.GlossaryListController;

@Stateless
public class DeutscheCommonLogicBean implements DeutscheCommonLogic {

	@EJB
	private GlossaryListController ejbGlossList;

	@Override
	public Boolean isDeutscheScheme() {
		return ejbGlossList.findOrNull("DeutscheSettings") != null;
	}
}
