package ru.welvatec.calendar;

import javax.ejb.Local;

@Local
public interface CalendarLogic {
}
