/*
 * Loads consumer-loan PSK values into glossary PSK through PskFile.load, which raises
 * BusinessLogicException when the file yields no value.
 */
package ru.welvatec.cbr.pskUpdateController;

import java.io.File;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.GlossaryController;
import ru.welvatec.GlossaryListController;

@Stateless
public class PskUpdateControllerBean implements PskUpdateController {

	@EJB
	private GlossaryController ejbGloss;
	@EJB
	private GlossaryListController ejbGlossList;

	@Override
	public void update(File file) {
		PskFile.load(file, "PSK", ejbGloss, ejbGlossList);
	}
}
