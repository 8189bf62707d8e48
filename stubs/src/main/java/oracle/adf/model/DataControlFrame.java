// Stand-in for the ADF model layer (not served by any registry): a frame of data controls.
package oracle.adf.model;

/** A named frame in which data controls share a transaction. */
public interface DataControlFrame {
  String getName();
}
