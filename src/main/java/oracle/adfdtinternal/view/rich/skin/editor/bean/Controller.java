/*
 * Backing bean for the skin editor page, driving the current SkinningSession's skin model from UI
 * actions: save, close, undo and redo, theme and branding switches, image URLs and uploads, and
 * zip download of images. The constructor checks editor permissions, builds the variant groups and
 * preview pages, and registers a listener on the current skin. Every model change reaches that
 * listener, which sets _saveNeeded and _isDirty under _SAVE_LOCK and then either pushes generated
 * client script or re-renders the preview pane. _saveNeeded is consumed by getPreviewLink, which
 * refreshes the preview session before returning a URI. Component bindings are stored as
 * ComponentReference objects and resolved on each get call.
 */
package oracle.adfdtinternal.view.rich.skin.editor.bean;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;
import java.util.jar.JarOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.component.ValueHolder;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import javax.faces.validator.ValidatorException;
import javax.servlet.ServletException;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.fragment.RichPageTemplate;
import oracle.adf.view.rich.component.rich.input.RichSelectBooleanCheckbox;
import oracle.adf.view.rich.component.rich.layout.RichPanelTabbed;
import oracle.adf.view.rich.component.rich.layout.RichShowDetailItem;
import oracle.adf.view.rich.component.rich.nav.RichCommandToolbarButton;
import oracle.adf.view.rich.component.rich.output.RichInlineFrame;
import oracle.adf.view.rich.component.rich.output.RichOutputText;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.model.AutoSuggestUIHints;
import oracle.adf.view.rich.skin.editor.framework.SkinningSessionConfiguration;
import oracle.adf.view.rich.skin.editor.framework.plugin.EditorTab;
import oracle.adf.view.rich.skin.editor.framework.plugin.PreviewPage;
import oracle.adf.view.rich.skin.editor.framework.plugin.SkinningSessionCallback;
import oracle.adf.view.rich.skin.repository.SkinReference;
import oracle.adf.view.rich.skin.repository.utils.ResourceUtils;
import oracle.adfdtinternal.view.rich.skin.editor.SkinningEditorInternalUtils;
import oracle.adfdtinternal.view.rich.skin.editor.config.SkinningSession;
import oracle.adfdtinternal.view.rich.skin.editor.framework.PlatformServices;
import oracle.adfdtinternal.view.rich.skin.editor.generation.ClientCssGenerator;
import oracle.adfdtinternal.view.rich.skin.editor.metadata.ImageMetadata;
import oracle.adfdtinternal.view.rich.skin.editor.metadata.OverviewKey;
import oracle.adfdtinternal.view.rich.skin.editor.metadata.OverviewMetadata;
import oracle.adfdtinternal.view.rich.skin.editor.model.SelectorData;
import oracle.adfdtinternal.view.rich.skin.editor.model.SkinModel;
import oracle.adfdtinternal.view.rich.skin.editor.resource.OverviewResources;
import oracle.adfdtinternal.view.rich.skin.editor.util.ComponentReferenceMap;
import oracle.adfdtinternal.view.rich.skin.editor.util.SkinModelUndoRedoAction;
import oracle.javatools.util.Tuple;

import org.apache.myfaces.trinidad.change.ComponentChange;
import org.apache.myfaces.trinidad.change.ComponentChangeFilter;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.event.DisclosureEvent;
import org.apache.myfaces.trinidad.model.UploadedFile;
import org.apache.myfaces.trinidad.util.ComponentReference;

/**
 * The constructor throws if the permission check fails or no preview page is configured, so an
 * instance exists only after both pass. Each binding getter returns null until its setter has been
 * called.
 */
public class Controller implements Serializable
{
  /**
   * Returns the navigation outcome of close() only when the save succeeds. On failure it returns
   * null, which keeps the editor open and the session alive, so no unsaved work is lost.
   */
  @SuppressWarnings("unused")
  public String saveAndExit()
  {
    final SkinningSession ss = SkinningSession.getCurrent();
    if (ss.save())
      return close();
    return null;
  }

  /**
   * _isDirty is cleared only on a successful save, so after a failed save cancel() still asks for
   * confirmation.
   */
  @SuppressWarnings("unused")
  public void save(ActionEvent ae)
  {
    final SkinningSession ss = SkinningSession.getCurrent();
    if (ss.save()) {
      _isDirty = false;
      sendUserMesage(OverviewResources.get("BROWSER_SKIN_EDITOR_SAVED"));
    } else
      sendUserMesage(OverviewResources.get("BROWSER_SKIN_EDITOR_SAVE_ERROR"));
  }

  /**
   * With unsaved changes this shows the close confirmation popup and returns null to stay on the
   * page. Only a clean session closes directly.
   */
  @SuppressWarnings("unused")
  public String cancel()
  {
    if (_isDirty) {
      final RichPopup.PopupHints ph = new RichPopup.PopupHints();
      final RichPopup popUp = getCloseDialogPopup();
      popUp.show(ph);
    } else {
      return close();
    }

    return null;
  }

  /**
   * Destroys the current skinning session and closes the editor.
   * 
   * @return a pseudo outcome determining at the Faces Nav Model level the logic to be executed
   */
  @SuppressWarnings("unused")
  public String close()
  {
    // The session is destroyed before the outcome is chosen, so both stand-alone and embedded mode
    // leave without a live session.
    final SkinningSession ss = SkinningSession.getCurrent();
    ss.destroy();

    // In stand-alone mode the browser window is also closed through client script, and the "exit"
    // outcome is returned in place of "close".
    if (isStandAloneMode()) {
      _sendClientScript("window.close()");
      return _EXIT_SKINNING_EDITOR_ACTION;
    } else
      return _CLOSE_SKINNING_EDITOR_ACTION;
  }

  /**
   * undo() on the skin returns null when nothing is left to undo. Otherwise the keys it touched
   * are used to re-render the matching components. Only the main tabs are walked here, whereas
   * handleResetToDefault also walks the resource tabs.
   */
  @SuppressWarnings("unused")
  public void undo(ActionEvent ae)
  {
    final SkinningSession ss = SkinningSession.getCurrent();
    final SkinModel currentSkin = ss.getCurrentSkin();

    final SkinModelUndoRedoAction undoAction = currentSkin.undo();
    if (undoAction != null) {
      final UIComponent tabs = getTabs();
      final Set<String> affectedKeys = undoAction.getAffectedOverviewKeys();

      _updateComponentsForOverviewKeys(AdfFacesContext.getCurrentInstance(), tabs, affectedKeys);
    }
  }

  /**
   * Evaluated on every render. The model listener re-renders the undo button after each change so
   * this value stays current.
   */
  @SuppressWarnings("unused")
  public boolean isUndoCapable()
  {
    final SkinningSession ss = SkinningSession.getCurrent();
    final SkinModel currentSkin = ss.getCurrentSkin();

    return currentSkin.hasUndoItems();
  }

