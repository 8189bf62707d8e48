package ru.welvatec.preloan.spark;

import javax.ejb.Local;

@Local
public interface SparkLibrary {
}
