package ru.welvatec.control.metric;

import javax.ejb.Local;

@Local
public interface PbMetricImplCacheService {
}
