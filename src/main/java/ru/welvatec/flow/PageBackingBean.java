package ru.welvatec.flow;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.enterprise.inject.Stereotype;
import javax.inject.Named;

/**
 * Бин страницы: именованный бин в видимости FLOW.
 */
@Stereotype
@Named
@PbFlowScoped
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PageBackingBean {
}
