package ru.welvatec.flow;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.enterprise.context.NormalScope;

/**
 * Видимость FLOW проекта: бины хранятся в видимости потока (pageFlowScope) текущего контекста
 * интерфейса.
 *
 * @see PbFlowScopeContext
 */
@NormalScope
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD})
public @interface PbFlowScoped {
}
