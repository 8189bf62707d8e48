package ru.welvatec.general;

/**
 * The progress of a long task, shown by a progress indicator: the value reached of the maximum,
 * and a message about the current step. Set by the task, read by the screen.
 */
public interface UpdateModel {

	Number getVal();

	void setVal(Number val);

	Number getMax();

	/** Sets the maximum and puts the value back to 0. */
	void setMax(Number max);

	String getMess();

	void setMess(String mess);

	/** Back to no progress. */
	void reset();
}
