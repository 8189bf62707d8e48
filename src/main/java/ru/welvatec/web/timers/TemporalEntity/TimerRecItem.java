package ru.welvatec.web.timers.TemporalEntity;

import java.io.Serializable;

public class TimerRecItem implements Serializable {

	private static final long serialVersionUID = 1L;
}
