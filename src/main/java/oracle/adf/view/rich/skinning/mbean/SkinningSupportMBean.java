package oracle.adf.view.rich.skinning.mbean;

import java.io.IOException;

/**
 * Management interface for installing skinning libraries into an application.
 */
public interface SkinningSupportMBean
{
  /**
   * Handles the installation of the given skinning library.
   * 
   * @param librarySource A SkinningLibraryPipe which streams the binary source
   *   data of the jar library from the client. The library is read through
   *   its getInputStream() method.
   * @throws IOException if there were problems transferring the library
   *   from the client to the server JVM.
   */
  public void installLibrary(SkinningLibraryPipe librarySource) throws IOException;

}
