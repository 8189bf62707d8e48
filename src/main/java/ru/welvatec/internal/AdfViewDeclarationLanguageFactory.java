/*
 * For every view id, hands out a fresh AdfViewDeclarationLanguage wrapping the language the
 * wrapped factory returns, so each lookup creates a new wrapper instance rather than reusing one.
 */
package ru.welvatec.internal;

import javax.faces.view.ViewDeclarationLanguage;
import javax.faces.view.ViewDeclarationLanguageFactory;

/**
 * Фабрика, оборачивающая получаемый {@link ViewDeclarationLanguage} в {@link AdfViewDeclarationLanguage}
 */
public class AdfViewDeclarationLanguageFactory  extends ViewDeclarationLanguageFactory {
    public AdfViewDeclarationLanguageFactory(ViewDeclarationLanguageFactory wrapped) {
        super(wrapped);
    }

    /**
     * Получение нашего кастомного {@link AdfViewDeclarationLanguage}
     */
    @Override
    public ViewDeclarationLanguage getViewDeclarationLanguage(String viewId) {
        return new AdfViewDeclarationLanguage(getWrapped().getViewDeclarationLanguage(viewId));
    }
}