  /**
   * Mirror of undo(): a null action means there is nothing to redo, and only the main tab tree is
   * re-rendered for the affected keys.
   */
  @SuppressWarnings("unused")
  public void redo(ActionEvent ae)
  {
    final SkinningSession ss = SkinningSession.getCurrent();
    final SkinModel currentSkin = ss.getCurrentSkin();

    final SkinModelUndoRedoAction redoAction = currentSkin.redo();
    if (redoAction != null) {
      final UIComponent tabs = getTabs();
      final Set<String> affectedKeys = redoAction.getAffectedOverviewKeys();

      _updateComponentsForOverviewKeys(AdfFacesContext.getCurrentInstance(), tabs, affectedKeys);
    }
  }

  @SuppressWarnings("unused")
  public boolean isRedoCapable()
  {
    final SkinningSession ss = SkinningSession.getCurrent();
    final SkinModel currentSkin = ss.getCurrentSkin();

    return currentSkin.hasRedoItems();
  }

  @SuppressWarnings("unused")
  public void dismissCloseDialogPopup(ActionEvent ae)
  {
    getCloseDialogPopup().hide();
  }

  /**
   * Reads the "mode" attribute of the clicked component. Only the exact value "immediate" turns
   * immediate preview on. Any other value, or a missing attribute, turns it off, so later changes
   * re-render the preview pane instead of sending script.
   */
  @SuppressWarnings("unused")
  public void changePreviewMode(ActionEvent ae)
  {

    final UIComponent sourceComp = ae.getComponent();
    final String mode = (String)sourceComp.getAttributes().get("mode");

    _immediatePreviewMode = "immediate".equals(mode);
  }

  public boolean isImmediatePreviewMode()
  {
    return _immediatePreviewMode;
  }

  /**
   * Pending model changes are pushed to the preview session first, so the returned URI shows the
   * latest skin. The URI is taken from the page whose id equals _previewKey. For example, when a
   * live preview is configured it sits at index 0 with id "live", so the default key returns the
   * live URI. A key matching no page throws.
   */
  public String getPreviewLink()
  {
    _updateSessionSkinIfNecessary();

    for (PreviewPage previewPage : getPreviewPages()) {
      if (previewPage.getId().equals(_previewKey))
        return previewPage.getPreviewUri();
    }
    throw new IllegalStateException("Unknown preview page id detected");
  }

  public String getPreviewKey()
  {
    return _previewKey;
  }

  /**
   * refreshPreview re-renders the preview pane, which makes it read getPreviewLink again with the
   * new key.
   */
  public void setPreviewKey(String previewKey)
  {
    _previewKey = previewKey;
    refreshPreview();
  }

  public List<PreviewPage> getPreviewPages()
  {
    return _previewPages;
  }

  /**
   * Acts on the key stored by setOverviewKeyForUiContextMenu, so that setter must run first.
   * Nothing happens for a null key or for a key with no selector data.
   */
  @SuppressWarnings("unused")
  public void handleResetToDefault(ActionEvent ae)
  {
    final String ok = _overviewKeyForUiContextMenu;
    if (ok != null) {
      final SkinningSession ss = SkinningSession.getCurrent();
      final SkinModel currentSkin = ss.getCurrentSkin();
      final SelectorData okData = currentSkin.get(ok);
      if (okData != null) {
        // resetToDefault returns the keys whose values changed. The source component is
        // re-rendered even when that set is empty, but the tab trees are walked only when it is
        // not.
        final Set<String> affectedKeys = okData.resetToDefault();
        final AdfFacesContext afc = AdfFacesContext.getCurrentInstance();
        afc.addPartialTarget(ae.getComponent());
        if (!affectedKeys.isEmpty()) {
          final UIComponent tabs = getTabs();
          _updateComponentsForOverviewKeys(afc, tabs, affectedKeys);

          final UIComponent resourceTabs = getResourceTabs();
          if (resourceTabs != null) {
            _updateComponentsForOverviewKeys(afc, resourceTabs, affectedKeys);
          }
        }
      }
    }

  }

  /**
   * Null and non-String values pass without checks. The URL is also accepted without checks when
   * an enable checkbox for this key is found unchecked. Otherwise the utility returns a message on
   * failure and null on success, and a message is thrown as a ValidatorException.
   */
  public void validateImageUrl(FacesContext facesContext, UIComponent uiComponent,
                               Object value) throws ValidatorException
  {
    if ((value == null) || !(value instanceof String))
      //nothing to validate here really
      return;

    final String imageUrlValue = (String)value;


    final String key = (String)uiComponent.getAttributes().get("key");
    if (_skipImageUrlValidation(uiComponent, key))
      return;


    Locale locale = facesContext.getViewRoot().getLocale();
    FacesMessage facesMessage =
      SkinningEditorInternalUtils.validateImageUrl(imageUrlValue, locale);

    if (facesMessage != null)
      throw new ValidatorException(facesMessage);

  }

  /**
   * Acts only when the key is of URL type and the new type is "file". The type is then recorded
   * under key + "ImageFileType".
   */
  public void handleImageFileTypeChanged(ValueChangeEvent event)
  {
    final Object selectedType = event.getNewValue();
    if (selectedType == null || !(selectedType instanceof String))
      // nothing to validate here
      return;

    final String newImageFileType = (String)selectedType;

    final SkinModel currentSkin =
      SkinningSession.getCurrent().getCurrentSkin();
    final String key = (String)event.getComponent().getAttributes().get("key");

    // reset the value to 'default' if the current value is 'url' and new value
    // is 'file'
    // This is like resetting the image back to the default shipped one.
    if (SkinningEditorInternalUtils.isImageFileTypeUrl(key) &&
        newImageFileType.contentEquals("file")) {
      currentSkin.update(key + "ImageFileType", "file");
      final Object keyValue = currentSkin.get(key).getValue();
      if (keyValue instanceof String) {
        String keyString = (String)keyValue;
        if (keyString.length() == 0 || keyString.toLowerCase().startsWith("http"))
          currentSkin.get(key).resetToDefault();
      }
    }
  }

  /**
   * Only non-empty String values for URL-type keys reach the model. Clearing the field therefore
   * leaves the stored URL unchanged.
   */
  public void handleUpdateImageUrl(ValueChangeEvent event)
  {
    final Object newValue = event.getNewValue();
    if ((newValue == null) || !(newValue instanceof String))
      //return only if we cannot handle newValue
      return;

    final String imageUrlValue = (String)newValue;
    if (imageUrlValue.contentEquals(""))
      return;

    final UIComponent sourceComp = event.getComponent();
    final String key = (String)sourceComp.getAttributes().get("key");

    //update the model if the file type is url only
    if (!SkinningEditorInternalUtils.isImageFileTypeUrl(key))
      return;

    final SkinningSession ss = SkinningSession.getCurrent();
    final OverviewMetadata om = ss.getOverviewMetadata();
    om.getKey(key);
    final SkinModel currentSkin = ss.getCurrentSkin();

    currentSkin.update(key, newValue);

  }

