/*
 * Local business interface with no methods, implemented by AutoApproveBean.
 */
package ru.welvatec.preloan;

import javax.ejb.Local;

@Local
public interface AutoApprove {
}
