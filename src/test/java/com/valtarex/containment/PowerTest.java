/*
 * Tests power operations on PDUs reached from appliances by avctPower links, and on racks that
 * hold such PDUs by avctContainment links. StandInDevices records which operations each appliance
 * supports. It logs each device call as appliance OID, target OID and operation, and the tests
 * read that log back after clearing it. The cases cover the order of a rack power cycle, the
 * mapping of named PDU types to genericPdu operations, support checks across several controllers,
 * unknown operations being ignored, and the failure when a PDU has no controller able to carry out
 * the operation.
 */
package com.valtarex.containment;

import static com.valtarex.containment.PluginHost.ADD_ON;
import static com.valtarex.containment.PluginHost.DSVIEW;
import static com.valtarex.containment.PluginHost.link;
import static com.valtarex.containment.PluginHost.unit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.external.nmmapi.OperationInterface;
import com.valtarex.dsview.standin.StandInDevices;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class PowerTest
{
    /**
     * This is the device service of PluginHost's shared host, and its log is shared too, so each
     * test clears it just before the operation it checks.
     */
    private static final StandInDevices DEVICES = DSVIEW.getPluginCommunicationsService();

    private static Map appliance(String name, String... operations) throws Exception
    {
        Map appliance = unit(name, "appliance", 1, "avctCategoryAppliance");
        for (String operation : operations)
        {
            // Registers each listed operation as supported for this appliance's OID.
            DEVICES.supports((Long) appliance.get("AvctOid"), operation);
        }
        return appliance;
    }

    private static Map pdu(String name, String type, Map controller) throws Exception
    {
        // Every PDU here is a cascade device powered by the given controller through an avctPower
        // link.
        Map pdu = unit(name, type, 1, "avctCategoryCascadeDevice", "avctCategoryPdu");
        link("avctPower", controller, pdu);
        return pdu;
    }

    @Test
    public void rackCycleSwitchesEveryUnitOffBeforeAnyOn() throws Exception
    {
        Map appliance = appliance("appliance A", "avctPowerOff", "avctPowerOn");
        Map rack = unit("rack A", "contGenericRack", 1, "avctCategoryController",
                        "avctCategoryRack");
        Map first = pdu("pdu A1", "genericPdu", appliance);
        Map second = pdu("pdu A2", "genericPdu", appliance);
        link("avctContainment", rack, first);
        link("avctContainment", rack, second);
        // Clears entries left by earlier tests, so the log holds only this cycle's calls.
        DEVICES.getLog().clear();

        ADD_ON.getOperationInterface().performOperation(appliance, rack, "powerCycle");

        List<String> log = DEVICES.getLog();
        // Two PDUs, each switched off and then on, give four calls.
        assertEquals(4, log.size());
        Object a = appliance.get("AvctOid");
        Object p1 = first.get("AvctOid");
        Object p2 = second.get("AvctOid");
        // Sets compare each half of the log without checking the order inside it; only the split
        // of all offs before all ons is checked.
        assertEquals(new HashSet(Arrays.asList(a + " " + p1 + " avctPowerOff",
                                               a + " " + p2 + " avctPowerOff")),
                     new HashSet(log.subList(0, 2)));
        assertEquals(new HashSet(Arrays.asList(a + " " + p1 + " avctPowerOn",
                                               a + " " + p2 + " avctPowerOn")),
                     new HashSet(log.subList(2, 4)));
        // The cycle is expected to leave the PDU on.
        assertEquals("on", DEVICES.getPowerState((Long) p2));
    }

    @Test
    public void namedPduTypesGetGenericPduOperations() throws Exception
    {
        Map appliance = appliance("appliance B", "genericPduPowerOff");
        // The appliance supports only genericPduPowerOff, so the logged call shows the named PDU
        // type mapped to that generic operation.
        Map pdu = pdu("pdu B", "ServerTechSentry4PDU", appliance);
        DEVICES.getLog().clear();

        ADD_ON.getOperationInterface().performOperation(appliance, pdu, "powerOff");

        assertEquals(Arrays.asList(appliance.get("AvctOid") + " " + pdu.get("AvctOid")
                                   + " genericPduPowerOff"), DEVICES.getLog());
        assertEquals("off", DEVICES.getPowerState((Long) pdu.get("AvctOid")));
    }

    @Test
    public void cascadeDeviceSupportsWhatOneOfItsControllersSupports() throws Exception
    {
        Map pdu = pdu("pdu C", "genericPdu", appliance("appliance C1"));
        // Appliance C1 supports nothing and C2 supports avctPowerOff, so powerOff is supported
        // through C2, while no controller supports powerOn.
        link("avctPower", appliance("appliance C2", "avctPowerOff"), pdu);
        OperationInterface operations = ADD_ON.getOperationInterface();
        assertTrue(operations.isOperationSupportedByElement("powerOff", pdu));
        assertFalse(operations.isOperationSupportedByElement("powerOn", pdu));
    }

    @Test
    public void unknownOperationIsRefused() throws Exception
    {
        Map appliance = appliance("appliance D", "avctReboot");
        Map rack = unit("rack D", "contGenericRack", 1, "avctCategoryRack");
        link("avctContainment", rack, pdu("pdu D", "genericPdu", appliance));
        OperationInterface operations = ADD_ON.getOperationInterface();
        // powerOn is expected to be supported on the rack even though its appliance lists only
        // avctReboot, while avctReboot itself is refused.
        assertTrue(operations.isOperationSupportedByElement("powerOn", rack));
        assertTrue(operations.isOperationSupportedByElement("avctDelete", rack));
        assertFalse(operations.isOperationSupportedByElement("avctReboot", rack));
        DEVICES.getLog().clear();
        operations.performOperation(appliance, rack, "avctReboot");
        // The unsupported operation is expected to make no device call and to throw no exception.
        assertTrue(DEVICES.getLog().isEmpty());
    }

    @Test
    public void aFailedPowerOperationIsReported() throws Exception
    {
        Map appliance = appliance("appliance F", "avctPowerOn");
        // Appliance F0 supports nothing, so pdu F1 has no controller that can power it on.
        Map unpowered = pdu("pdu F1", "genericPdu", appliance("appliance F0"));
        Map rack = unit("rack F", "contGenericRack", 1, "avctCategoryRack");
        link("avctContainment", rack, unpowered);
        link("avctContainment", rack, pdu("pdu F2", "genericPdu", appliance));
        // Both the lone PDU and the rack holding it must throw; the rack fails even though pdu F2
        // can be powered on.
        for (Map target : Arrays.asList(unpowered, rack))
        {
            try
            {
                ADD_ON.getOperationInterface().performOperation(appliance, target, "powerOn");
                fail("powerOn of " + target.get("AvctName"));
            }
            catch (DSViewException expected)
            {
            }
        }
    }
}