  /**
   * True only when the inherited default override is Boolean.TRUE. A null or false inherited value
   * gives false.
   */
  public boolean isDarkThemeInherited()
  {
    final SkinningSession ss = SkinningSession.getCurrent();
    final SkinModel currentSkin = ss.getCurrentSkin();

    final SelectorData sd = currentSkin.get(_DARK_THEME_KEY);
    return Boolean.TRUE.equals(sd.getInheritedDefaultOverrideValue(null));
  }

  /**
   * "dark" stores Boolean.TRUE under the dark theme key. Any other theme value, including a
   * missing attribute, stores null under that key.
   */
  @SuppressWarnings("unused")
  public void handleThemeChange(ActionEvent ae)
  {
    final UIComponent sourceComp = ae.getComponent();
    final String newValue = (String)sourceComp.getAttributes().get("theme");

    final SkinningSession ss = SkinningSession.getCurrent();
    final SkinModel currentSkin = ss.getCurrentSkin();

    if ("dark".equals(newValue))
      currentSkin.update(_DARK_THEME_KEY, Boolean.TRUE);
    else
      currentSkin.update(_DARK_THEME_KEY, null);
  }

  /**
   * The two branding keys are kept mutually exclusive: one holds "active" and the other null. Any
   * style other than "simple" selects the normal border style.
   */
  @SuppressWarnings("unused")
  public void handleBrandingChange(ActionEvent ae)
  {
    final UIComponent sourceComp = ae.getComponent();
    final String newValue = (String)sourceComp.getAttributes().get("style");

    final SkinningSession ss = SkinningSession.getCurrent();
    final SkinModel currentSkin = ss.getCurrentSkin();

    if ("simple".equals(newValue)) {
      currentSkin.update(_BRANDING_SIMPLE_STYLE_KEY, "active");
      currentSkin.update(_BRANDING_DEFAULT_STYLE_KEY, null);
    } else {
      currentSkin.update(_BRANDING_SIMPLE_STYLE_KEY, null);
      currentSkin.update(_BRANDING_DEFAULT_STYLE_KEY, "active");
    }
  }

  /**
   * Downloads every image key. The filtered variant below narrows the download to the active
   * resource tab and the component filter text.
   */
  @SuppressWarnings("unused")
  public void handleDownloadImageZipRequest(FacesContext fc, OutputStream out) throws IOException
  {
    _handleDownloadImageZipRequest(out, false);
  }

  @SuppressWarnings("unused")
  public void handleFitleredDownloadImageZipRequest(FacesContext fc, OutputStream out) throws IOException
  {
    _handleDownloadImageZipRequest(out, true);
  }

  /**
   * A null value means the upload was cancelled. closeStream is true, so _handleImageUpload closes
   * the upload stream. IO errors are logged and not reported back to the page.
   */
  @SuppressWarnings("unused")
  public void handleNewImageUploaded(ValueChangeEvent event)
  {
    final UploadedFile file = (UploadedFile) event.getNewValue();
    if (file == null) //Action is canceled
      return;


    final UIComponent sourceComp = event.getComponent();
    final String key = (String) sourceComp.getAttributes().get("key");
    final SkinningSession ss = SkinningSession.getCurrent();
    final OverviewMetadata om = ss.getOverviewMetadata();
    final OverviewKey ok = om.getKey(key);

    try {
      _handleImageUpload(ss, ok, file.getContentType(), file.getInputStream(), file.getFilename(), true);
    } catch (IOException e) {
      _LOGGER.log(Level.SEVERE, e.getMessage(), e);
    }
  }

  /**
   * Uploads all images contained in an uploaded .zip into the current skin.
   * Images are associated to overview keys based on their names, e.g. an image
   * called af_dialog_about.gif will be associated to the overview image key
   * af_dialog_about. Images not matching any known key will be skipped.
   *
   * @param event the value change event carrying the uploaded file
   */
  @SuppressWarnings("unused")
  public void handleImageZipUploaded(ValueChangeEvent event)
  {
    final UploadedFile file = (UploadedFile) event.getNewValue();
    if (file == null) //Action is canceled
      return;

    // IO errors while reading the archive are logged and not shown to the user. Entries processed
    // before the error stay applied to the skin.
    try {
      _handleUploadedImageZip(file);
    } catch (IOException e) {
      _LOGGER.log(Level.SEVERE, e.getMessage(), e);
    }
  }

  /**
   * Null or blank input yields an empty list. Otherwise the match is a case-insensitive substring
   * test on each label. SelectItem(value) uses the value's string as its label, so "geneva"
   * matches "Tahoma, Geneva, sans-serif" and "Verdana, Geneva, sans-serif".
   */
  public List<SelectItem> suggestFontFamilies(FacesContext fc, AutoSuggestUIHints hints)
  {
    String userHint = hints.getSubmittedValue();
    if (userHint == null)
      return Collections.emptyList();

    userHint = userHint.trim();

    if ("".equals(userHint))
      return Collections.emptyList();

    final ArrayList<SelectItem> items = new ArrayList<SelectItem>();

    for (SelectItem si : _COMMON_FONT_FAMILIES) {
      String desc = si.getLabel().toLowerCase();

      if (desc.contains(userHint.toLowerCase()))
        items.add(si);
    }
    return items;
  }

  /**
   * Returns the shared static list itself.
   */
  public List<SelectItem> suggestAllFontFamilies()
  {
    return _COMMON_FONT_FAMILIES;
  }


  /**
   * Holds the selected variant for one variant group, starting at "default". setValue writes
   * through to the current skin, so the bean value and the model change together. The private
   * constructor means instances are created only by the Controller constructor.
   */
  public static final class VariantGroup implements Serializable
  {
    public String getValue()
    {
      return _value;
    }

    public void setValue(String value)
    {
      _value = value;
      final SkinningSession ss = SkinningSession.getCurrent();
      ss.getCurrentSkin().setVariantForGroup(_variantGroup, value);
    }

    private VariantGroup(String variantGroup)
    {
      this._variantGroup = variantGroup;
    }

    private String _value = "default";
    private final String _variantGroup;
  }

  /**
   * Built once in the constructor as an unmodifiable map with one entry per variant group in the
   * overview metadata.
   */
  public Map<String, VariantGroup> getVariantGroups()
  {
    return _variantGroups;
  }

  /**
   * The filter is trimmed and lowercased here because _filterResource compares it with lowercased
   * usages.
   */
  public List<ResourceInfo> getComponentResources()
  {
    final String componentFilter =
        (_componentResourceFilterValue != null) ? _componentResourceFilterValue.trim().toLowerCase() : "";
    return _getOverviewImages(componentFilter, ImageMetadata.ImageType.COMPONENT);
  }

