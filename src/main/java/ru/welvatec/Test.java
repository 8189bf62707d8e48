package ru.welvatec;

import javax.ejb.Local;

@Local
public interface Test {
}
