package ru.welvatec.calendar;

import javax.ejb.Stateless;

@Stateless
public class CalendarLogicBean implements CalendarLogic {
}
