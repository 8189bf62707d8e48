/*
 * Static helpers for the skin editor, with no shared state beyond two constants. One group lays
 * out each skinning session's files in a temp directory and builds the `adfSkinEditorResource`
 * URLs that serve them; `getNewFile` ties the two together. Other helpers jar that directory,
 * decide whether the editor is enabled and flag skin metadata maps. `convertToRuntimeSelector`
 * turns design-time selectors into runtime class form, running `_convertToRuntimePattern` first
 * and then a fixed sequence of string replacements. The rest open and check image URLs, shift
 * colours in HSB space, rewrite CSS references for export and provide small string utilities.
 */
package oracle.adfdtinternal.view.rich.skin.editor;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.imageio.ImageIO;
import javax.servlet.ServletContext;

import oracle.adf.share.ADFContext;
import oracle.adf.view.rich.skin.repository.utils.DecodingUtils;
import oracle.adf.view.rich.skin.repository.utils.SkinRepositoryUtils;
import oracle.adfdtinternal.view.rich.skin.editor.config.SkinningSession;
import oracle.adfdtinternal.view.rich.skin.editor.framework.PlatformServices;
import oracle.adfdtinternal.view.rich.skin.editor.metadata.OverviewKey;
import oracle.adfdtinternal.view.rich.skin.editor.model.SelectorData;
import oracle.adfdtinternal.view.rich.skin.editor.model.SkinModel;
import oracle.adfdtinternal.view.rich.skin.editor.resource.OverviewResources;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.util.Tuple;

public class SkinningEditorInternalUtils {
  /**
   * Tries the various classpath options available to resolve the metadata resource URL.
   * 
   * @param sc
   * @param resource
   * @throws MalformedURLException
   */
  public static URL getMetadataResource(
    ServletContext sc,
    String resource
    ) throws MalformedURLException 
  {
    // only lookup the resource through the servlet context if we are running in debug mode:
    if (Boolean.TRUE.toString().equalsIgnoreCase(sc.getInitParameter("adf.skin.editor.debug"))) {
      // The servlet context copy is used only when the debug init parameter equals "true",
      // ignoring case, and the resource exists; any other value or a missing copy falls through to
      // the platform's resource class loader, which may return null.
      URL u = sc.getResource(resource);
      if (URLFileSystem.exists(u)) {
        return u;
      }
    }
    return PlatformServices.getInstance().getResourceClassLoader().getResource(resource);
  }

  

  /**
   * Returns a pair of the servlet URL for the file (with context root, no nonce) and an empty file
   * under the session temp directory; for "images/a.png" that is
   * "<contextRoot>/adfSkinEditorResource?sk=<id>&p=images/a.png" and "<temp>/images/a.png".
   */
  public static Tuple<String, File> getNewFile(
    SkinningSession ss,
    String filepath
    ) throws IOException 
  {
    String rootPath = getTempDirectory(ss).getPath() + "/";
    
    String newPath = rootPath + filepath;
    
    String webPath = constructFilesServletPath(
      ss,
      filepath,
      true,
      false);
    
    File f = new File(newPath);
    // An existing file is deleted first, so the caller always receives a newly created, empty
    // file.
    if (f.exists()) {
      f.delete();
    }
    // Parent directories must exist before `createNewFile`, which throws `IOException` when they
    // are missing.
    f.getParentFile().mkdirs();
    f.createNewFile();
    return Tuple.<String, File>tuple(webPath, f);
  }
  
  
  public static String constructFilesServletPath(
    SkinningSession ss,
    String path,
    boolean includeContextRoot,
    boolean includeNonce
    ) 
  {
    // The path is appended as is, without URL encoding; with id "s1", path "work/skin.css", no
    // nonce and context root "/app" the result is
    // "/app/adfSkinEditorResource?sk=s1&p=work/skin.css".
    String webPath = "/adfSkinEditorResource?sk="
      + ss.getId()
      + "&p="
      + path;
    if (includeNonce) {
      // The current time in milliseconds as the `nc` parameter gives a URL that differs from call
      // to call.
      webPath += ("&nc=" + System.currentTimeMillis());
    }
    if (!includeContextRoot) {
      return webPath;
    }
    return ss.getContextRoot() + webPath;
  }
  


