/*
 * Supplies a part's byte stream along with its file name and length.
 */
package dolphin.util.multipart;

import java.io.IOException;
import java.io.InputStream;

public interface PartSource {

  InputStream createInputStream() throws IOException;

  String getFileName();
  long getLength();
}
