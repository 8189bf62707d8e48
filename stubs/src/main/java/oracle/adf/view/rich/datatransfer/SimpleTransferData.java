// Stand-in for Oracle ADF Faces (not served by any registry): a flavor with its value.
package oracle.adf.view.rich.datatransfer;

public class SimpleTransferData implements TransferData
{
  public SimpleTransferData(DataFlavor<?> flavor, Object data)
  {
    _flavor = flavor;
    _data = data;
  }

  @Override
  public DataFlavor<?> getDataFlavor()
  {
    return _flavor;
  }

  @Override
  public Object getData()
  {
    return _data;
  }

  private final DataFlavor<?> _flavor;
  private final Object _data;
}
