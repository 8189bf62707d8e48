package ru.welvatec;

public interface ReportHelper {
}
