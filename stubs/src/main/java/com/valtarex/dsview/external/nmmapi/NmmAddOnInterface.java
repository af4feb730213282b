/*
 * Stand-in for the network-management server's plug-in API (the host that loads this plug-in),
 * written from what the plug-in calls; not the real product's code.
 */
package com.valtarex.dsview.external.nmmapi;

import java.util.Map;

public interface NmmAddOnInterface
{
    void setup(Map setupMap) throws DSViewException;

    FaultManagementInterface getFaultManagementInterface() throws DSViewException;

    ConfigManagementInterface getConfigManagementInterface() throws DSViewException;

    DialupManagementInterface getDialupManagementInterface() throws DSViewException;

    OperationInterface getOperationInterface() throws DSViewException;

    ToolInterface getToolInterface() throws DSViewException;

    NmmManagementInterface getNmmManagementInterface() throws DSViewException;

    WebRequestInterface getWebRequestInterface() throws DSViewException;
}
