// interMedia's multipart parser reads a small multipart/form-data body with a field and a file
// (the request is the project's test support's servlet request carrying that body).
import java.nio.charset.StandardCharsets;
import oracle.ord.im.*;
import testsupport.FakeHttpRequest;

String body = String.join("\r\n",
    "--XyZ",
    "Content-Disposition: form-data; name=\"title\"",
    "",
    "Passport scan",
    "--XyZ",
    "Content-Disposition: form-data; name=\"scan\"; filename=\"C:\\docs\\passport.txt\"",
    "Content-Type: text/plain",
    "",
    "Ivanov Ivan, 4510 123456",
    "--XyZ--",
    "");
var request = new FakeHttpRequest().body("multipart/form-data; boundary=XyZ", body.getBytes(StandardCharsets.ISO_8859_1)).build();

OrdHttpUploadFormData form = new OrdHttpUploadFormData(request);
System.out.println("an upload: " + form.isUploadRequest());
form.parseFormData();
System.out.println("field title = " + form.getParameter("title"));
OrdHttpUploadFile file = form.getFileParameter("scan");
System.out.println("file scan: " + file.getOriginalFileName() + " (named " + file.getSimpleFileName() + "), "
    + file.getMimeType() + ", " + file.getContentLength() + " bytes: "
    + new String(file.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1));
form.release();
/exit
