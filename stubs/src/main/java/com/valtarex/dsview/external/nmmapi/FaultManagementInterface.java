/*
 * Stand-in for the network-management server's plug-in API (the host that loads this plug-in),
 * written from what the plug-in calls; not the real product's code.
 */
package com.valtarex.dsview.external.nmmapi;

import java.util.List;
import java.util.Map;

public interface FaultManagementInterface
{
    Map getStatusInformation(Map unit) throws DSViewException;

    Map getStatusInformation(Map unit, List connections) throws DSViewException;

    Map getSessionInformation(Map unit, Map status) throws DSViewException;

    void disconnectSession(Map session, Map serverIdentifier, Map remoteHost)
            throws DSViewException;

    List getConfigurableTraps(Map unit) throws DSViewException;

    void configureTraps(Map unit, List traps) throws DSViewException;
}
