package ru.welvatec.system.internal;

/**
 * Пустой класс без членов.
 */
class EmptyHolder {}
