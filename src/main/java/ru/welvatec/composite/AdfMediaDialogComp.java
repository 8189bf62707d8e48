/*
 * Media gallery popup that shows the items registered in MediaHelper under the key of the injected
 * MediaMB bean and steps through them from client events. The current position lives in a
 * Transport object reached through getTransport, and show resets it before opening the popup. The
 * previous and next listeners wrap the index around the item list, mark the fullscreen group or
 * the window for partial refresh, and queue a refreshImage() script call.
 */
package ru.welvatec.composite;

import java.util.List;

import javax.enterprise.inject.spi.CDI;
import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.render.ClientEvent;

import org.apache.myfaces.trinidad.render.ExtendedRenderKitService;
import org.apache.myfaces.trinidad.util.Service;

import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.media.MediaHelper;
import ru.welvatec.media.MediaItem;
import ru.welvatec.media.MediaMB;
import ru.welvatec.media.PbMediaDialog;

@FacesComponent("ru.welvatec.composite.AdfMediaDialogComp")
public class AdfMediaDialogComp extends CompositeWithTransportBase<AdfMediaDialogComp.Transport> implements PbMediaDialog {

    /**
     * Resolved through CDI once, when the component instance is created.
     */
    private final MediaMB mediaMB = CDI.current().select(MediaMB.class).get();

    /**
     * Component references set through the setters; show and the listeners use them directly, so
     * they must be set before those run.
     */
    private RichPopup popup;
    private UIComponent panelWindow;
    private UIComponent viewer;
    private UIComponent parentGroup;

    public void show() {
        resetTransport();
        popup.show(new RichPopup.PopupHints());
    }

    public List<MediaItem> getItems() {
        return MediaHelper.getInstance().getItems(mediaMB.getKey());
    }

    public MediaItem getCurrentItem() {
        List<MediaItem> items = getItems();
        // An empty list gives null; otherwise the stored index picks the item.
        return items.size() == 0 ? null : items.get(getTransport().currentIndex);
    }

    public void resetIndListener(ClientEvent clientEvent){
        getTransport().currentIndex = 0;
    }

    public void prevEvtListener(ClientEvent clientEvent) {
        Transport transport = getTransport();
        List<MediaItem> items = getItems();
        transport.currentIndex--;
        // Moving back from the first item wraps to the last: with 3 items, index 0 becomes -1 and
        // then 2.
        transport.currentIndex = transport.currentIndex < 0 ? items.size() - 1 : transport.currentIndex;
        Boolean isFullscreen = (Boolean) clientEvent.getParameters().get("isFullscreen");
        AdfFacesContext.getCurrentInstance().addPartialTarget(Boolean.TRUE.equals(isFullscreen) ? parentGroup : panelWindow);
        JSFUtils.executeScript("refreshImage()");
    }

    public void nextEvtListener(ClientEvent clientEvent) {
        Transport transport = getTransport();
        List<MediaItem> items = getItems();
        transport.currentIndex++;
        // Moving past the last item wraps to the first: with 3 items, index 2 becomes 3 and then
        // 0.
        transport.currentIndex = transport.currentIndex >= items.size() ? 0 : transport.currentIndex;
        // В полноэкранном режиме обновляется parentGroup, иначе panelWindow
        Boolean isFullscreen = (Boolean) clientEvent.getParameters().get("isFullscreen");
        AdfFacesContext.getCurrentInstance().addPartialTarget(
               Boolean.TRUE.equals(isFullscreen) ? parentGroup : panelWindow);
        FacesContext fctx = FacesContext.getCurrentInstance();
        ExtendedRenderKitService erks = Service.getRenderKitService(
                fctx, ExtendedRenderKitService.class);
        // The script is queued through the Trinidad ExtendedRenderKitService for the current
        // response, so the client runs it when that response arrives.
        erks.addScript(fctx, "refreshImage()");
    }

    public RichPopup getPopup() {
        return popup;
    }

    public void setPopup(RichPopup popup) {
        this.popup = popup;
    }

    public UIComponent getPanelWindow() {
        return panelWindow;
    }

    public void setPanelWindow(UIComponent panelWindow) {
        this.panelWindow = panelWindow;
    }

    public UIComponent getViewer() {
        return viewer;
    }

    public void setViewer(UIComponent viewer) {
        this.viewer = viewer;
    }

    public UIComponent getParentGroup() {
        return parentGroup;
    }

    public void setParentGroup(UIComponent parentGroup) {
        this.parentGroup = parentGroup;
    }

    public String fixFrameUrl(String url) {
        // replaceAll treats the first argument as a regular expression, which here matches only
        // the literal text, and it replaces every occurrence, so /app/pb/img becomes /app/img.
        return url.replaceAll("/pb/", "/");
    }

    @Override
    public Transport newTransport() {
        return new Transport();
    }

    public static final class Transport {

        /* Текущее состояние галереи. Здесь это текущий индекс. */
        private int currentIndex = 0;

    }

}