  /**
   * Status and animation lists pass a null filter, so only the image type decides which keys are
   * included.
   */
  public List<ResourceInfo> getStatusResources()
  {
    return _getOverviewImages(null, ImageMetadata.ImageType.STATUS);
  }

  public List<ResourceInfo> getAnimationResources()
  {
    return _getOverviewImages(null, ImageMetadata.ImageType.ANIMATION);
  }

  @SuppressWarnings("unused")
  public void resetComponentResourceFilterValue(ActionEvent ae)
  {
    setComponentResourceFilterValue("");
  }

  /**
   * Null is normalized to "" so that later trim and toLowerCase calls never see null.
   */
  public void setComponentResourceFilterValue(String componentResourceFilterValue)
  {
    if (componentResourceFilterValue == null)
      componentResourceFilterValue = "";
    _componentResourceFilterValue = componentResourceFilterValue;
  }

  public String getComponentResourceFilterValue()
  {
    return _componentResourceFilterValue;
  }

  /**
   * Set from the UI before a context menu action such as handleResetToDefault reads it.
   */
  public void setOverviewKeyForUiContextMenu(String overviewKeyForUiContextMenu)
  {
    this._overviewKeyForUiContextMenu = overviewKeyForUiContextMenu;
  }

  public String getOverviewKeyForUiContextMenu()
  {
    return _overviewKeyForUiContextMenu;
  }

  /**
   * Discloses the tab whose key equals id and closes all others. Entries whose component no longer
   * resolves are skipped. The whole tab container is re-rendered so the new disclosure state
   * reaches the client.
   */
  public void setActiveTab(final String id)
  {
    for (Map.Entry<String, RichShowDetailItem> e : _tabComponents.entrySet()) {

      final RichShowDetailItem rsdi = e.getValue();
      if (rsdi != null)
        rsdi.setDisclosed(e.getKey().equals(id));
    }
    final AdfFacesContext adfFacesContext = AdfFacesContext.getCurrentInstance();
    adfFacesContext.addPartialTarget(getTabs());
  }

  /**
   * At most one of the three resource tabs ends up disclosed. An id matching none of them closes
   * all three, after which _getActiveResource reports OTHER.
   */
  public void setActiveResourceTab(final String id)
  {
    RichShowDetailItem compTab = getResourceTabComponent();
    compTab.setDisclosed(_RESOURCE_TAB_COMPONENT_ID.equals(id));

    RichShowDetailItem animTab = getResourceTabAnimation();
    animTab.setDisclosed(_RESOURCE_TAB_ANIMATION_ID.equals(id));

    RichShowDetailItem statusTab = getResourceTabStatus();
    statusTab.setDisclosed(_RESOURCE_TAB_STATUS_ID.equals(id));

    final AdfFacesContext adfFacesContext = AdfFacesContext.getCurrentInstance();
    adfFacesContext.addPartialTarget(getResourceTabs());
  }

  /**
   * Only expansion is handled. Resetting the variant group to "default" also writes the default
   * variant into the skin through VariantGroup.setValue.
   */
  public void tabDisclosed(DisclosureEvent disclosureEvent)
  {
    if (disclosureEvent.isExpanded()) {
      final RichShowDetailItem tab = (RichShowDetailItem)disclosureEvent.getComponent();
      final String variantGroup = (String)tab.getAttributes().get("variantGroup");
      if (variantGroup != null)
        getVariantGroups().get(variantGroup).setValue("default"); //reset the tab's variant group to the default variant
    }
  }

  /**
   * The attached filter rejects every ComponentChange for this panel. A new filter is added each
   * time the binding is set.
   */
  public void setTabs(RichPanelTabbed tabs)
  {
    tabs.addComponentChangeFilter(new SupressingComponentChangeFilter());

    _tabs = ComponentReference.newUIComponentReference(tabs);
  }

  public RichPanelTabbed getTabs()
  {
    return (_tabs != null) ? _tabs.getComponent() : null;
  }

  public ComponentReferenceMap<RichShowDetailItem> getTabComponents()
  {
    return _tabComponents;
  }

  public List<EditorTab> getEditorTabs()
  {
    return _editorTabs;
  }

  public void setResourceTabs(RichPanelTabbed tabs)
  {
    tabs.addComponentChangeFilter(new SupressingComponentChangeFilter());

    _resourceTabs = ComponentReference.newUIComponentReference(tabs);
  }

  public RichPanelTabbed getResourceTabs()
  {
    return (_resourceTabs != null) ? _resourceTabs.getComponent() : null;
  }

  public void setResourceTabComponent(RichShowDetailItem tab)
  {
    _resouceTabComponent = ComponentReference.newUIComponentReference(tab);
  }

  public RichShowDetailItem getResourceTabComponent()
  {
    return (_resouceTabComponent != null) ? _resouceTabComponent.getComponent() : null;
  }

  public void setResourceTabAnimation(RichShowDetailItem tab)
  {
    _resouceTabAnimation = ComponentReference.newUIComponentReference(tab);
  }

  public RichShowDetailItem getResourceTabAnimation()
  {
    return (_resouceTabAnimation != null) ? _resouceTabAnimation.getComponent() : null;
  }

  public void setResourceTabStatus(RichShowDetailItem tab)
  {
    _resouceTabStatus = ComponentReference.newUIComponentReference(tab);
  }

  public RichShowDetailItem getResourceTabStatus()
  {
    return (_resouceTabStatus != null) ? _resouceTabStatus.getComponent() : null;
  }

  public void setCloseDialogPopup(RichPopup popup)
  {
    _closeDialogPopup = ComponentReference.newUIComponentReference(popup);
  }

  public RichPopup getCloseDialogPopup()
  {
    return (_closeDialogPopup != null) ? _closeDialogPopup.getComponent() : null;
  }

  /**
   * Re-renders the inline frame and runs the client function that shows a loading indicator while
   * the preview reloads.
   */
  public void refreshPreview()
  {
    final AdfFacesContext afc = AdfFacesContext.getCurrentInstance();
    
    afc.addPartialTarget(getPreviewPane());
    _sendClientScript("AdfSkinningEditor.showLoader()");
  }

  public void setPreviewPane(RichInlineFrame pane)
  {
    _previewPane = ComponentReference.newUIComponentReference(pane);
  }

  public RichInlineFrame getPreviewPane()
  {
    return (_previewPane != null) ? _previewPane.getComponent() : null;
  }

  public void setUndoButton(RichCommandToolbarButton undoButton)
  {
    _undoButton = ComponentReference.newUIComponentReference(undoButton);
  }

  public RichCommandToolbarButton getUndoButton()
  {
    return (_undoButton != null) ? _undoButton.getComponent() : null;
  }

  public void setRedoButton(RichCommandToolbarButton undoButton)
  {
    _redoButton = ComponentReference.newUIComponentReference(undoButton);
  }

  public RichCommandToolbarButton getRedoButton()
  {
    return (_redoButton != null) ? _redoButton.getComponent() : null;
  }

