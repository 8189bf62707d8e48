package ru.welvatec.general;

import javax.ejb.Stateless;

@Stateless
public class DayFinishActionsRunnerBean implements DayFinishActionsRunner {
}
