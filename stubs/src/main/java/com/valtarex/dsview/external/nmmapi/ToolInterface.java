/*
 * Stand-in for the network-management server's plug-in API (the host that loads this plug-in),
 * written from what the plug-in calls; not the real product's code.
 */
package com.valtarex.dsview.external.nmmapi;

import java.util.List;
import java.util.Map;

public interface ToolInterface
{
    boolean isToolSupported(String toolType, Map entity) throws DSViewException;

    boolean isToolSupportedByTarget(String toolType, Map user, Map target, Map properties)
            throws DSViewException;

    Map performToolSetup(Map controller, Map target, Map properties);

    List getToolList(Map appliance, Map target);
}
