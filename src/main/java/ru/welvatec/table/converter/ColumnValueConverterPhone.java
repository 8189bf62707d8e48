package ru.welvatec.table.converter;

/**
 * Номер телефона хранится и показывается как текст.
 */
public class ColumnValueConverterPhone extends ColumnValueConverterString {
}
