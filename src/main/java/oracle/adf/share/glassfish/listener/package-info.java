/**
 * Marks the listener package as exported through its package-level annotation.
 */
@Exported
package oracle.adf.share.glassfish.listener;

import oracle.javatools.annotations.Exported;
