/*
 * Names two entity kinds, Client and Counterparty, in declaration order.
 */
package ru.welvatec.search;

public enum GlobalSearchEntityType {
	Client, Counterparty;
}