  public static File getTempDirectory(
    SkinningSession ss
    ) throws IOException
  {
    return PlatformServices.getInstance().getTempDirectory(ss);
  }
  
  
  public static File getTempDirectory(
    ServletContext sc,
    String skinningSessionId
    )
  {
    // The session directory is named after the session id under the container temp directory;
    // `mkdirs` is harmless when it already exists.
    File tmpDir = getTempDirectory(sc);
    
    tmpDir = new File(tmpDir, skinningSessionId);
    tmpDir.mkdirs();
    return tmpDir;
  }
  
  
  public static File getTempDirectory(
    ServletContext sc
    )
  {
    // The container's temp directory, read from the standard servlet context attribute.
    return (File)sc.getAttribute("javax.servlet.context.tempdir");
  }


  /**
   * Recursively writes `source` into `target`, naming entries relative to `originalSource`; the
   * top-level call passes the same directory for both, so the root itself gets no entry; e.g.
   * "/tmp/s1/images/a.png" under root "/tmp/s1" becomes "images/a.png".
   */
  public static void jarDirectory(
    File originalSource,
    File source,
    JarOutputStream target
    )
   throws IOException
  {
     BufferedInputStream in = null;
     try
     {
       if (source.isDirectory()) {
         if (!originalSource.equals(source)) {
           // The `+ 1` skips the separator that follows the root path.
           String name = source.getPath().substring(originalSource.getPath().length() + 1);
           
           // If we are on Windows, we need to convert the file separators to be "/"
           name = name.replace("\\","/");
           if (!name.isEmpty()) {
             if (!name.endsWith("/")) {
               // Jar directory entries are recognised by a trailing slash, so one is added when
               // missing.
               name += "/";
             }
             JarEntry entry = new JarEntry(name);
             entry.setTime(source.lastModified());
             target.putNextEntry(entry);
             target.closeEntry();
           }
         }
         // Children are visited in `listFiles` order, which the platform does not fix, so entry
         // order in the jar can vary.
         for (File nestedFile: source.listFiles())
           jarDirectory(originalSource, nestedFile, target);
       }
       else {
         String name = source.getPath().substring(originalSource.getPath().length() + 1);

         // If we are on Windows, we need to convert the file separators to be "/"
         name = name.replace("\\","/");
         JarEntry entry = new JarEntry(name);
         entry.setTime(source.lastModified());
         target.putNextEntry(entry);
         in = new BufferedInputStream(new FileInputStream(source));

         // Copies the file in 1 KB chunks until `read` signals end of stream with -1.
         byte[] buffer = new byte[1024];
         while (true)  {
           int count = in.read(buffer);
           if (count == -1) {
             break;
           }
           target.write(buffer, 0, count);
         }
         target.closeEntry();
       }
     }
     finally {
       // Only the file stream opened in this call is closed; the jar stream stays open for the
       // caller.
       if (in != null)
         in.close();
     }
  }


