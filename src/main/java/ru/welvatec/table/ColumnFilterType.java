/*
 * Maps each column filter kind to two factories, one for its filter value and one for the
 * filtering logic built around that value, so a column gets a fresh, matching pair of objects from
 * one constant.
 */
package ru.welvatec.table;

import java.util.function.Function;
import java.util.function.Supplier;

import ru.welvatec.table.filter.FilterValue;
import ru.welvatec.table.filter.FilterValueDate;
import ru.welvatec.table.filter.FilterValueList;
import ru.welvatec.table.filter.FilterValueNumber;
import ru.welvatec.table.filter.FilterValueString;
import ru.welvatec.table.filter.FilteringLogic;
import ru.welvatec.table.filter.FilteringLogicDate;
import ru.welvatec.table.filter.FilteringLogicDateTime;
import ru.welvatec.table.filter.FilteringLogicList;
import ru.welvatec.table.filter.FilteringLogicNumber;
import ru.welvatec.table.filter.FilteringLogicString;

public enum ColumnFilterType {
	/**
	 * None has no factories. Date and DateTime share the date value but differ in logic, while
	 * Money and Number share both factories.
	 */
	None(null, null),
	String(FilterValueString::new, FilteringLogicString::new),
	Date(FilterValueDate::new, FilteringLogicDate::new),
	DateTime(FilterValueDate::new, FilteringLogicDateTime::new),
	SelectMany(FilterValueList::new, FilteringLogicList::new),
	Money(FilterValueNumber::new, FilteringLogicNumber::new),
	Number(FilterValueNumber::new, FilteringLogicNumber::new);

	private final Supplier<FilterValue> filterValueSupplier;
	private final Function<FilterValue, FilteringLogic> filteringLogicSupplier;

	ColumnFilterType(Supplier<FilterValue> filterValueSupplier, Function<FilterValue, FilteringLogic> filteringLogicSupplier) {
		this.filterValueSupplier = filterValueSupplier;
		this.filteringLogicSupplier = filteringLogicSupplier;
	}

	public FilterValue obtainNewFilterValue() {
		return filterValueSupplier.get();
	}

	/**
	 * The logic receives a filter value, normally one made by obtainNewFilterValue of the same
	 * constant, and each call builds a new instance.
	 */
	public FilteringLogic obtainNewFilteringLogic(FilterValue filterValue) {
		return filteringLogicSupplier.apply(filterValue);
	}
}
