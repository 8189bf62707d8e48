package oracle.ord.im;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.jupiter.api.Test;

class OrdVectoredByteArrayTest {

  private static byte[] content(int size) {
    byte[] data = new byte[size];
    for (int i = 0; i < size; i++) {
      data[i] = (byte) (i * 31);
    }
    return data;
  }

  @Test
  void uploadedBodySpanningSeveralSegmentsIsGivenBackWhole() throws Exception {
    byte[] body = content(150 * 1024);
    OrdVectoredByteArray vba = new OrdVectoredByteArray();

    vba.readFromInputStream(new ByteArrayInputStream(body), body.length, Integer.MAX_VALUE);

    assertEquals(body.length, vba.getLength());
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    vba.writeToOutputStream(out);
    assertArrayEquals(body, out.toByteArray());
    try (InputStream in = vba.getInputStream()) {
      assertArrayEquals(body, in.readAllBytes());
    }
  }

  @Test
  void bodyLargerThanTheLimitIsRefused() throws Exception {
    byte[] body = content(100 * 1024);
    assertFalse(new OrdVectoredByteArray()
        .readFromInputStream(new ByteArrayInputStream(body), body.length, 10 * 1024));
  }
}