  /**
   * Open a stream for reading the default image file
   * @param ok
   */
  public static InputStream openStreamForDefaultImage(OverviewKey ok) {
    // Returns null when the key has no image metadata or no default value; otherwise the first
    // "/afr" of the default path becomes "/META-INF/adf/images", e.g. "/afr/a.png" gives
    // "/META-INF/adf/images/a.png", which is loaded from the resource class loader.
    if (ok.getImageMetadata() == null) {
      return null;
    }
    String defaultPath = (String)ok.getDefaultValue();
    if (defaultPath != null) {
      String fileName = defaultPath.replaceFirst(
        "/afr",
        "/META-INF/adf/images");
      ClassLoader classLoader =
        PlatformServices.getInstance().getResourceClassLoader();
      return classLoader.getResourceAsStream(fileName);
    }
    return null;
  }
  
  
  public static boolean isEditorEnabled() {
    // NEVER gives false and ALWAYS gives true; SECURE_ONLY depends on whether ADF security
    // authorization is enabled; any other mode falls to false.
    Constants.EditorEnableMode mode =
      PlatformServices.getInstance().getEditorEnableMode();
    switch (mode) {
      case NEVER:
        return false;
      case SECURE_ONLY:
        return ADFContext.getCurrent().getSecurityContext().isAuthorizationEnabled();
      case ALWAYS:
        return true;
      default:
        return false;
    }
  }
  
  
  public static void markAsCreatedByEditor(
    Map<String,String> metadata
    ) 
  {
    // Stored as the string "true"; `isCreatedByEditor` compares exactly against that string, so no
    // other spelling counts.
    metadata.put("createdBySkinEd", Boolean.TRUE.toString());
  }
  

  public static boolean isCreatedByEditor(
    Map<String,String> metadata
    )
  {
    // A missing key or any value other than exactly "true" gives false.
    String result = metadata.get("createdBySkinEd");
    return (result != null) ? 
      Boolean.TRUE.toString().equals(result) : false;
  }
  

  public static void markAsEditedByEditor(
    Map<String,String> metadata
    ) 
  {
    // Same convention as the created flag, under a separate key, so a skin can carry either flag
    // or both.
    metadata.put("editedBySkinEd", Boolean.TRUE.toString());
  }
  
  
  public static boolean isEditedByEditor(
    Map<String,String> metadata
    )
  {
    String result = metadata.get("editedBySkinEd");
    return (result != null) ? 
      Boolean.TRUE.toString().equals(result) : false;
  }
  
  
  public static void checkEditorPermissions() {
    // Guard for editor operations: fails with `IllegalStateException` whenever `isEditorEnabled`
    // is false.
    if (!isEditorEnabled()) {
      throw new IllegalStateException("No permissions granted for skin editor");
    }
  }
  
  
  public static void addComponentValidationMessage(
    String componentId,
    String summaryMsgKey,
    String detailMsgKey
    )
  {
    // Both message keys are resolved in `OverviewResources` for the view root's locale, and the
    // error is attached to the client id of the component found from the view root.
    FacesContext facesContext = FacesContext.getCurrentInstance();
    Locale locale = facesContext.getViewRoot().getLocale();
    ResourceBundle rb =
      ResourceBundle.getBundle(OverviewResources.class.getName(), locale);
    facesContext.addMessage(facesContext.getViewRoot().findComponent(componentId)
      .getClientId(facesContext), new FacesMessage(FacesMessage.SEVERITY_ERROR,
      rb.getString(summaryMsgKey), rb.getString(detailMsgKey)));
  }

