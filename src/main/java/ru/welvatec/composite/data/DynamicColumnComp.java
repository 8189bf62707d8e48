/*
 * Finds the first rendered column component nested inside this composite by walking its subtree
 * with a JSF tree visit.
 */
package ru.welvatec.composite.data;

import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponent;
import javax.faces.component.visit.VisitContext;
import javax.faces.component.visit.VisitResult;
import javax.faces.context.FacesContext;

import ru.welvatec.composite.CompositeBase;
import ru.welvatec.internal.NonInsertableComposite;

@FacesComponent(value = "ru.welvatec.composite.data.DynamicColumnComp")
public class DynamicColumnComp extends CompositeBase implements NonInsertableComposite {
    public AdfColumnCompBase obtainColumn() {
        VisitContext visitContext = VisitContext.createVisitContext(FacesContext.getCurrentInstance());

        // A one-element array serves as a holder, because the lambda cannot assign a local
        // variable.
        UIComponent[] result = new UIComponent[1];
        this.visitTree(
                visitContext,
                (context, target) -> {
                    if (target instanceof AdfColumnCompBase) {
                        // A rendered column ends the whole visit. An unrendered one is rejected,
                        // so columns nested inside it are not searched.
                        if (target.isRendered()) {
                            result[0] = target;
                            return VisitResult.COMPLETE;
                        } else {
                            return VisitResult.REJECT;
                        }
                    } else {
                        // Any other component is accepted, so the visit goes on into its children.
                        return VisitResult.ACCEPT;
                    }
                }
        );
        // Null when no rendered column was found in the subtree.
        return (AdfColumnCompBase) result[0];
    }
}
