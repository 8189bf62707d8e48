package oracle.adfdtinternal.view.rich.skin.editor.preview;

import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;
import javax.servlet.http.HttpServletRequest;

import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.context.WindowManager;
import org.apache.myfaces.trinidad.skin.Skin;
import org.apache.myfaces.trinidad.skin.SkinMetadata;
import org.apache.myfaces.trinidad.skin.SkinProvider;

public class AdfSkinningPreviewListener implements PhaseListener {

	/*
	 * Request attribute holding the id of the current preview window.
	 */
	public static final String PREVIEW_SESSION_KEY =
		"adf.faces.skin.dt.editor.PREVIEW_WINDOW";

	/*
	 * Request attribute holding the preview skin family; for a run time
	 * skin this is the skinning session id.
	 */
	public static final String PREVIEW_SKIN_FAMILY =
		"adf.faces.skin.dt.editor.PREVIEW_SKIN_FAMILY";

	public static final String PREVIEW_SKIN_VERSION =
		"adf.faces.skin.dt.editor.PREVIEW_SKIN_VERSION";
	public AdfSkinningPreviewListener() {
		super();
	}

	@Override
	public PhaseId getPhaseId() {
		// Running around RESTORE_VIEW lets these attributes be set before the view is restored and
		// rendered.
		return PhaseId.RESTORE_VIEW;
	}

	/*
	 * Version used for the preview of a run time skin.
	 */
	private static final String PREVIEW_RUNTIME_SKIN = "1.0";

	@Override
	public void beforePhase(PhaseEvent event) {
		/*
		 * Checks the request parameters for a skinning session id or the
		 * id of a preview skin.
		 * If the session id is present it is used as the skin family.
		 * If the skin id is present the family and version are taken from
		 * that skin.
		 */
		FacesContext fc = event.getFacesContext();
		if(fc == null){
			return;
		}
		Object objRequest = fc.getExternalContext().getRequest();
		if(!(objRequest instanceof HttpServletRequest )){
			return;
		}
		HttpServletRequest request = (HttpServletRequest )objRequest;
		// A preview request names either a runtime skinning session or an existing skin id.
		String skinningSessionId = request.getParameter("adf.skin.editor.session");
		String previewSkinId = request.getParameter("adf.skin.editor.preview");
		// Requests without either parameter are left untouched.
		if(skinningSessionId == null && previewSkinId == null){
			return;
		}
	
		RequestContext reqContext = RequestContext.getCurrentInstance();
		WindowManager wm = reqContext.getWindowManager();
		// The window id is recorded for every preview request, even if the skin id later turns out
		// to be unknown.
		String previewWindowId = wm.getCurrentWindow(fc.getExternalContext()).getId();
		request.setAttribute(PREVIEW_SESSION_KEY, previewWindowId);
		// The session id wins when both parameters are present; its version is always the fixed
		// runtime-preview value.
		if (skinningSessionId != null){
			request.setAttribute(PREVIEW_SKIN_FAMILY, skinningSessionId);
			request.setAttribute(PREVIEW_SKIN_VERSION, PREVIEW_RUNTIME_SKIN);
			request.setAttribute("org.apache.myfaces.trinidad.DISABLE_CONTENT_COMPRESSION","true");
		}else if (previewSkinId != null){
			SkinProvider globalSkinProvider = SkinProvider.getCurrentInstance(fc.getExternalContext());
			SkinMetadata previewSkinIdMd = new SkinMetadata.Builder().id(previewSkinId).build();
			Skin previewSkin = globalSkinProvider.getSkin(fc.getExternalContext(),previewSkinIdMd);
			// An unknown skin id sets neither family nor version.
			if(previewSkin != null){
				request.setAttribute(PREVIEW_SKIN_FAMILY, previewSkin.getFamily());
				request.setAttribute(PREVIEW_SKIN_VERSION, previewSkin.getVersion().getName());
			}
		}
	}

	@Override
	public void afterPhase(PhaseEvent event) {
		// do nothing
	}

}
