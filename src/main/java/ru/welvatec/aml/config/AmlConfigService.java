package ru.welvatec.aml.config;

import javax.ejb.Local;

@Local
public interface AmlConfigService {
}
