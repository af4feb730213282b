/*
 * Stand-in for the network-management server's plug-in API (the host that loads this plug-in),
 * written from what the plug-in calls; not the real product's code.
 */
package com.valtarex.dsview.external.nmmapi;

import java.util.Map;

public interface NmmManagementInterface
{
    Map getOperationalStatus() throws DSViewException;

    Map start() throws DSViewException;

    Map stop() throws DSViewException;

    Map upgrade(Map formerData) throws DSViewException;

    Map consolidate(Map formerData) throws DSViewException;
}