  /**
   * Plain view state with the defaults "0", "headers" and "compact". It is not written to the skin
   * model.
   */
  public String getHeaderLevel()
  {
    return _headerLevel;
  }

  public void setHeaderLevel(String headerLevel)
  {
    this._headerLevel = headerLevel;
  }

  public String getAccordionSection()
  {
    return _accordionSection;
  }

  public void setAccordionSection(String accordionSection)
  {
    this._accordionSection = accordionSection;
  }

  public String getBrandingType()
  {
    return _brandingType;
  }

  public void setBrandingType(String brandingType)
  {
    this._brandingType = brandingType;
  }

  /**
   * Display a string in a popup
   */
  public void sendUserMesage(String msg)
  {
    // The message is stored before the output is re-rendered, so the re-rendered component reads
    // the new text through getUserMessage. The client function then shows it.
    _userMessage = msg;

    final AdfFacesContext afc = AdfFacesContext.getCurrentInstance();
    afc.addPartialTarget(getUserMessageOutput());
    _sendClientScript("AdfSkinningEditor.displayUserMessage()");
  }

  public String getUserMessage()
  {
    return _userMessage;
  }

  public void setUserMessageOutput(RichOutputText txt)
  {
    _userMessageOutput = ComponentReference.newUIComponentReference(txt);
  }

  public RichOutputText getUserMessageOutput()
  {
    return (_userMessageOutput != null) ? _userMessageOutput.getComponent() : null;
  }

  /**
   * Hides the icon export and import options for the "iphone" and "android" agent platforms.
   */
  public boolean isIconsExportImportOptionHidden()
  {
    final String platformName = RequestContext.getCurrentInstance().getAgent().getPlatformName();
    return "iphone".equals(platformName) || "android".equals(platformName);
  }

  public boolean isStandAloneMode()
  {
    return _standAloneMode;
  }

  public Controller()
  {
    // Order matters here. The permission check runs first and throws if access is denied.
    // _variantGroups must be assigned before ssConfig.configure runs, because the callback looks
    // groups up in that map.
    super();
    // Check the SkinningEditor permission for user allowed to access the
    // SkinningEditor. If not, exception will be thrown.
    SkinningEditorInternalUtils.checkEditorPermissions();

    final Map<String, VariantGroup> variantGroupsMapping = new HashMap<String, VariantGroup>();

    final SkinningSession ss = SkinningSession.getCurrent();

    final OverviewMetadata om = ss.getOverviewMetadata();

    final Set<String> variantGroups = om.getVariantGroups();
    for (String vg : variantGroups)
      variantGroupsMapping.put(vg, new VariantGroup(vg));
    _variantGroups = Collections.unmodifiableMap(variantGroupsMapping);

    //Check variables stored in page flow scope
    final Map<String,Object> pageFlowScope = _platform.getPageFlowScope();

    //For live styled preview
    final String livePreview = (String)pageFlowScope.get("previewUri");
    final String editMode = (String)pageFlowScope.get("editMode");


    // Stand-alone mode only for the exact value "STAND_ALONE". A missing or different value means
    // embedded mode.
    _standAloneMode = (editMode != null && editMode.equals("STAND_ALONE"));

    final SkinModel currentSkin = ss.getCurrentSkin();
    // This listener is what sets _saveNeeded and _isDirty and drives preview updates for every
    // later model change.
    currentSkin.setCallbackListener(new CtrlSkinModelListener());


    // configure the session
    final SkinningSessionConfiguration ssConfig = ss.getConfiguration();

    //configure tabs
    final List<EditorTab> editorTabs = new ArrayList<EditorTab>();
    ssConfig.configureTabs(editorTabs);
    _editorTabs = Collections.unmodifiableList(editorTabs);

    //configure preview pages
    final List<PreviewPage> previewPages = new ArrayList<PreviewPage>();
    ssConfig.configurePreviewPages(previewPages);
    // A previewUri in page flow scope adds a live preview page at index 0, labelled from the
    // OverviewResources bundle for the view locale, so it becomes the default preview.
    if(livePreview != null) {
      final FacesContext fc = FacesContext.getCurrentInstance();
      final Locale locale = fc.getViewRoot().getLocale();
      final ResourceBundle rb = ResourceBundle.getBundle(OverviewResources.class.getName(), locale);
      previewPages.add(0, new PreviewPage(_PREVIEW_KEY_LIVE, rb.getString("livePreview"), livePreview));
    }
    _previewPages = Collections.unmodifiableList(previewPages);
    // Throws when neither the configuration nor the page flow scope supplied any preview page.
    if (_previewPages == null || _previewPages.isEmpty())
      throw new IllegalStateException("No preview pages available");

    // The first page is selected initially, so getPreviewLink always has a key to resolve.
    _previewKey = _previewPages.get(0).getId();

    final SkinningSessionCallback ssCallback = new ControllerBasedSkinningSessionCallback();
    ssConfig.configure(ssCallback);
  }

  /**
   * Walks up from the input through each ancestor. At each level it searches that ancestor's
   * children for a checkbox whose key is key + "Enabled", for example "logoEnabled" for key
   * "logo". The first checkbox found decides: unchecked skips validation and checked validates.
   * When the root is reached without a checkbox, validation runs.
   */
  private boolean _skipImageUrlValidation(UIComponent uiComponent, String key)
  {

    UIComponent parent = uiComponent.getParent();

    if (parent != null) {
      List<UIComponent> childList = parent.getChildren();

      if (childList != null) {
        for (UIComponent childComponent : childList) {
          if (childComponent instanceof RichSelectBooleanCheckbox) {
            String childKey = (String)childComponent.getAttributes().get("key");
            if (childKey != null &&
                childKey.contentEquals(key + "Enabled")) {
              final RichSelectBooleanCheckbox enableCheckbox =
                (RichSelectBooleanCheckbox)childComponent;
              boolean enableImage = (Boolean)enableCheckbox.getValue();
              // Only if image component is enabled we need to validate the
              // URL, otherwise skip the validation
              if (!enableImage) {
                return true;
              } else {
                return false;
              }
            }
          }
        }
      }

      // recursively search for enableCheckbox component next level
      return _skipImageUrlValidation(parent, key);
    }

    return false;
  }


  /**
   * Depth-first over facets and children. A component whose "key" is in the set becomes a partial
   * target. A matching page template instead has all its value-holding descendants marked, and the
   * walk does not descend into it again. Non-matching components are always searched further.
   */
  private void _updateComponentsForOverviewKeys(AdfFacesContext afc, UIComponent start, Set<String> overviewKeys)
  {
    if (overviewKeys.isEmpty())
      return;
    final Iterator<UIComponent> it = start.getFacetsAndChildren();
    while (it.hasNext()) {
      final UIComponent child = it.next();
      final String key = (String)child.getAttributes().get("key");
      if (key != null) {
        if (overviewKeys.contains(key)) {
          if (child instanceof RichPageTemplate)
          {
            _markAllInputChildrenPartialTargets(afc, child);
            continue;
          }
          else
          {
            afc.addPartialTarget(child);
          }
        }
      }
      _updateComponentsForOverviewKeys(afc, child, overviewKeys);
    }
  }


