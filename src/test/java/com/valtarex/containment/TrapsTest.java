/*
 * Delivers SNMP traps through PluginHost's notification service and reads the resulting events
 * back from the shared repository. The known specific id 24 is expected to become
 * avctUserLoggedIn, carrying the bindings as arguments, the unit the trap came from and the
 * specific id. An id without a named event keeps a dsrEvent name built from the id.
 */
package com.valtarex.containment;

import static com.valtarex.containment.PluginHost.DSVIEW;
import static com.valtarex.containment.PluginHost.find;
import static com.valtarex.containment.PluginHost.unit;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class TrapsTest
{
    private static Map trap(Map unit, int specificId, Map varBindings)
    {
        Map trap = new HashMap();
        trap.put("AvctUnit", unit);
        trap.put("AvctSpecificId", specificId);
        trap.put("AvctSnmpVarBindings", varBindings);
        // The timestamp and generic id are set, but no assertion reads them.
        trap.put("AvctTimeStamp", 1000L);
        trap.put("AvctGenericId", 6);
        return trap;
    }

    @Test
    public void knownTrapBecomesItsEventWithTheBindingsAsArguments() throws Exception
    {
        Map unit = unit("switch A", "switch", 1, "avctCategoryAppliance");
        // A LinkedHashMap keeps the binding order, which the expected argument array follows.
        Map bindings = new LinkedHashMap();
        bindings.put("user", "alice");
        bindings.put("port", "console");
        DSVIEW.getNotificationService().deliver(trap(unit, 24, bindings));

        List<Map> events = find("avctEvent", "AvctEventName", "avctUserLoggedIn");
        assertEquals(1, events.size());
        assertArrayEquals(new String[] { "alice", "console" },
                          (String[]) events.get(0).get("AvctEventArgs"));
        assertEquals("switch A", ((Map) events.get(0).get("AvctEventUnit")).get("AvctName"));
        assertEquals(24, events.get(0).get("AvctSpecificId"));
    }

    @Test
    public void unknownTrapKeepsItsNameAndNoBindingsGiveNoArguments() throws Exception
    {
        DSVIEW.getNotificationService().deliver(trap(unit("switch B", "switch", 1), 8, null));

        List<Map> events = find("avctEvent", "AvctEventName", "dsrEvent8");
        assertEquals(1, events.size());
        // With null bindings the event has no AvctEventArgs key at all, rather than an empty
        // array.
        assertFalse(events.get(0).containsKey("AvctEventArgs"));
    }
}
