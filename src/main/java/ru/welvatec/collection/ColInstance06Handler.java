package ru.welvatec.collection;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

/**
 * Facelets handler of ColInstance06Component: the component with the view of the instances of schema 01.
 */
public class ColInstance06Handler extends ColInstance01Handler {

    public ColInstance06Handler(ComponentConfig config) {
        super(config);
    }

    @Override
    protected RichDeclarativeComponent createComponent() {
        return new ColInstance06Component();
    }
}
