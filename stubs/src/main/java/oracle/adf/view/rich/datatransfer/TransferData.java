// Stand-in for Oracle ADF Faces (not served by any registry): data of one flavor carried by a drag.
package oracle.adf.view.rich.datatransfer;

public interface TransferData
{
  DataFlavor<?> getDataFlavor();

  Object getData();
}
