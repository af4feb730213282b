/*
 * Checks, on the add-on that PluginHost sets up and starts, that the dialup and fault callbacks
 * either have no visible effect or return empty results, and that both trap-configuration calls
 * throw UnsupportedOperationException.
 */
package com.valtarex.containment;

import static com.valtarex.containment.PluginHost.ADD_ON;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valtarex.dsview.external.nmmapi.DialupManagementInterface;
import com.valtarex.dsview.external.nmmapi.FaultManagementInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class CallbacksTest
{
    @Test
    public void dialupCallbacksOnlyReportAndTheNetworkIsUp() throws Exception
    {
        DialupManagementInterface dialup = ADD_ON.getDialupManagementInterface();
        Map map = new HashMap();
        // One empty map serves as every argument, because these calls only have to return without
        // throwing.
        dialup.disconnectModemSession(map, map, map);
        dialup.dialRequestComplete(map, map, map);
        dialup.dialbackNumberChanged(map, new ArrayList());
        // isNetworkUp is expected to answer true even when the description it gets is empty.
        assertTrue(dialup.isNetworkUp(map));
    }

    @Test
    public void faultSessionsAreEmptyAndTrapConfigurationIsUnsupported() throws Exception
    {
        FaultManagementInterface fault = ADD_ON.getFaultManagementInterface();
        Map unit = new HashMap();
        unit.put("AvctClassification", "avctUnit");
        assertTrue(fault.getSessionInformation(unit, new HashMap()).isEmpty());
        assertTrue(fault.getStatusInformation(unit, new ArrayList()).isEmpty());
        fault.disconnectSession(unit, unit, unit);
        // Each unsupported call has its own try block, so the second call still runs after the
        // first throws; fail runs only when no exception is raised.
        try
        {
            fault.getConfigurableTraps(unit);
            fail("getConfigurableTraps");
        }
        catch (UnsupportedOperationException expected)
        {
        }
        try
        {
            fault.configureTraps(unit, new ArrayList());
            fail("configureTraps");
        }
        catch (UnsupportedOperationException expected)
        {
        }
    }
}
