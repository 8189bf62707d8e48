package ru.welvatec.swift;

import javax.ejb.Local;

/**
 * The directory of SWIFT codes of banks (glossary SWIFT: a record a BIC).
 */
@Local
public interface SwiftLibrary {

	/**
	 * Fetches the directory from the address of general option SwiftDictionaryUrl (a text file of lines
	 * "SWIFT BIC;bank name;country code") and stores its banks (field Country). Returns how many.
	 */
	int updateSwiftDictionary();
}
