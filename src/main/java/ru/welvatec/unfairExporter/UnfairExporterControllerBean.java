package ru.welvatec.unfairExporter;

import javax.ejb.Stateless;

@Stateless
public class UnfairExporterControllerBean implements UnfairExporterController {
}
