/*
 * Stateless session bean implementing the empty AutoApprove interface; holds no logic.
 */
package ru.welvatec.preloan;

import javax.ejb.Stateless;

@Stateless
public class AutoApproveBean implements AutoApprove {
}
