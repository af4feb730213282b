/*
 * Stand-in for the network-management server's plug-in API (the host that loads this plug-in),
 * written from what the plug-in calls; not the real product's code.
 */
package com.valtarex.dsview.external.nmmapi;

import java.util.Map;

public interface OperationInterface
{
    boolean isOperationSupported(String operation) throws DSViewException;

    boolean isOperationSupportedByElement(String operation, Map unit) throws DSViewException;

    void performOperation(Map controller, Map unit, String operation) throws DSViewException;

    void performPower(Map controller, Map unit, String operation) throws DSViewException;

    Map performOperationWithStatus(Map controller, Map unit, Map info, String operation)
            throws DSViewException;
}
