/*
 * Checks the management bean's skin library install end to end. A jar is built in memory from name
 * and content pairs, wrapped in a SkinningLibraryPipe that is serialized and read back, and passed
 * to installLibrary on a bean bound to a fake servlet context with a temporary web root. Results
 * are read two ways: through the skin provider's metadata, turned into id|family|style sheet
 * strings, and from the files written under deployed in the web root. The cases cover a library
 * replacing an earlier one, entries that must not be written, a descriptor with no skins, a
 * context without a web root, and a descriptor declared in ISO-8859-1.
 */
package oracle.adf.view.rich.skinning.mbean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.faces.context.ExternalContext;
import javax.faces.context.ExternalContextWrapper;
import javax.servlet.ServletContext;

import org.apache.myfaces.trinidad.skin.SkinMetadata;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.FakeServletContext;

class SkinningSupportTest {

  /**
   * Builds a trinidad-skins.xml holding one desktop skin; the arguments are inserted without XML
   * escaping, so they must not contain markup characters.
   */
  private static String skinsXml(String id, String family, String css) {
    return "<?xml version=\"1.0\"?><skins xmlns=\"http://myfaces.apache.org/trinidad/skin\"><skin>"
        + "<id>" + id + "</id><family>" + family + "</family>"
        + "<render-kit-id>org.apache.myfaces.trinidad.desktop</render-kit-id>"
        + "<style-sheet-name>" + css + "</style-sheet-name><bundle-name>skins.res</bundle-name>"
        + "</skin></skins>";
  }

