/*
 * Stand-in for the network-management server's plug-in API (the host that loads this plug-in),
 * written from what the plug-in calls; not the real product's code.
 */
package com.valtarex.dsview.external.nmmapi;

import java.util.List;
import java.util.Map;

public interface DialupManagementInterface
{
    void disconnectModemSession(Map controller, Map target, Map sessionInfo)
            throws DSViewException;

    void dialRequestComplete(Map controller, Map target, Map sessionInfo) throws DSViewException;

    void dialbackNumberChanged(Map dialbackInfo, List modems) throws DSViewException;

    boolean isNetworkUp(Map controller) throws DSViewException;
}