  /**
   * Marks every ValueHolder below start, at any depth. Only children are visited, not facets.
   */
  private void _markAllInputChildrenPartialTargets(final AdfFacesContext afc, UIComponent start)
  {

    for (UIComponent child : start.getChildren()) {
      if(child instanceof ValueHolder) {
        afc.addPartialTarget(child);
      }
      _markAllInputChildrenPartialTargets(afc, child);
    }
  }

  /**
   * An unrecognized content type ignores the image, closing the stream only if this method owns
   * it. The stored name is the base name of the uploaded file, or else the key name plus an
   * extension from the content type. For example, "C:\pics\logo.png" gives "logo.png", and a zip
   * entry for key "af_dialog_about" with "image/gif" gives "af_dialog_about.gif".
   */
  private void _handleImageUpload(SkinningSession ss, OverviewKey key, String contentType, InputStream imgIs,
                                  String filename, boolean closeStream) throws IOException
  {
    final String ext = _getImgExtensionFromContentType(contentType);
    if (ext == null) {
      if (closeStream)
        imgIs.close();
      return;
    }

    final String baseName = _getBaseFileName(filename);
    final String imgLocation = (baseName != null) ? baseName : key.getName() + ext;

    final String imgWebLocation = "files/" + imgLocation;
    final Tuple<String, File> pathAndFile = SkinningEditorInternalUtils.getNewFile(ss, imgWebLocation);
    // When no target file is returned, no bytes are written, but the model is still updated with
    // the image location below.
    if (pathAndFile != null) {
      OutputStream out = null;
      InputStream in = null;
      try {
        byte[] buf = new byte[1024];
        int read = 0;
        out = new BufferedOutputStream(new FileOutputStream(pathAndFile.object2()));
        in = new BufferedInputStream(imgIs);

        // read returns -1 at end of stream, so the loop copies in chunks of up to 1024 bytes until
        // then.
        while ((read = in.read(buf)) > 0)
          out.write(buf, 0, read);

      } finally {
        if (out != null)
          out.close();
        // The buffered wrapper would close the underlying stream too. For zip uploads closeStream
        // is false, which keeps the ZipInputStream open for its next entry.
        if (closeStream && in != null)
          in.close();
      }
    }

    ss.getCurrentSkin().update(key, imgLocation);
  }

  /**
   * Strips any directory part, splitting on both '/' and '\'. For example "a/../b\c.png" gives
   * "c.png". An empty result, ".", or ".." gives null, for example for "dir/", so the caller falls
   * back to the key name.
   */
  private String _getBaseFileName(String filename)
  {
    if (filename == null)
      return null;

    final int sep = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
    final String name = filename.substring(sep + 1);
    if (name.length() == 0 || ".".equals(name) || "..".equals(name))
      return null;

    return name;
  }


  /**
   * Scans every overview key on each call and wraps each match in a new ResourceInfo. The returned
   * list is unmodifiable.
   */
  private List<ResourceInfo> _getOverviewImages(String filter, ImageMetadata.ImageType imgType)
  {
    final SkinningSession ss = SkinningSession.getCurrent();
    final OverviewMetadata om = ss.getOverviewMetadata();
    final ArrayList<ResourceInfo> ret = new ArrayList<ResourceInfo>();
    for (Map.Entry<String, OverviewKey> e : om.getKeys().entrySet()) {
      final OverviewKey ok = e.getValue();
      final boolean isOk = _filterResource(ok, filter, imgType);
      if (isOk) {
        ret.add(new ResourceInfo(ok, ss));
      }
    }
    return Collections.unmodifiableList(ret);
  }

  /**
   * Keys without image metadata are always excluded, and a non-null imgType must match exactly.
   * The text filter applies only to COMPONENT type and expects lowercase input. For example,
   * filter "dialog" keeps a key whose usages contain "af:Dialog" and drops one whose usages are
   * null.
   */
  private boolean _filterResource(OverviewKey key, String filter, ImageMetadata.ImageType imgType)
  {
    final ImageMetadata im = key.getImageMetadata();
    if (im == null)
      return false;

    final ImageMetadata.ImageType keyImgType = im.getType();

    if (imgType != null && !imgType.equals(keyImgType))
      return false;

    boolean isIncluded = true;

    if (ImageMetadata.ImageType.COMPONENT.equals(imgType) && filter != null && !filter.equals("")) {
      String usages = im.getUsages();

      //filter only by usages if this has been set

      if (usages == null || !usages.toLowerCase().contains(filter))
        isIncluded = false;

    }

    return isIncluded;
  }

  private void _updateClient(final SkinModel skinModel, final SelectorData data, final String variant)
  {
    // The generator may return null, in which case no script is sent.
    final String clientScript = _cssGenerator.generateClientScript(skinModel, data, variant);
    if (clientScript != null) {
      _sendClientScript(clientScript.toString());
    }
  }

  private void _sendClientScript(final String scriptText)
  {
    _platform.addClientScript(scriptText);
  }

  /**
   * Reads all the images inside an uploaded .zip file into the current skin
   * model, overriding the images whose names match overview keys.
   *
   * @param file the uploaded .zip file
   * @throws IOException on any IO error
   */
  private void _handleUploadedImageZip(UploadedFile file) throws IOException
  {
    file.getContentType();

    final SkinningSession ss = SkinningSession.getCurrent();
    final OverviewMetadata om = ss.getOverviewMetadata();

    // Entries are read one after another from one stream, so each image must be copied fully
    // before the next getNextEntry call.
    final ZipInputStream zis = new ZipInputStream(file.getInputStream());
    try {

    for (ZipEntry e = zis.getNextEntry(); e != null; e = zis.getNextEntry()) {
      String name = e.getName();
      String ext = null;

      // we expect content names to refer to existing keys in the overview
      final int lastDot = name.lastIndexOf(".");
      // Only the extension is removed, and any directory part of the entry name is kept. An entry
      // "x/af_a.png" therefore looks up the key "x/af_a". A name with no dot has a null extension
      // and is skipped.
      if (lastDot != -1) {
        ext = name.substring(lastDot);
        name = name.substring(0, lastDot);
      }

      final String contentType = _getImgContentTypeFromExtension(ext);
      
      if (contentType != null) {
        final OverviewKey ok = om.getKey(name);
        if(ok == null) {
          _LOGGER.warning("Could not find key for image: " + name + ", skipping...");
        }
        else {
          _handleImageUpload(ss, ok, contentType, zis, null, false);
        }
      }
    }
    } finally {
      zis.close();
    }
  }

