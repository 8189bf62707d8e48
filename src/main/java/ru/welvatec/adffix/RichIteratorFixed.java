/*
 * Adjusts RichIterator stamp state handling: restoring state unwraps the filter wrappers so the
 * state reaches the original filter component, and saving skips hidden PbComposite stamps.
 */
package ru.welvatec.adffix;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.rich.data.RichIterator;
import oracle.adfinternal.view.faces.renderkit.rich.table.BaseColumnRenderer;

import ru.welvatec.composite.PbComposite;

public class RichIteratorFixed extends RichIterator {

    @Override
    protected void restoreStampState(FacesContext context, UIComponent stamp, Object stampState) {

        // component может быть UIXColumnFilterWrapper
        if (stamp instanceof BaseColumnRenderer.UIXColumnFilterWrapper) {
            // The unwrap order mirrors the layering built by ColumnRendererFixed, outer wrapper
            // first and then the fix wrapper, each taking child 0.
            stamp = stamp.getChildren().get(0);
        }

        // компонент может быть уже завёрнут в наш патч
        if (stamp instanceof ColumnRendererFixed.FixedColumnFilterWrapper) {
            stamp = stamp.getChildren().get(0);
        }

        super.restoreStampState(context, stamp, stampState);
    }

    @Override
    protected Object saveStampState(FacesContext context, UIComponent stamp) {

        // чтобы не сохранять состояния скрытых штампов
        if (stamp instanceof PbComposite
                && !stamp.isRendered()) {
            // A null state is returned for a PbComposite stamp that is not rendered, so its state
            // is not saved.
            return null;
        }

        return super.saveStampState(context, stamp);
    }

}
