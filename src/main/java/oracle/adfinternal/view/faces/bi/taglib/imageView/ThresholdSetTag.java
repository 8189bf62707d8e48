/*
 * Reuses the Trinidad image-view threshold-set tag under this package, unchanged.
 */
package oracle.adfinternal.view.faces.bi.taglib.imageView;

public class ThresholdSetTag extends
    oracle.adfinternal.view.faces.bi.taglib.trinidad.imageView.ThresholdSetTag
{
}
