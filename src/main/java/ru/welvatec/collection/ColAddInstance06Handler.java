package ru.welvatec.collection;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

/**
 * Facelets handler of ColAddInstance06Component: the component with the view of the instances of schema 01.
 */
public class ColAddInstance06Handler extends ColInstance01Handler {

    public ColAddInstance06Handler(ComponentConfig config) {
        super(config);
    }

    @Override
    protected RichDeclarativeComponent createComponent() {
        return new ColAddInstance06Component();
    }
}