  /**
   * Handles the download of the image zip
   *
   * @param out the OutputStream
   * @throws IOException on any IO error
   */
  private void _handleDownloadImageZipRequest(OutputStream out, boolean filtered) throws IOException
  {
    final SkinningSession ss = SkinningSession.getCurrent();
    File imagesFile = null;
    try {
      imagesFile = _buildImageZip(ss, filtered);
      final InputStream imagesFileIn = new FileInputStream(imagesFile);
      ResourceUtils.copy(imagesFileIn, out, false);
    } catch (IOException ioe) {
      throw ioe;
    } catch (Exception e) {
      _LOGGER.log(Level.SEVERE, e.getMessage(), e);
    } finally {
      if (imagesFile != null)
        ResourceUtils.deleteSubdirectory(imagesFile);
    }
  }


  private File _buildImageZip(final SkinningSession ss, boolean isFiltered) throws ServletException,
                                                                                   IOException
  {
    final File tmpDir = SkinningEditorInternalUtils.getTempDirectory(ss);
    // A random four-character suffix keeps concurrent downloads in the same session temp directory
    // from sharing a file.
    final File tmpJarFile =
      new File(tmpDir, "images-" + SkinningEditorInternalUtils.createRandomString(4) + ".zip");

    JarOutputStream jos = null;

    try {
      jos = new JarOutputStream(new FileOutputStream(tmpJarFile));
      _populateImageJar(ss, jos, isFiltered);
    } finally {
      if (jos != null)
        jos.close();
    }

    return tmpJarFile;
  }

  /**
   * Tabs are checked in the order component, animation, status, and the first disclosed one wins.
   * OTHER is returned when none is disclosed.
   */
  private ImageMetadata.ImageType _getActiveResource()
  {
    RichShowDetailItem compTab = getResourceTabComponent();
    if (compTab.isDisclosed()) {
      return ImageMetadata.ImageType.COMPONENT;
    }
    RichShowDetailItem animTab = getResourceTabAnimation();
    if (animTab.isDisclosed()) {
      return ImageMetadata.ImageType.ANIMATION;
    }
    RichShowDetailItem statusTab = getResourceTabStatus();
    if (statusTab.isDisclosed()) {
      return ImageMetadata.ImageType.STATUS;
    }
    return ImageMetadata.ImageType.OTHER;

  }

  private void _populateImageJar(SkinningSession ss, JarOutputStream out, boolean isFiltered) throws IOException
  {
    final OverviewMetadata om = ss.getOverviewMetadata();
    final SkinModel skinModel = ss.getCurrentSkin();
    final File tmpDir = SkinningEditorInternalUtils.getTempDirectory(ss);

    SkinReference skin = null;


    String filter = null;
    ImageMetadata.ImageType filteredImgType = _getActiveResource();

    // Unfiltered downloads leave filter null, which skips _filterResource entirely. Filtered
    // downloads pass a non-null filter, even "", so the active tab's type is always enforced and
    // the text filter applies only on the component tab.
    if (isFiltered) {
      filter = getComponentResourceFilterValue();
      if (filter != null)
        filter = filter.trim().toLowerCase();

    }

    for (Map.Entry<String, OverviewKey> e : om.getKeys().entrySet()) {
      final OverviewKey ok = e.getValue();
      if (ok.getImageMetadata() == null || (filter != null && !_filterResource(ok, filter, filteredImgType)))
        continue;
      InputStream resource = null;

      String fileName = null;

      final SelectorData sd = skinModel.get(ok.getName());
      fileName = (String)sd.getBaseValue();

      // make sure we are skipping look up changes in the default .skn
      final String defaultPath = (String)ok.getDefaultValue();
      // A custom file is read only when the stored value differs from the default path and exists
      // under the temp "files/" directory. In every other case the shipped default image is
      // opened.
      if (fileName != null && !fileName.equals(defaultPath)) {
        final File result = new File(tmpDir, "files/" + fileName);

        if (result.exists()) {
          resource = new FileInputStream(result);
        }
      }

      if (resource == null)
        resource = SkinningEditorInternalUtils.openStreamForDefaultImage(ok);

      if (resource != null) {
        // The entry name is the key name plus the extension of the chosen file. For example, key
        // "af_dialog_about" with "logo.png" gives "af_dialog_about.png", the form
        // _handleUploadedImageZip maps back to that key.
        String shortName = (fileName != null) ? fileName : ((defaultPath != null) ? defaultPath : "");

        final int lastSlash = shortName.lastIndexOf(".");
        if (lastSlash != -1)
          shortName = shortName.substring(lastSlash);

        shortName = ok.getName() + shortName;

        out.putNextEntry(new ZipEntry(shortName));
        try {
          ResourceUtils.copy(resource, out, false);
        } finally {
          // Both the resource and the zip entry are closed even if copying fails, so the next
          // entry can still be started.
          resource.close();
          out.closeEntry();
        }
      }
    }
  }


  /**
   * Matching is case-sensitive, so an entry named "a.PNG" maps to null and is skipped on upload.
   */
  private String _getImgContentTypeFromExtension(String fileExt)
  {

    if (".png".equals(fileExt))
      return "image/png";

    if (".gif".equals(fileExt))
      return "image/gif";

    if (".ief".equals(fileExt))
      return "image/ief";

    if (".bmp".equals(fileExt))
      return "image/bmp";

    if ((".jpe").equals(fileExt) || ".jpg".equals(fileExt) || (".jpeg").equals(fileExt))
      return "image/jpeg";

    if ((".tif").equals(fileExt) || ".tiff".equals(fileExt))
      return "image/tiff";

    return null;
  }

  /**
   * Inverse mapping for uploads. "image/x-png" is also accepted, and JPEG always gets ".jpg".
   */
  private String _getImgExtensionFromContentType(String contentType)
  {
    if ("image/png".equals(contentType))
      return ".png";

    if ("image/x-png".equals(contentType))
      return ".png";

    if ("image/gif".equals(contentType))
      return ".gif";

    if ("image/ief".equals(contentType))
      return ".ief";

    if ("image/bmp".equals(contentType))
      return ".bmp";

    if ("image/jpeg".equals(contentType))
      return ".jpg";

    if ("image/tiff".equals(contentType))
      return ".tiff";

    return null;
  }

  /**
   * Double-checked under _SAVE_LOCK. The volatile flag avoids locking when nothing changed, and
   * the second check stops two requests from both updating the preview session. _saveNeeded starts
   * as true, so the first preview link always pushes the session.
   */
  private void _updateSessionSkinIfNecessary()
  {
    if (_saveNeeded) {
      _SAVE_LOCK.lock();
      try {

        if (_saveNeeded) {
          final SkinningSession ss = SkinningSession.getCurrent();
          ss.updatePreviewSession();
          _saveNeeded = false;
        }

      } finally {
        _SAVE_LOCK.unlock();
      }
    }
  }
  /**
   * Lets the session configuration set a starting variant per group. Unknown group names throw
   * rather than being ignored.
   */
  private class ControllerBasedSkinningSessionCallback extends SkinningSessionCallback
  {
    @Override
    public void setInitialVariantGroupValue(final String groupName, final String value)
    {
      VariantGroup group = _variantGroups.get(groupName);
      if (group == null)
        throw new IllegalArgumentException("Variant group: " + groupName + " not found.");

      group.setValue(value);
    }
  }

