package ru.welvatec;

/**
 * Technological mode: the application is being updated. While it is on, only administrators may
 * log in and outside services refuse calls.
 */
public final class PbTechnologicalMode {

	private static volatile boolean on;

	private PbTechnologicalMode() {
	}

	public static boolean isOn() {
		return on;
	}

	public static void turnOn() {
		on = true;
	}

	public static void turnOff() {
		on = false;
	}
}
