package ru.welvatec.service;

import java.util.List;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.entity.Terrorist;

/**
 * The list of terrorists and extremists kept by the program (Terrorist records).
 */
@Local
public interface TerroristsUpdateService {

	/**
	 * The records like the client: of the same full name (FamilyName GivenName Patronic) and, when
	 * both are known, birth date; of the same passport (PassportSeries, PassportNumber); or of the
	 * same INN.
	 */
	List<Terrorist> findTerroristRecords(PbDocument client);
}
