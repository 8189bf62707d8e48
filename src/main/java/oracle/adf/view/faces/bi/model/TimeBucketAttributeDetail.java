package oracle.adf.view.faces.bi.model;

import oracle.javatools.annotations.Concealed;

/**
 * Contains details of a TimeBucketAttribute
 */
@Concealed
public interface TimeBucketAttributeDetail
{
  /**
   * Get the attribute values for this Time Bucket
   * @return double[] attribute values
   */
  public double[] getAttributeValues();

  /**
   * Get the unformatted attribute labels for this Time Bucket.
   * @return String[] attribute labels
   */
  public String[] getAttributeLabels();

  /**
   * Get the formatted attribute labels for this Time Bucket.
   * @return String[] attribute labels
   */
  public String[] getAttributeFormatLabels();
}
