/*
 * An empty interface that declares no methods for implementers to supply.
 */
package ru.welvatec.reports.system;

public interface ReportLifecycleListener {
}
