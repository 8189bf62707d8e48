/*
 * Checks a servlet filter that parses multipart/form-data uploads and passes the chain a wrapper,
 * through which form fields and uploaded files read like request parameters. Files fit into a
 * memory allowance given by the maxMemory init parameter, and the rest spill into temporary files
 * under tempDir. Those files are deleted once the chain returns, and also when the chain throws.
 * Other requests pass through untouched. The helpers build multipart bodies by hand, a request
 * with an extra id parameter, and a FilterConfig read from a map. Assertions on the wrapper run
 * inside the chain, where its contents are still live.
 */
package oracle.ord.im;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.FakeHttpRequest;

class OrdMultipartFilterTest {

  /**
   * The same string goes into the Content-Type header and into every delimiter of the body, so the
   * parser can find the parts.
   */
  private static final String BOUNDARY = "----x7Fq2";

  private static byte[] content(int size) {
    byte[] data = new byte[size];
    // Fills with a repeating, non-zero pattern so misplaced bytes show: index 9 gives 279, stored
    // as the byte 23.
    for (int i = 0; i < size; i++)
      data[i] = (byte) (i * 31);
    return data;
  }

  /** A multipart/form-data body; each part is {name, value} or {name, file name, type, byte[]}. */
  private static byte[] multipart(Object[]... parts) throws Exception {
    // Each part is a delimiter, its headers, a blank line and the data, followed by CRLF. The body
    // ends with the delimiter followed by "--".
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (Object[] p : parts) {
      StringBuilder head = new StringBuilder("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"");
      // Two elements make a plain field, whose value follows the blank line. Four elements make a
      // file part with a filename and a Content-Type header.
      if (p.length == 2) {
        head.append("\r\n\r\n").append(p[1]);
        // ISO-8859-1 writes each character below 256 as one byte, so header text maps directly to
        // bytes.
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
      } else {
        head.append("; filename=\"").append(p[1]).append("\"\r\nContent-Type: ").append(p[2]).append("\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write((byte[]) p[3]);
      }
      // The CRLF ends the part's data, so it is not counted in the file's content.
      out.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
    }
    // The closing delimiter carries the trailing "--", which marks the end of the body.
    out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.ISO_8859_1));
    return out.toByteArray();
  }

  private static HttpServletRequest upload(byte[] body) {
    // The id parameter sits outside the body, to check that ordinary request parameters survive
    // the wrapping.
    return new FakeHttpRequest().parameter("id", "7")
        .body("multipart/form-data; boundary=" + BOUNDARY, body).build();
  }

  private static FilterConfig config(Map<String, String> params) {
    // getServletContext returns null, and an init parameter missing from the map is read as null.
    return new FilterConfig() {
      public String getFilterName() {
        return "ordMultipart";
      }

      public ServletContext getServletContext() {
        return null;
      }

      public String getInitParameter(String name) {
        return params.get(name);
      }

      public java.util.Enumeration<String> getInitParameterNames() {
        return Collections.enumeration(params.keySet());
      }
    };
  }

  @Test
  void filterHandsOnTheFieldsAndFilesOfAnUpload(@TempDir Path tmp) throws Exception {
    // 150 KiB is 153600 bytes and 60 KiB is 61440. With an allowance of 204800 bytes, the first
    // fits but the sum, 215040, does not.
    byte[] inMemory = content(150 * 1024);
    byte[] onDisk = content(60 * 1024);
    // Repeated field names collect into arrays. File names with Windows and Unix folders are both
    // reduced to the last path element.
    HttpServletRequest request = upload(multipart(
        new Object[] { "title", "Annual report" },
        new Object[] { "tag", "a" }, new Object[] { "tag", "b" },
        new Object[] { "scan", "C:\\docs\\scan.png", "image/png", inMemory },
        new Object[] { "scan", "/home/u/page2.bin", "application/octet-stream", onDisk }));
    OrdMultipartFilter filter = new OrdMultipartFilter();
    filter.init(config(Map.of("maxMemory", String.valueOf(200 * 1024), "tempDir", tmp.toString())));
    List<File> tempFiles = new ArrayList<>();

    // No response is passed, since the chain here only reads the wrapped request.
    filter.doFilter(request, null, (req, res) -> {
      OrdMultipartWrapper w = (OrdMultipartWrapper) req;
      assertEquals("Annual report", w.getParameter("title"));
      assertArrayEquals(new String[] { "a", "b" }, w.getParameterValues("tag"));
      assertEquals("7", w.getParameter("id"));
      OrdHttpUploadFile[] scans = w.getFileParameterValues("scan");
      assertEquals(2, scans.length);
      assertEquals("scan.png", scans[0].getSimpleFileName());
      assertEquals("image/png", scans[0].getMimeType());
      // A file kept in memory has no temporary file.
      assertNull(scans[0].getTempFile());
      assertArrayEquals(inMemory, scans[0].getInputStream().readAllBytes());
      // the first file used most of the memory allowed: the second one goes to a temporary file
      assertEquals("page2.bin", scans[1].getSimpleFileName());
      assertEquals(onDisk.length, scans[1].getContentLength());
      // The file is recorded inside the chain so the test can check, after doFilter returns, that
      // it is gone.
      tempFiles.add(scans[1].getTempFile());
      assertTrue(tempFiles.get(0).exists());
      assertArrayEquals(onDisk, scans[1].getInputStream().readAllBytes());
    });

    assertFalse(tempFiles.get(0).exists());
  }

