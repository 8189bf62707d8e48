package ru.welvatec.fias;

import java.util.Date;

import javax.ejb.Local;

import ru.welvatec.entity.PbAddress;

/**
 * Addresses (the values of the documents' KLADR fields) and the address objects of FIAS.
 */
@Local
public interface PbAddressController {

	/** The address of the id; null when there is none. */
	PbAddress find(Long id);

	/** When the address objects of FIAS were last loaded in full (glossary DatesUpdate, record Fias); null when never. */
	Date obtainDateLastUpdate();

	/**
	 * Starts the load of the FIAS address objects (files AS_ADDROBJ*.XML of the folder of general option
	 * PATH_FIAS) in the background; false when a load is already running.
	 */
	boolean perfrormUpdate(FiasOperationType operationType);

	/** Asks the running load to stop; false when none runs. */
	boolean interruptUpdate();

	/**
	 * Finds the FIAS object of the address (region, then district, city and street, each by name under
	 * the one before) and notes the id of the most detailed one found in the address; returns it (null
	 * when not even the region is found).
	 */
	String bindToFias(PbAddress address);

	/**
	 * The OKATO code of the address: that of its FIAS object (found by bindToFias when not known yet),
	 * else of the nearest object above it that has one; null when none is found.
	 */
	String obtainOkato(PbAddress address);
}
