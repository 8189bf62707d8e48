/*
 * Wraps a ViewDeclarationLanguage and adds nothing beyond what PbViewDeclarationLanguage provides.
 */
package ru.welvatec.internal;

import javax.faces.view.ViewDeclarationLanguage;

public class AdfViewDeclarationLanguage extends PbViewDeclarationLanguage {
    public AdfViewDeclarationLanguage(ViewDeclarationLanguage wrapped) {
        super(wrapped);
    }
}