  public static String applyVariantToSelector(
    String       variant,
    String       skinSelector
  )
  {
    // A null variant, null selector or blank selector is returned unchanged.
    if ((variant == null) || (skinSelector == null) ||
        ("".equals(skinSelector.trim()))) {
      return skinSelector;
    }

    // Each comma-separated part is trimmed and rewritten; e.g. "af|a, af|b" with "globalArea"
    // gives "af|a[theme='dark'],af|b[theme='dark']"; other variants only rejoin the untouched
    // parts.
    String[] selParts = skinSelector.split(",");
    if ("brandingArea".equals(variant)) {
      // prefix all entries with the branding bar item class
      for (int i = 0; i < selParts.length; i++) {
        String origin = selParts[i].trim();
        selParts[i] = ".AFBrandingBarItem " + origin;
      }
    } else if ("globalArea".equals(variant)) {
      // add theme dark attribute to all entries
      for (int i = 0; i < selParts.length; i++) {
        String origin = selParts[i].trim();
        selParts[i] = origin + "[theme='dark']";
      }
    }
    
    return join(selParts,",");
  }

  
  public static String convertToRuntimeSelector(
    String skinSelector
    )
  {
    // Tokens holding both a pseudo-class and a pseudo-element are split first; the replacements
    // below then trace as "af|button:disabled" → ".af_button_disabled" →
    // ".af_button.p_AFDisabled".
    skinSelector = _convertToRuntimePattern(skinSelector);

    skinSelector = skinSelector.replace("\n", "");

    // af| -> .af_
    skinSelector = skinSelector.replace("af|", ".af_");

    // pseudo-elements and pseudo-classes -> _
    skinSelector = skinSelector.replace("::", "_");
    // "::" is replaced before ":" so that a pseudo-element becomes one underscore rather than two.
    skinSelector = skinSelector.replace(":", "_");

    // An ":rtl" suffix, now "_rtl", is removed entirely.
    skinSelector = skinSelector.replace("_rtl", "");

    skinSelector = skinSelector.replace("\"", "'");

    // `replace` works on any matching substring, so "_disabled" inside a longer name such as
    // "_disabled-foo" also becomes ".p_AFDisabled-foo".
    skinSelector = skinSelector.replace("_selected", ".p_AFSelected");
    skinSelector = skinSelector.replace("_highlighted", ".p_AFHighlighted");
    skinSelector = skinSelector.replace("_depressed", ".p_AFDepressed");
    skinSelector = skinSelector.replace("_disabled", ".p_AFDisabled");
    skinSelector = skinSelector.replace("_disclosed", ".p_AFDisclosed");
    skinSelector = skinSelector.replace("_text-only", ".p_AFTextOnly");
    skinSelector = skinSelector.replace("_core", ".p_AFCore");

    skinSelector = skinSelector.replace("_default", ".p_AFDefault");
    skinSelector = skinSelector.replace("_light", ".p_AFLight");
    skinSelector = skinSelector.replace("_medium", ".p_AFMedium");
    skinSelector = skinSelector.replace("_dark", ".p_AFDark");

    // these below are order dependent !!!
    skinSelector = skinSelector.replace("_active", ":active:hover:focus");
    skinSelector = skinSelector.replace("_hover", ":hover");
    skinSelector = skinSelector.replace("_last-child", ":last-child");
    return skinSelector;
  }
  
  public static boolean isImageFileTypeUrl(String key) {
    // Reads the current skin's "<key>ImageFileType" entry.
    SkinningSession ss = SkinningSession.getCurrent();
    SkinModel currentSkin = ss.getCurrentSkin();

    // Get imageFileType property and see if it is set to url
    // based on key value
    SelectorData imageFileType =
      currentSkin.get(key + "ImageFileType");
    if (imageFileType != null) {
      Object valueObject = imageFileType.getValue();
      if (valueObject instanceof String) {
        String valueString = (String) valueObject;
        // True only when that value is a string equal to "url"; a missing entry or non-string
        // value gives false.
        if (valueString.contentEquals("url")) {
          return true;
        }
      }
    }
    return false;
  }


