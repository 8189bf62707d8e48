/*
 * Re-wraps a table column's filter facet before the inherited renderer renders it, decodes it or
 * visits it for encoding. The facet becomes a UIXColumnFilterWrapper that holds a
 * FixedColumnFilterWrapper, which in turn holds the original filter component. When the column
 * sits directly in a RichIterator, the inner wrapper snapshots each nested input's submitted value
 * after decoding, restores it before validation, and then snapshots the local value and its flag.
 * It restores those before model updates. Snapshots are kept per client-id segment, so each
 * stamped row keeps its own values between lifecycle phases on the one shared wrapper instance.
 */
package ru.welvatec.adffix;

import com.sun.faces.facelets.tag.jsf.ComponentSupport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.faces.component.EditableValueHolder;
import javax.faces.component.UIComponent;
import javax.faces.component.UIPanel;
import javax.faces.component.visit.VisitCallback;
import javax.faces.component.visit.VisitContext;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.rich.data.RichIterator;
import oracle.adfinternal.view.faces.renderkit.rich.ColumnRenderer;
import oracle.adfinternal.view.faces.renderkit.rich.table.BaseColumnRenderer;
import oracle.adfinternal.view.faces.renderkit.rich.table.TableRenderingContext;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.component.UIXComponent;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.context.RenderingContext;

public class ColumnRendererFixed extends ColumnRenderer {

    @Override
    protected void renderColumnFilterCell(FacesContext context, RenderingContext arc,
                                          UIComponent component, FacesBean bean, TableRenderingContext tContext) throws IOException {

        // Wrapping has to happen before delegating, so that the superclass finds the rewrapped
        // facet under "filter" rather than the raw component.
        wrapFilterFacet(component);

        super.renderColumnFilterCell(context, arc, component, bean, tContext);
    }

    @Override
    public void decodeInternal(FacesContext context, UIComponent component, String clientId) {

        wrapFilterFacet(component);

        super.decodeInternal(context, component, clientId);
    }

    @Override
    protected void visitColumnFilterCellForEncoding(FacesContext context, UIXComponent component, FacesBean bean,
                                                    VisitContext visitContext, VisitCallback visitCallback) throws IOException {

        wrapFilterFacet(component);

        super.visitColumnFilterCellForEncoding(context, component, bean, visitContext, visitCallback);
    }

    /**
     * Builds the chain outer wrapper, then fix wrapper, then original filter, and replaces the
     * "filter" facet with it; each unwrap step below takes child 0, so any layer it meets must
     * have at least one child.
     */
    private void wrapFilterFacet(UIComponent component) {

        UIComponent filterFacet = component.getFacet("filter");

        // A facet that is already an outer wrapper is left untouched, so repeated calls from
        // rendering, decoding and visiting do not nest wrappers.
        if ((filterFacet != null) && !(filterFacet instanceof BaseColumnRenderer.UIXColumnFilterWrapper)) {

            // фасет может быть обёрнут в UIPanel
            if (filterFacet instanceof UIPanel) {
                // The unwrap checks run in this fixed order, so a UIPanel around an old outer
                // wrapper around an old fix wrapper is peeled down to the real filter in one pass.
                filterFacet = filterFacet.getChildren().get(0);
            }

            // компонент может быть уже завёрнут в обёртку
            if (filterFacet instanceof BaseColumnRenderer.UIXColumnFilterWrapper) {
                filterFacet = filterFacet.getChildren().get(0);
            }

            // компонент уже обёрнут нашим патчем
            if (filterFacet instanceof FixedColumnFilterWrapper) {
                filterFacet = filterFacet.getChildren().get(0);
            }

            // оборачиваем компонент в свой патч
            BaseColumnRenderer.UIXColumnFilterWrapper newFacet = new BaseColumnRenderer.UIXColumnFilterWrapper();
            // The old facet is replaced before the filter is re-added below, and adding it as a
            // child re-parents it under the new fix wrapper.
            component.getFacets().put("filter", newFacet);

            FixedColumnFilterWrapper newFix = new FixedColumnFilterWrapper(component);
            newFacet.getChildren().add(newFix);
            newFix.getChildren().add(filterFacet);

            // Запоминаем id оригинального фильтра
            newFacet.getAttributes().put("_afrWrappedFilterId", filterFacet.getId());

            // remove both reads and deletes the creation mark, so the component no longer carries
            // it under that key whether or not a tag id was present.
            String tagId = (String) filterFacet.getAttributes().remove(ComponentSupport.MARK_CREATED_REMOVED);
            if (tagId != null) {
                // переносим метку facelets-тэга под обычный ключ
                filterFacet.getAttributes().put("com.sun.faces.facelets.MARK_ID", tagId);
            }

        }

    }

    /**
     * Renders its children itself and, in dynamic mode, carries input state between lifecycle
     * phases in dynamicDataStorage.
     */
    public static final class FixedColumnFilterWrapper extends UIXComponentBase {

        /**
         * Reuses the base property set unchanged and is locked once during class initialization.
         */
        public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);
        static {
            TYPE.lock();
        }

        /**
         * True for the no-argument constructor; the column constructor sets it only when the
         * column's direct parent is a RichIterator.
         */
        private final boolean dynamic;
        /**
         * Maps an index key from obtainIndex to the snapshots of every input below this wrapper;
         * each decode replaces the entry for its key, and no shown code removes entries.
         */
        private final Map<String, List<ComponentData>> dynamicDataStorage = new HashMap<>();

        public FixedColumnFilterWrapper() {
            this.dynamic = true;
        }

        public FixedColumnFilterWrapper(UIComponent column) {
            // Passes no renderer type, since encodeChildren below renders the subtree directly.
            super(null);
            this.dynamic = column.getParent() instanceof RichIterator;
        }

