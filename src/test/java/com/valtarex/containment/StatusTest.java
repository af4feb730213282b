/*
 * Checks the operational status that getStatusInformation reports under avctRoot for containment
 * units, always together with an avctOn power status. A rack is expected to be consistent only
 * when its data-monitored units and the appliances powering them share the rack's server OID. A
 * row looks only at the units it contains directly. Each test builds fresh units with distinct
 * names in PluginHost's shared repository.
 */
package com.valtarex.containment;

import static com.valtarex.containment.PluginHost.ADD_ON;
import static com.valtarex.containment.PluginHost.link;
import static com.valtarex.containment.PluginHost.unit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class StatusTest
{
    /**
     * A rack whose monitored unit is controlled by an appliance (found up its power link).
     */
    private static Map rack(String name, long applianceServer) throws Exception
    {
        Map rack = unit("rack " + name, "contGenericRack", 1, "avctCategoryController",
                        "avctCategoryRack");
        Map server = unit("server " + name, "server", 1, "avctCategoryTargetDevice");
        link("avctContainment", rack, server);
        // The same server is both contained and data-monitored.
        link("avctDataMonitoring", rack, server);
        // The appliance's server OID is the only value that changes between racks; a value of 1
        // matches the rack and its server.
        link("avctPower", unit("appliance " + name, "appliance", applianceServer,
                               "avctCategoryAppliance"), server);
        return rack;
    }

    private static Object status(Map unit) throws Exception
    {
        Map root = (Map) ADD_ON.getFaultManagementInterface().getStatusInformation(unit)
                .get("avctRoot");
        assertEquals("avctOn", root.get("AvctPowerStatus"));
        return root.get("AvctOperationalStatus");
    }

    @Test
    public void rackIsConsistentOnlyWhenItsMonitoredUnitsAndTheirControllersShareItsServer()
            throws Exception
    {
        assertEquals("avctResponding", status(rack("A", 1)));
        // An appliance on server 2 against a rack on server 1 gives a consistency error.
        assertEquals("avctConsistencyError", status(rack("B", 2)));
    }

    @Test
    public void rowChecksItsDirectChildren() throws Exception
    {
        Map row = unit("row C", "contRow", 1, "avctCategoryController", "avctCategoryRackRow");
        // Rack C is itself inconsistent because its appliance is on server 2, yet the row still
        // responds, so the row does not check below its direct children.
        link("avctContainment", row, rack("C", 2));
        assertEquals("avctResponding", status(row));
        // Rack D is on server 2 while the row is on server 1, and the row check catches this.
        link("avctContainment", row, unit("rack D", "contGenericRack", 2, "avctCategoryRack"));
        assertEquals("avctConsistencyError", status(row));
    }

    @Test
    public void otherUnitsRespondAndNonUnitsGiveNothing() throws Exception
    {
        assertEquals("avctResponding",
                     status(unit("company E", "contCompany", 2, "avctCategoryCompany")));
        Map connection = new HashMap();
        connection.put("AvctClassification", "avctConnection");
        // A connection gets an empty map with no avctRoot.
        assertTrue(ADD_ON.getFaultManagementInterface().getStatusInformation(connection)
                   .isEmpty());
    }
}