  /**
   * Open an input stream on a url
   * @param urlValue
   * @return The open input stream, null if unsuccessful
   */
  public static InputStream getUrlInputStream(String urlValue) {
    // Any failure, including a malformed URL, is swallowed and yields null; a returned stream is
    // open and must be closed by the caller.
    InputStream inputStream = null;
    try {
      URL url = new URL(urlValue);
      URLConnection urlConnection = url.openConnection();
      if (urlConnection != null) {
        inputStream = urlConnection.getInputStream();
      }
    } catch (Exception e) {
      // OK to ignore this execption and return null for the input stream below
    }
    return inputStream;
  }
  
  
  public static boolean requiresFileServletPath(String path) {
    if (!path.startsWith("/") &&
        !path.toLowerCase().startsWith("http")) {
      return true;
    }
    return false;
  }
  
  
  /**
   * Returns null when the URL answers with an image `ImageIO` can decode; otherwise returns an
   * error message from `OverviewResources`.
   */
  public static FacesMessage validateImageUrl(String imageUrlValue, Locale locale) {
    ResourceBundle rb =
      ResourceBundle.getBundle(OverviewResources.class.getName(), locale);

    String summaryMessage = "";
    String detailMessage = "";

    HttpURLConnection urlConnection = null;
    InputStream inputStream = null;
    BufferedImage bufferedImage = null;
    URL url = null;
    try {
      url = new URL(imageUrlValue);
      // A non-HTTP URL makes this cast fail; the general catch below reports it as an unavailable
      // URL.
      urlConnection = (HttpURLConnection)url.openConnection();
      urlConnection.setConnectTimeout(URL_VALIDATION_TIMEOUT);
      urlConnection.setReadTimeout(URL_VALIDATION_TIMEOUT);
      int responseCode = urlConnection.getResponseCode();
      // Accepts status codes 200 through 399; 400 is excluded explicitly, so e.g. 302 passes and
      // 404 fails.
      if (responseCode < 200 || responseCode > 400 || responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
        summaryMessage = rb.getString("bbse_ui_urlNotAvailableSummary");
        detailMessage = rb.getString("bbse_ui_urlNotAvailableDetail");
      } else {
        if (urlConnection != null) {
          inputStream = urlConnection.getInputStream();
          if (inputStream != null) {
            bufferedImage = ImageIO.read(inputStream);
          }
        }
      }
    }
    catch (MalformedURLException mfe) {
      summaryMessage = rb.getString("bbse_ui_malformedUrlSummary");
      detailMessage = rb.getString("bbse_ui_malformedUrlDetail");
    } catch (IOException ioe) {
      summaryMessage = rb.getString("bbse_ui_urlNotAvailableSummary");
      detailMessage = rb.getString("bbse_ui_urlNotAvailableDetail");      
    } catch (Exception ex) {
      summaryMessage = rb.getString("bbse_ui_urlNotAvailableSummary");
      detailMessage = rb.getString("bbse_ui_urlNotAvailableDetail");      
    }
    finally {
      if (urlConnection != null) {
        // The connection is released on every path, success or failure.
        urlConnection.disconnect();
      }
    }
    
    // An empty summary here means no error was recorded, so a null image means the URL answered
    // but `ImageIO` found no reader for its content.
    if (summaryMessage.length() == 0 && bufferedImage == null) {
      summaryMessage = rb.getString("bbse_ui_invalidImageUrlSummary");
      detailMessage = rb.getString("bbse_ui_invalidImageUrlDetail");      
    }

    if (summaryMessage.length() > 0) {
      return new FacesMessage(FacesMessage.SEVERITY_ERROR, summaryMessage, detailMessage);
    }

    return null;
  }
  
  
  // due possible multiple selectors per each style we split them by space
  // and prepare to convert result in convertToRuntimeSelector();
  private static String _convertToRuntimePattern(String skinSelector) {
    StringBuilder ret = new StringBuilder();
    // Tokens are split on single spaces and rejoined with single spaces.
    for (String pattern: skinSelector.trim().split(" ")) {
      int pseudoClassPos = pattern.indexOf(":");
      int pseoduElemPos = pattern.indexOf("::");

      // True only when a lone ":" precedes a "::"; without "::" the second index is -1, so the
      // token is left alone.
      if (pseudoClassPos < pseoduElemPos) {
        String sel = pattern.substring(0, pseudoClassPos);
        // Inserts a copy of the base selector before the pseudo-element, e.g. "af|a:hover::icon"
        // becomes "af|a:hover af|a::icon".
        pattern =
          pattern.substring(0, pseoduElemPos) + " " + sel + pattern.substring(pseoduElemPos);
      }

      ret.append(pattern + " ");
    }

    return ret.toString().trim();
  }


