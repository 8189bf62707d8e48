package ru.welvatec.preloan.spark;

import javax.ejb.Stateless;

@Stateless
public class SparkLibraryBean implements SparkLibrary {
}
