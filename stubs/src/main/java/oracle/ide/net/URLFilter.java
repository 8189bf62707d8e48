// Stand-in for JDeveloper's ide URLFilter (not served by any registry).
package oracle.ide.net;

import java.net.URL;

/** Chooses the URLs that a directory listing keeps. */
public interface URLFilter
{
  boolean accept(URL url);
}
