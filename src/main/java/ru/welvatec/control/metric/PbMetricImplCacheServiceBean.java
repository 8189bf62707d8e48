package ru.welvatec.control.metric;

import javax.ejb.Stateless;

@Stateless
public class PbMetricImplCacheServiceBean implements PbMetricImplCacheService {
}
