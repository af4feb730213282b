/*
 * Stand-in for the network-management server's plug-in API (the host that loads this plug-in),
 * written from what the plug-in calls; not the real product's code.
 */
package com.valtarex.dsview.external.nmmapi;

import java.util.List;
import java.util.Map;

public interface ConfigManagementInterface
{
    List discovery(Map entity, Map discoveryInfo) throws DSViewException;

    List discoveryByRange(Map startingRangeInfo, Map discoveryInfo) throws DSViewException;

    Map getIndicators(Map unit) throws DSViewException;

    Map pushNames(Map container, Map idName) throws DSViewException;

    Map enroll(Map container, Map enrollMap) throws DSViewException;

    void deenroll(Map container) throws DSViewException;

    Map pullFile(Map source, Map target, Map properties) throws DSViewException;

    Map pushFile(Map source, Map target, Map properties) throws DSViewException;

    void migrate(Map unit, Map properties) throws DSViewException;

    Map getData(Map container, Map protocolPorts, List pollIds) throws DSViewException;

    Map getExtendedData(Map container, Map protocolPort, Map pollId) throws DSViewException;
}
