package ru.welvatec.abs;

import javax.ejb.Local;

@Local
public interface ABSUtils {
}