  @Test
  void anUploadTypedInOtherLetterCaseIsParsed() throws Exception {
    HttpServletRequest request = new FakeHttpRequest()
        .body("Multipart/Form-Data; boundary=" + BOUNDARY, multipart(new Object[] { "title", "Annual report" })).build();
    List<String> titles = new ArrayList<>();
    // init is never called here, so the filter runs with its defaults.
    new OrdMultipartFilter().doFilter(request, null, (req, res) -> titles.add(req.getParameter("title")));
    assertEquals(List.of("Annual report"), titles);
  }

  @Test
  void anUploadIsReleasedWhenTheChainFails(@TempDir Path tmp) throws Exception {
    OrdMultipartFilter filter = new OrdMultipartFilter();
    // An allowance of one byte sends the 1024-byte file to disk, so there is a temporary file to
    // watch.
    filter.init(config(Map.of("maxMemory", "1", "tempDir", tmp.toString())));
    List<File> tempFiles = new ArrayList<>();
    // The chain's exception comes out of doFilter with its type kept, and the check below shows
    // the temporary file was still deleted.
    assertThrows(IllegalStateException.class, () -> filter.doFilter(
        upload(multipart(new Object[] { "scan", "scan.png", "image/png", content(1024) })), null, (req, res) -> {
          tempFiles.add(((OrdMultipartWrapper) req).getFileParameter("scan").getTempFile());
          throw new IllegalStateException("downstream failure");
        }));
    assertFalse(tempFiles.get(0).exists());
  }

  @Test
  void otherRequestsPassAndBadUploadsAreRefused() throws Exception {
    HttpServletRequest form = new FakeHttpRequest().parameter("q", "x")
        .body("application/x-www-form-urlencoded", "q=x".getBytes(StandardCharsets.ISO_8859_1)).build();
    List<ServletRequest> seen = new ArrayList<>();
    // A form-encoded request reaches the chain as the very same object, not wrapped.
    new OrdMultipartFilter().doFilter(form, null, (req, res) -> seen.add(req));
    assertSame(form, seen.get(0));
    // Over a request that is not an upload, the form data reports so, passes plain parameters
    // through and has no files.
    OrdHttpUploadFormData plain = new OrdHttpUploadFormData(form);
    assertFalse(plain.isUploadRequest());
    assertEquals("x", plain.getParameter("q"));
    assertNull(plain.getFileParameter("q"));

    OrdHttpUploadFormData notParsed = new OrdHttpUploadFormData(upload(multipart(new Object[] { "a", "1" })));
    // On an upload, parameters can only be read after parseFormData. Reading first throws
    // IllegalStateException.
    assertThrows(IllegalStateException.class, () -> notParsed.getParameter("a"));

    // A part without a Content-Disposition header cannot be named, so parsing refuses the whole
    // body.
    byte[] noDisposition = ("--" + BOUNDARY + "\r\nContent-Type: text/plain\r\n\r\nv\r\n--" + BOUNDARY + "--\r\n")
        .getBytes(StandardCharsets.ISO_8859_1);
    assertThrows(OrdHttpUploadException.class, () -> new OrdHttpUploadFormData(upload(noDisposition)).parseFormData());

    // A multipart content type without a boundary parameter gives no way to split the body, so
    // parsing is refused.
    HttpServletRequest noBoundary = new FakeHttpRequest()
        .body("multipart/form-data", multipart(new Object[] { "a", "1" })).build();
    assertThrows(OrdHttpUploadException.class, () -> new OrdHttpUploadFormData(noBoundary).parseFormData());
  }
}
