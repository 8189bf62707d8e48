/*
 * Wraps the view declaration language passed in. It overrides nothing, so
 * ViewDeclarationLanguageWrapper delegates every call to it unchanged.
 */
package ru.welvatec.internal;

import javax.faces.view.ViewDeclarationLanguage;
import javax.faces.view.ViewDeclarationLanguageWrapper;

/**
 * Обертка языка описания представлений проекта.
 */
public class PbViewDeclarationLanguage extends ViewDeclarationLanguageWrapper {

    public PbViewDeclarationLanguage(ViewDeclarationLanguage wrapped) {
        super(wrapped);
    }

}
