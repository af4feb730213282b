/*
 * Stand-in for the network-management server that loads this plug-in: a small in-memory host that
 * lets the plug-in's code run, written from what the plug-in calls; not the real product.
 */
package com.valtarex.dsview.standin;

import com.valtarex.containment.containmentPlugAddOn;
import com.valtarex.dsview.external.nmmapi.NmmManagementInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part of starting the plug-in: set it up with the host, start it, show its status,
 * stop it.
 */
public class ExampleStart
{
    public static void main(String[] args) throws Exception
    {
        StandInDSView dsview = new StandInDSView();
        containmentPlugAddOn addOn = new containmentPlugAddOn();
        Map setupMap = new HashMap();
        setupMap.put("dsviewInterface", dsview);
        addOn.setup(setupMap);

        NmmManagementInterface management = addOn.getNmmManagementInterface();
        System.out.println("Operational status: " + management.getOperationalStatus());
        management.start();
        System.out.println("Operational status: " + management.getOperationalStatus());
        management.stop();
    }
}