  /**
   * Takes alternating entry names and contents, so an odd count reads past the array end and
   * throws. Contents are written as UTF-8, and the jar stream is closed before the bytes are taken
   * so the zip central directory is included.
   */
  private static byte[] jar(String... nameAndContent) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (JarOutputStream out = new JarOutputStream(bytes)) {
      for (int i = 0; i < nameAndContent.length; i += 2) {
        out.putNextEntry(new JarEntry(nameAndContent[i]));
        out.write(nameAndContent[i + 1].getBytes(StandardCharsets.UTF_8));
        out.closeEntry();
      }
    }
    return bytes.toByteArray();
  }

  /** The library goes over the wire as the JMX client sends it: the pipe is serialized and read back. */
  private static SkinningLibraryPipe sent(byte[] library) throws Exception {
    // Writing and reading the pipe through object streams hands the bean a deserialized copy, so
    // the library reaches it only through what the pipe writes in its serialized form.
    ByteArrayOutputStream wire = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(wire)) {
      out.writeObject(new SkinningLibraryPipe(new ByteArrayInputStream(library)));
    }
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(wire.toByteArray()))) {
      return (SkinningLibraryPipe) in.readObject();
    }
  }

  /**
   * The provider reaches the servlet context through an external context whose only override is
   * getContext; each skin it reports becomes id|family|style sheet name, in the provider's order.
   */
  private static List<String> listed(ServletContext context) {
    ExternalContext ec = new ExternalContextWrapper(null) {
      @Override
      public Object getContext() {
        return context;
      }
    };
    List<String> skins = new ArrayList<>();
    for (SkinMetadata md : new SkinningMbeanSkinProvider().getSkinMetadata(ec))
      skins.add(md.getId() + "|" + md.getFamily() + "|" + md.getStyleSheetName());
    return skins;
  }

  @Test
  void installedLibraryIsListedAndANewOneReplacesIt(@TempDir Path webRoot) throws Exception {
    ServletContext context = new FakeServletContext().webRoot(webRoot.toString()).build();
    SkinningSupport mbean = new SkinningSupport(context);
    // A context built with a web root reports the environment as supported; the last assertion of
    // the next test shows that one built without does not.
    assertTrue(mbean.isEnvironmentSupported());

    // Entries sit under META-INF in the jar; after install, skins/blue.css from the descriptor is
    // listed as deployed/skins/blue.css, the URL /adf/images/logo.png inside it becomes
    // /deployed/images/logo.png, and the copied CSS ends with an added newline.
    mbean.installLibrary(sent(jar(
        "META-INF/trinidad-skins.xml", skinsXml("blue.desktop", "blue", "skins/blue.css"),
        "META-INF/skins/blue.css", ".AFBrand {background-image: url(/adf/images/logo.png)}",
        "META-INF/adf/images/logo.png", "PNG")));

    assertEquals(List.of("blue.desktop|blue|deployed/skins/blue.css"), listed(context));
    assertEquals(".AFBrand {background-image: url(/deployed/images/logo.png)}\n",
        Files.readString(webRoot.resolve("deployed/skins/blue.css")));
    assertEquals("PNG", Files.readString(webRoot.resolve("deployed/images/logo.png")));

    // A second library with the same skin id replaces the first, so the listing shows only the new
    // style sheet, not both.
    mbean.installLibrary(sent(jar(
        "META-INF/trinidad-skins.xml", skinsXml("blue.desktop", "blue", "skins/blue2.css"),
        "META-INF/skins/blue2.css", ".AFBrand {color: navy}")));

    assertEquals(List.of("blue.desktop|blue|deployed/skins/blue2.css"), listed(context));
    assertEquals(".AFBrand {color: navy}\n", Files.readString(webRoot.resolve("deployed/skins/blue2.css")));
  }

  @Test
  void filesOutsideTheWebRootOrMetaInfAreNotWrittenAndAnEmptyListKeepsTheSkins(@TempDir Path dir) throws Exception {
    Path webRoot = Files.createDirectory(dir.resolve("root"));
    ServletContext context = new FakeServletContext().webRoot(webRoot.toString()).build();
    SkinningSupport mbean = new SkinningSupport(context);
    // This first install gives the skin a.desktop, whose a.css lands at deployed/a.css.
    mbean.installLibrary(sent(jar(
        "META-INF/trinidad-skins.xml", skinsXml("a.desktop", "a", "a.css"),
        "META-INF/a.css", "x")));

    // The second library has a descriptor with no skins, an entry whose name climbs out of
    // META-INF and the web root through .. segments, and an entry outside META-INF; none of them
    // may be written, and the earlier skin must stay listed.
    mbean.installLibrary(sent(jar(
        "META-INF/trinidad-skins.xml", "<skins xmlns=\"http://myfaces.apache.org/trinidad/skin\"/>",
        "META-INF/../../../evil.css", "x",
        "skins/loose.css", "x")));

    assertEquals(List.of("a.desktop|a|deployed/a.css"), listed(context));
    assertFalse(Files.exists(dir.resolve("evil.css")));
    assertFalse(Files.exists(webRoot.resolve("deployed/skins/loose.css")));
    // A servlet context built without a web root reports the environment as unsupported.
    assertFalse(new SkinningSupport(new FakeServletContext().build()).isEnvironmentSupported());
  }

  @Test
  void aDescriptorIsReadInTheEncodingItDeclares(@TempDir Path webRoot) throws Exception {
    ServletContext context = new FakeServletContext().webRoot(webRoot.toString()).build();
    // The descriptor declares ISO-8859-1 and its bytes are encoded that way, so å is a single byte
    // that is not valid UTF-8 there; the listing shows it intact only if the declared encoding is
    // honored.
    String xml = skinsXml("bl\u00e5.desktop", "bl\u00e5", "bl\u00e5.css")
        .replace("<?xml version=\"1.0\"?>", "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Built by hand rather than with jar(), which always encodes contents as UTF-8; no style sheet
    // entry is included, yet the listing still gives the deployed path.
    try (JarOutputStream out = new JarOutputStream(bytes)) {
      out.putNextEntry(new JarEntry("META-INF/trinidad-skins.xml"));
      out.write(xml.getBytes(StandardCharsets.ISO_8859_1));
    }
    new SkinningSupport(context).installLibrary(sent(bytes.toByteArray()));

    assertEquals(List.of("bl\u00e5.desktop|bl\u00e5|deployed/bl\u00e5.css"), listed(context));
  }
}
