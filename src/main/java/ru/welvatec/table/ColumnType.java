/*
 * Describes each table column type by five settings: a factory for its JSF value converter, the
 * filter type a column gets by default, a minimum width, a CSS style class, and whether default
 * sorting uses the visible value. The filter types come from ColumnFilterType, whose factories
 * then build the filter objects.
 */
package ru.welvatec.table;

import java.util.function.Supplier;

import javax.faces.convert.Converter;

import ru.welvatec.table.converter.ColumnValueConverterBoolean;
import ru.welvatec.table.converter.ColumnValueConverterDate;
import ru.welvatec.table.converter.ColumnValueConverterDateTime;
import ru.welvatec.table.converter.ColumnValueConverterGlossary;
import ru.welvatec.table.converter.ColumnValueConverterMoney;
import ru.welvatec.table.converter.ColumnValueConverterNumber;
import ru.welvatec.table.converter.ColumnValueConverterPhone;
import ru.welvatec.table.converter.ColumnValueConverterState;
import ru.welvatec.table.converter.ColumnValueConverterString;
import ru.welvatec.table.converter.ColumnValueConverterUser;

public enum ColumnType {
	/**
	 * Constructor arguments in order are: converter factory, default filter type, minimum width as
	 * a CSS percentage or null, style class or null, and the sort-by-visible-value flag. For
	 * example, Money right-aligns with pb-text-align-right and does not sort by its visible value.
	 */
	String(ColumnValueConverterString::new, ColumnFilterType.String, null, null, true),
	Date(ColumnValueConverterDate::new, ColumnFilterType.Date, "6%", null, false),
	DateTime(ColumnValueConverterDateTime::new, ColumnFilterType.Date, "10%", null, false),
	State(ColumnValueConverterState::new, ColumnFilterType.SelectMany, null, null, true),
	Money(ColumnValueConverterMoney::new, ColumnFilterType.Money, null, "pb-text-align-right", false),
	Number(ColumnValueConverterNumber::new, ColumnFilterType.Number, null, "pb-text-align-right", false),
	Boolean(ColumnValueConverterBoolean::new, ColumnFilterType.SelectMany, "4%", null, true),
	Glossary(ColumnValueConverterGlossary::new, ColumnFilterType.SelectMany, null, null, true),
	Id(ColumnValueConverterString::new, ColumnFilterType.String, "4%", null, false),
	/**
	 * Multimedia has neither a converter nor a filter type, and Password has no converter and the
	 * filter type None.
	 */
	Multimedia(null, null, "4%", null, false),
	User(ColumnValueConverterUser::new, ColumnFilterType.SelectMany, "10%", null, true),
	Phone(ColumnValueConverterPhone::new, ColumnFilterType.String, "10%", null, true),
	Password(null, ColumnFilterType.None, "4%", null, true);

	private final Supplier<Converter<Object>> converterSupplier;
	private final ColumnFilterType defaultFilterType;
	private final String minWidth;
	private final String styleClass;
	private final boolean defaultSortByVisibleValue;

	ColumnType(Supplier<Converter<Object>> converterSupplier, ColumnFilterType defaultFilterType, String minWidth, String styleClass, boolean defaultSortByVisibleValue) {
		this.converterSupplier = converterSupplier;
		this.defaultFilterType = defaultFilterType;
		this.minWidth = minWidth;
		this.styleClass = styleClass;
		this.defaultSortByVisibleValue = defaultSortByVisibleValue;
	}

	/**
	 * Each call constructs a new converter, so converters are not shared between calls.
	 */
	public Converter<Object> obtainNewConverter() {
		return converterSupplier.get();
	}

	public ColumnFilterType getDefaultFilterType() {
		return defaultFilterType;
	}

	public String getMinWidth() {
		return minWidth;
	}

	public String getStyleClass() {
		return styleClass;
	}

	public boolean isDefaultSortByVisibleValue() {
		return defaultSortByVisibleValue;
	}
}
