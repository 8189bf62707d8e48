package ru.welvatec.PbDoc.enums;

/**
 * Which documents a search by document date takes: all documents of the period, or only the last
 * one of each parent.
 */
public enum DocDateSearchType {
	ALL,
	LASTANY
}
