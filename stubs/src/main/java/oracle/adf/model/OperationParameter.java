// Stand-in for the ADF model layer (not served by any registry): a parameter of a bound operation.
package oracle.adf.model;

/** A named parameter of an operation, with its default value. */
public interface OperationParameter {
  String getName();

  Object getValue();
}
