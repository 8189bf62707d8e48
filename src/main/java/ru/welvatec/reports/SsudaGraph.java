package ru.welvatec.reports;

import javax.ejb.Local;

@Local
public interface SsudaGraph {
}
