package ru.welvatec.aml.config;

import javax.ejb.Stateless;

@Stateless
public class AmlConfigServiceBean implements AmlConfigService {
}
