package ru.welvatec.general;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.entity.Glossary;

@Stateless(name = "generalLogic")
public class generalLogicBean implements generalLogic {

	@EJB
	private GlossaryController ejbGloss;

	@Override
	public Glossary obtainPassportReaderSettings() {
		return ejbGloss.find("PassportReaderSettings", "Default");
	}

	@Override
	public Glossary obtainDefaultScanner() {
		for (Glossary scanner : ejbGloss.findAllActive("PassportScanners", PbSystemData.getServerDate()))
			if (Boolean.TRUE.equals(scanner.obtainAddFieldValue("IsDefault")))
				return scanner;
		return null;
	}
}
