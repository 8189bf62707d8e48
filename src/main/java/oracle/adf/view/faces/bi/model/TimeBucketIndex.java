/*
 * Extends ResourceIndex so that one index also gives TimeBucket objects, with or without a key.
 */
package oracle.adf.view.faces.bi.model;

import oracle.javatools.annotations.Concealed;

@Concealed
public interface TimeBucketIndex
  extends ResourceIndex
{
  TimeBucket getTimeBucket();
  TimeBucket getTimeBucket(Object key);
}
