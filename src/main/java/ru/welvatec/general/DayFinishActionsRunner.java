package ru.welvatec.general;

import javax.ejb.Local;

@Local
public interface DayFinishActionsRunner {
}
