/*
 * Decides which delegate handles each kind of Facelets tag. Component tags get a new
 * AdfComponentTagHandlerDelegate built on the owner handler. Validator, converter and behavior
 * tags are passed unchanged to the factory that was wrapped at construction.
 */
package ru.welvatec.internal;

import javax.faces.view.facelets.BehaviorHandler;
import javax.faces.view.facelets.ComponentHandler;
import javax.faces.view.facelets.ConverterHandler;
import javax.faces.view.facelets.TagHandlerDelegate;
import javax.faces.view.facelets.TagHandlerDelegateFactory;
import javax.faces.view.facelets.ValidatorHandler;

/**
 * Фабрика делегатов обработчиков тегов: теги компонентов обрабатываются
 * {@link AdfComponentTagHandlerDelegate}, остальные - обернутой фабрикой.
 */
public class AdfTagHandlerDelegateFactory extends TagHandlerDelegateFactory {

    /**
     * The superclass keeps the wrapped factory and returns it from getWrapped(). The three
     * pass-through methods call it directly, so it must not be null.
     */
    public AdfTagHandlerDelegateFactory(TagHandlerDelegateFactory wrapped) {
        super(wrapped);
    }

    @Override
    public TagHandlerDelegate createComponentHandlerDelegate(ComponentHandler owner) {
        // A new delegate is made for each owner handler; the wrapped factory is never asked for
        // component tags.
        return new AdfComponentTagHandlerDelegate(owner);
    }

    @Override
    public TagHandlerDelegate createValidatorHandlerDelegate(ValidatorHandler owner) {
        return getWrapped().createValidatorHandlerDelegate(owner);
    }

    @Override
    public TagHandlerDelegate createConverterHandlerDelegate(ConverterHandler owner) {
        return getWrapped().createConverterHandlerDelegate(owner);
    }

    @Override
    public TagHandlerDelegate createBehaviorHandlerDelegate(BehaviorHandler owner) {
        return getWrapped().createBehaviorHandlerDelegate(owner);
    }

}
