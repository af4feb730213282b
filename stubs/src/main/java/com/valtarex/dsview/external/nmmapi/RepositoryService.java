/*
 * Stand-in for the network-management server's plug-in API (the host that loads this plug-in),
 * written from what the plug-in calls; not the real product's code.
 */
package com.valtarex.dsview.external.nmmapi;

import java.util.List;
import java.util.Map;

public interface RepositoryService
{
    List getElements(Map query) throws DSViewException;

    Map getElement(Map query) throws DSViewException;

    void addElement(Map element) throws DSViewException;

    void updateElement(Map element) throws DSViewException;

    void updateTopology(Map unit, Map info) throws DSViewException;
}