  public static final String convertToSkinFamily(String displayName) {

    // Delegates to the skin repository's family naming.
    return SkinRepositoryUtils.convertToSkinFamily(displayName);
  }

  /**
   * Take the skin session id, extract the temp directory and return the skin css file.
   *
   * @param ec
   * @param skinSessionId
   * @throws IOException
   */
  public static final File getWorkCssFile(
      ExternalContext ec,
      String skinSessionId)
    throws IOException
  {
    Object envContext = ec.getContext();
    // Returns null outside a servlet environment, where no temp directory can be found.
    if (!(envContext instanceof ServletContext)) {
      return null;
    }
    ServletContext sc = (ServletContext)envContext;

    // Creates the session directory if needed, so the `work` subdirectory below can be made.
    File tmpDir = getTempDirectory(sc, skinSessionId);
    return getWorkCssFile(tmpDir);
  }

  /**
   * Take the skinning session, extract the temp directory and return the skin css file.
   *
   * @param ss
   * @throws IOException
   */
  public static final File getWorkCssFile(
      SkinningSession ss)
    throws IOException
  {
    File tmpDir = SkinningEditorInternalUtils.getTempDirectory(ss);
    return getWorkCssFile(tmpDir);
  }

  /**
   *
   * @param tmpDir - the skinning temp directory
   */
  public static final File getWorkCssFile(File tmpDir) {
    // Fixed location "work/skin.css" inside the session temp directory.
    File workCss = new File(tmpDir, "work/skin.css");

    // Only the immediate "work" directory is created with `mkdir`, so `tmpDir` must already exist
    // for it to succeed.
    workCss.getParentFile().mkdir();
    // if the file doesn't exist - it's okay, the caller is going to create it
    return workCss;
  }

  /**
   * Joins the values with the glue; returns null for an empty array.
   *
   * @param stringArray String array of values to be "glued"
   * @param glue String glue will be placed between each value
   */
  public static final String join(String stringArray[], String glue)
  {
    // An empty array gives null; a single element is returned without glue.
    int k = stringArray.length;
    if (k == 0)
    {
      return null;
    }
    StringBuilder out = new StringBuilder();
    out.append(stringArray[0]);
    for (int i = 1; i < k; ++i)
    {
      out.append(glue).append(stringArray[i]);
    }
    return out.toString();
  }

  public static ServletContext getServletContext(FacesContext fc) {

    // A null argument falls back to the current `FacesContext`.
    fc = (fc != null) ? fc : FacesContext.getCurrentInstance();
    ExternalContext ec = fc.getExternalContext();
    Object envContext = ec.getContext();
    if (!(envContext instanceof ServletContext))
    {
      return null;
    }

    return (ServletContext)envContext;
  }

  public static final Color shiftColorByDeltaString(Color start, String deltaString) {

    // Expects three comma-separated values, each ending in one character that is dropped (a
    // percent sign), e.g. "10%,-20%,5%" gives shifts of 0.10, -0.20 and 0.05.
    String[] parts = deltaString.split(",");

    float h = Float.parseFloat(parts[0].substring(0, parts[0].length() - 1)) / 100.0F;
    float s = Float.parseFloat(parts[1].substring(0, parts[1].length() - 1)) / 100.0F;
    float b = Float.parseFloat(parts[2].substring(0, parts[2].length() - 1)) / 100.0F;

    return shiftColor(start, h, s, b);
  }