  private class CtrlSkinModelListener implements SkinModel.SkinModelListener
  {
    @Override
    public void valueChanged(final SkinModel.SkinModelUpdateEvent event)
    {
      final SkinModel skinModel = (SkinModel)event.getSource();
      final SelectorData data = event.getSelectorData();
      final String variant = event.getChangeVariant();

      // The flags are set under the same lock that _updateSessionSkinIfNecessary uses, so a change
      // made during a preview update leaves _saveNeeded set for the next call.
      _SAVE_LOCK.lock();
      try {

        _saveNeeded = true;
        _isDirty = true;

      } finally {
        _SAVE_LOCK.unlock();
      }

      // optimization for immediate preview - we update
      // the preview page directly using JavaScript
      if (_immediatePreviewMode && !data.getOverviewKey().requiresRerender())
        _updateClient(skinModel, data, variant);
      else {
        // update the preview page as well
        if (_platform.rerenderPreviewOnValueChange())
          refreshPreview();
      }

      // The undo and redo buttons are re-rendered after every change, so their isUndoCapable and
      // isRedoCapable state is read again.
      final RichCommandToolbarButton undoButton = getUndoButton();
      if (undoButton != null)
        _platform.addPartialTarget(undoButton);

      final RichCommandToolbarButton redoButton = getRedoButton();
      if (redoButton != null)
        _platform.addPartialTarget(redoButton);

    }
  }
  /**
   * Returns REJECT for every ComponentChange, whatever its kind or target.
   */
  private class SupressingComponentChangeFilter extends ComponentChangeFilter
  {
    @Override
    public Result accept(ComponentChange componentChange, UIComponent changeTargetComponent)
    {
      return Result.REJECT;
    }
  }

  private volatile String _headerLevel = "0";
  private volatile String _accordionSection = "headers";
  private volatile String _brandingType = "compact";

  private ComponentReference<RichPanelTabbed> _tabs;

  private final List<EditorTab> _editorTabs;
  private final List<PreviewPage> _previewPages;

  /**
   * Keyed by tab id. setActiveTab compares these keys with the requested id.
   */
  private final ComponentReferenceMap<RichShowDetailItem> _tabComponents = new ComponentReferenceMap<RichShowDetailItem>();

  private final boolean _standAloneMode;


  private static final String _DEFAULT_THEME_KEY = "generalDefaultContentAreaTheme";
  private static final String _DARK_THEME_KEY = "generalDarkContentAreaTheme";

  private static final String _BRANDING_DEFAULT_STYLE_KEY = "brandingNormalBorderStyle";
  private static final String _BRANDING_SIMPLE_STYLE_KEY = "brandingSimpleBorderStyle";

  private ComponentReference<RichPopup> _closeDialogPopup;

  private ComponentReference<RichInlineFrame> _previewPane;

  private ComponentReference<RichOutputText> _userMessageOutput;
  private volatile String _userMessage;

  private ComponentReference<RichPanelTabbed> _resourceTabs;
  private ComponentReference<RichShowDetailItem> _resouceTabComponent;
  private ComponentReference<RichShowDetailItem> _resouceTabAnimation;
  private ComponentReference<RichShowDetailItem> _resouceTabStatus;
  private ComponentReference<RichCommandToolbarButton> _undoButton;
  private ComponentReference<RichCommandToolbarButton> _redoButton;

  private static final String _RESOURCE_TAB_COMPONENT_ID = "component";
  private static final String _RESOURCE_TAB_ANIMATION_ID = "animation";
  private static final String _RESOURCE_TAB_STATUS_ID = "status";

  /**
   * Holds the id of the selected preview page. It is set to the first page in the constructor and
   * must always match an id in _previewPages, or getPreviewLink throws.
   */
  private volatile String _previewKey;
  private static final String _PREVIEW_KEY_LIVE = "live";
  private volatile boolean _immediatePreviewMode = true;

  /**
   * Starts true so the preview session is updated before the first preview link is served.
   */
  private volatile boolean _saveNeeded = true;
  private volatile boolean _isDirty = false;

  /**
   * One lock per controller instance, guarding the _saveNeeded handoff between the model listener
   * and preview link requests.
   */
  private final ReentrantLock _SAVE_LOCK = new ReentrantLock();

  /**
   * Static and filled once at class load. Both suggestion methods read it, and
   * suggestAllFontFamilies returns it directly.
   */
  private final static List<SelectItem> _COMMON_FONT_FAMILIES = new ArrayList<SelectItem>();
  static {
    _COMMON_FONT_FAMILIES.add(new SelectItem("Tahoma, Verdana, Helvetica, sans-serif"));
    _COMMON_FONT_FAMILIES.add(new SelectItem("Georgia, serif"));
    _COMMON_FONT_FAMILIES.add(new SelectItem("'Palatino Linotype', 'Book Antiqua', Palatino, serif"));
    _COMMON_FONT_FAMILIES.add(new SelectItem("'Times New Roman', Times, serif"));
    _COMMON_FONT_FAMILIES.add(new SelectItem("Arial, Helvetica, sans-serif"));
    _COMMON_FONT_FAMILIES.add(new SelectItem("'Arial Black', Gadget, sans-serif"));
    _COMMON_FONT_FAMILIES.add(new SelectItem("Impact, Charcoal, sans-serif"));
    _COMMON_FONT_FAMILIES.add(new SelectItem("'Lucida Sans Unicode', 'Lucida Grande', sans-serif"));
    _COMMON_FONT_FAMILIES.add(new SelectItem("Tahoma, Geneva, sans-serif"));
    _COMMON_FONT_FAMILIES.add(new SelectItem("Verdana, Geneva, sans-serif"));
    _COMMON_FONT_FAMILIES.add(new SelectItem("'Courier New', Courier, monospace"));
    _COMMON_FONT_FAMILIES.add(new SelectItem("'Lucida Console', Monaco, monospace"));
  }

  private final PlatformServices _platform = PlatformServices.getInstance();
  private final ClientCssGenerator _cssGenerator = new ClientCssGenerator();

  private final Map<String, VariantGroup> _variantGroups;

  private volatile String _componentResourceFilterValue = "";

  private volatile String _overviewKeyForUiContextMenu = null;
  /**
   * Navigation outcomes returned by close(): "exit" in stand-alone mode and "close" otherwise.
   */
  private static final String _CLOSE_SKINNING_EDITOR_ACTION = "close";
  private static final String _EXIT_SKINNING_EDITOR_ACTION = "exit";

  private static final Logger _LOGGER = Logger.getLogger(Controller.class.getName());
}