        @Override
        public boolean getRendersChildren() {
            return true;
        }

        @Override
        public void encodeChildren(FacesContext context) throws IOException {
            if (this.isRendered()) {
                for (UIComponent child : this.getChildren()) {
                    encodeChild(context, child);
                }
            }
        }

        /**
         * Encodes a subtree depth-first, skipping unrendered components along with all their
         * descendants; a component that renders its own children gets encodeChildren, otherwise
         * its children are walked here.
         */
        private void encodeChild(FacesContext context, UIComponent component) throws IOException {
            if (component.isRendered()) {
                component.encodeBegin(context);
                if (component.getRendersChildren()) {
                    component.encodeChildren(context);
                } else {
                    for (UIComponent child : component.getChildren()) {
                        encodeChild(context, child);
                    }
                }
                component.encodeEnd(context);
            }
        }

        @Override
        public void processDecodes(FacesContext context) {
            // Decoding runs first, so the inputs already hold this request's submitted values when
            // they are captured.
            super.processDecodes(context);
            if (dynamic) {
                // Snapshots are taken in a fresh list for the current key, so an earlier entry for
                // the same key is replaced, not merged.
                List<ComponentData> dynamicData = findChildInputComponents().stream()
                        .map(ComponentData::new)
                        .collect(Collectors.toList());
                dynamicDataStorage.put(obtainIndex(), dynamicData);

                dynamicData.forEach(ComponentData::afterProcessDecodes);
            }
        }

        private String obtainIndex() {
            // Uses the first input found depth-first as a marker for the current iteration; a
            // wrapper with no input anywhere below it makes every dynamic phase throw.
            UIComponent firstFoundInputComponent = (UIComponent) findAnyInputComponent(this);
            if (firstFoundInputComponent == null) {
                throw new RuntimeException("Не найден компонент-фильтр");
            }
            String id = firstFoundInputComponent.getId();
            String clientId = firstFoundInputComponent.getClientId();

            // Drops ":" + id from the end of the client id and keeps the last remaining segment;
            // for example "it1:4:name" with id "name" gives "it1:4" and then "4".
            String tmp = clientId.substring(0, clientId.length() - id.length() - 1);

            return tmp.substring(tmp.lastIndexOf(':') + 1);
        }

        @Override
        public void processValidators(FacesContext context) {
            // Puts back the submitted values captured for this key before validating, then records
            // the converted local values; with no snapshot for the key, validation runs on
            // whatever the inputs hold.
            if (dynamic) {
                List<ComponentData> dynamicData = dynamicDataStorage.get(obtainIndex());
                if (dynamicData != null) {
                    dynamicData.forEach(ComponentData::beforeProcessValidators);
                }

                super.processValidators(context);

                if (dynamicData != null) {
                    dynamicData.forEach(ComponentData::afterProcessValidators);
                }
            } else {
                super.processValidators(context);
            }
        }

        @Override
        public void processUpdates(FacesContext context) {
            if (dynamic) {
                // Restores the validated local value and flag for this key before updating the
                // model; non-dynamic wrappers go straight to the superclass.
                List<ComponentData> dynamicData = dynamicDataStorage.get(obtainIndex());
                if (dynamicData != null) {
                    dynamicData.forEach(ComponentData::beforeProcessUpdates);
                }
            }
            super.processUpdates(context);
        }

        @Override
        public String getFamily() {
            return "oracle.adf.ColumnFilterWrapper";
        }

        @Override
        protected FacesBean.Type getBeanType() {
            return TYPE;
        }

        /**
         * Returns the first EditableValueHolder in depth-first order and does not look inside it.
         */
        private EditableValueHolder findAnyInputComponent(UIComponent component) {
            for (UIComponent child : component.getChildren()) {
                if (child instanceof EditableValueHolder) {
                    return ((EditableValueHolder) child);
                } else {
                    EditableValueHolder ret = findAnyInputComponent(child);
                    if (ret != null) {
                        return ret;
                    }
                }

            }
            return null;
        }

        private List<EditableValueHolder> findChildInputComponents() {
            List<EditableValueHolder> ret = new ArrayList<>();
            collectChildInputComponents(this, ret);
            return ret;
        }

        /**
         * Collects every EditableValueHolder below the component but stops descending at each one
         * found, so inputs nested inside another input are not collected.
         */
        private void collectChildInputComponents(UIComponent component, List<EditableValueHolder> ret) {
            for (UIComponent child : component.getChildren()) {
                if (child instanceof EditableValueHolder) {
                    ret.add(((EditableValueHolder) child));
                }
                else {
                    collectChildInputComponents(child, ret);
                }
            }
        }


        /**
         * Per-input copy of the submitted value, local value and local-value flag, written and
         * read back across the decode, validation and update phases.
         */
        private static final class ComponentData {

            private final EditableValueHolder input;
            private Object submittedValue;
            private Object localValue;
            private boolean localValueSet;

            public ComponentData(EditableValueHolder input) {
                this.input = input;
            }

            public void afterProcessDecodes() {
                this.submittedValue = input.getSubmittedValue();
            }

            public void beforeProcessValidators() {
                input.setSubmittedValue(submittedValue);
            }

            public void afterProcessValidators() {
                this.localValue = input.getLocalValue();
                this.localValueSet = input.isLocalValueSet();
            }

            public void beforeProcessUpdates() {
                // For a UIInput, setValue also marks the local value as set, so the recorded flag
                // is applied afterwards to override that.
                input.setValue(this.localValue);
                input.setLocalValueSet(this.localValueSet);
            }

        }

    }
}
