package ru.welvatec.unfairExporter;

import javax.ejb.Local;

@Local
public interface UnfairExporterController {
}