  public static final Color shiftColor(Color start, float h, float s, float b) {

    // Converts to hue, saturation and brightness, each in [0, 1], and adds the shifts.
    float[] hsb =
      Color.RGBtoHSB(start.getRed(), start.getGreen(), start.getBlue(), null);

    float nh = hsb[0] + h;
    float ns = hsb[1] + s;
    float nb = hsb[2] + b;

    if (nh > 1) {
      // Hue wraps around by removing its integer part, e.g. 0.9 + 0.25 = 1.15 becomes 0.15.
      nh = nh - (float)Math.floor(nh);
    }

    if (ns > 1) {
      // Saturation and brightness are clamped to [0, 1] rather than wrapped.
      ns = 1.0f;
    }

    if (nb > 1) {
      nb = 1.0f;
    }

    if (nh < 0) {
      // Negative hue also wraps: -0.15 minus floor(-0.15) = -1 gives 0.85.
      nh = nh - (float)Math.floor(nh);
    }

    if (ns < 0) {
      ns = 0.0f;
    }

    if (nb < 0) {
      nb = 0.0f;
    }

    // `HSBtoRGB` packs the colour and `Color(int)` ignores alpha, so the result is fully opaque.
    return new Color(Color.HSBtoRGB(nh, ns, nb));
  }

  public static String createRandomString(int numChars) {
    StringBuilder sb = new StringBuilder();
    // Zero or a negative count gives an empty string.
    for (int i = 0; i < numChars; i++) {
      sb.append(_randomChar());
    }

    return sb.toString();
  }
  
  public static String capitalize(String s) {
    // An empty string throws `StringIndexOutOfBoundsException` at `charAt(0)`.
    return Character.toUpperCase(s.charAt(0)) + s.substring(1);
  }


  public static boolean safeEquals(Object one, Object two) {
    // Two nulls are equal; exactly one null is unequal; otherwise `one.equals(two)` decides.
    if (one == null && two == null) {
      return true;
    } else if ((one != null && two == null) || (two != null && one == null)) {
      return false;
    }
    return one.equals(two);
  }


  private static char _randomChar() {
    // `rnd` is 0 through 51: 0–25 gives upper-case and 26–51 lower-case letters, e.g. 30 → 'a' + 4
    // = 'e'.
    int rnd = (int)(Math.random() * 52);
    char base = (rnd < 26) ? 'A' : 'a';
    return (char)(base + (rnd % 26));
  }


  /**
   * Copies an input stream preparing it for target export.
   * In particular, it fixes up skin references to work with an IDE-based export.
   * 
   * @param source
   * @param dest
   */
  public static void copyCssForExport(InputStream source, OutputStream dest, String replacementPrefix) throws IOException {
    BufferedReader in = null;
    BufferedWriter out = null;
    try {
      // Reader and writer use the platform default charset.
      BufferedReader cssIn = new BufferedReader(new InputStreamReader(source));
      BufferedWriter fileOut = new BufferedWriter(new OutputStreamWriter(dest));
      String line = cssIn.readLine();
      while (line != null) {
        // Each line holding a CSS url path that decodes as a skin reference has that path replaced
        // with `replacementPrefix` + "/" + the decoded second part; all other lines are copied
        // unchanged.
        String urlContents = DecodingUtils.getCssUrlPath(line);
        if (urlContents != null) {
          Tuple<String, String> decoded =
            DecodingUtils.decodeSkinReferenceCssPath(urlContents);
          if (decoded != null) {
            line = line.replace(
              urlContents,
              replacementPrefix + "/" + decoded.getSecond());
          }
        }
        fileOut.write(line);
        // Lines are rewritten with the JVM's line separator, whatever the source used.
        fileOut.write(_LINE_SEP);
        line = cssIn.readLine();
      }
      // The buffered writer must be flushed, or text still in its buffer would never reach `dest`.
      fileOut.flush();
    } finally {
      try {
        if (in != null) {
          in.close();
        }
      } catch (IOException ioe) {
        // ignore
      }

      try {
        if (out != null) {
          out.close();
        }
      } catch (IOException ioe) {
        // ignore
      }
    }
  }

  /**
   * Taken from the running JVM, so exported CSS line endings follow the host platform.
   */
  private static String _LINE_SEP = System.getProperty("line.separator");

  /**
   * Milliseconds, used for both the connect and read timeouts in `validateImageUrl`.
   */
  private static final int URL_VALIDATION_TIMEOUT = 5000;

}
