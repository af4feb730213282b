/*
 * Takes one add-on instance through setup, start, stop and restart on its own StandInDSView, kept
 * apart from PluginHost's. It checks that setup needs the host under dsviewInterface. It checks
 * that start registers OperationService's single instance as a listener and lets delivered traps
 * become events, and that stop removes that listener so later traps are dropped. Upgrade is
 * expected to leave the add-on inactive.
 */
package com.valtarex.containment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valtarex.containment.utils.OperationService;
import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.external.nmmapi.NmmManagementInterface;
import com.valtarex.dsview.standin.StandInDSView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ManagementLifeCycleTest
{
    @Test
    public void setupStartAndStop() throws Exception
    {
        StandInDSView dsview = new StandInDSView();
        containmentPlugAddOn addOn = new containmentPlugAddOn();
        // setup must refuse a map without dsviewInterface before the real setup below runs.
        try
        {
            addOn.setup(new HashMap());
            fail("setup without dsviewInterface");
        }
        catch (DSViewException expected)
        {
        }
        Map setupMap = new HashMap();
        setupMap.put("dsviewInterface", dsview);
        addOn.setup(setupMap);
        NmmManagementInterface management = addOn.getNmmManagementInterface();
        assertEquals("avctNmmInactive", status(management.getOperationalStatus()));

        assertEquals("avctNmmActive", status(management.start()));
        assertTrue(dsview.getPluginCommunicationsService().getListeners()
                .contains(OperationService.getInstance()));
        dsview.getNotificationService().deliver(trap());
        // Exactly one dsrEvent8 event stands for the single trap delivered while the add-on was
        // started.
        assertEquals(1, events(dsview).size());

        assertEquals("avctNmmInactive", status(management.stop()));
        assertFalse(dsview.getPluginCommunicationsService().getListeners()
                .contains(OperationService.getInstance()));
        dsview.getNotificationService().deliver(trap());
        // The count stays at one because the trap delivered after stop produced no event.
        assertEquals(1, events(dsview).size());

        // Restarting first means the inactive status after upgrade comes from upgrade itself and
        // not from the earlier stop.
        management.start();
        assertEquals("avctNmmInactive", status(management.upgrade(new HashMap())));
        assertEquals("avctNmmInactive", status(management.getOperationalStatus()));
        assertTrue(management.consolidate(new HashMap()).isEmpty());
    }

    private static Object status(Map map)
    {
        return map.get("AvctNmmOperationalStatus");
    }

    private static Map trap()
    {
        Map trap = new HashMap();
        // Id 8 has no named event, so the event is expected under dsrEvent followed by this id,
        // which is the name that events queries.
        trap.put("AvctSpecificId", 8);
        return trap;
    }

    private static List events(StandInDSView dsview) throws DSViewException
    {
        Map attributes = new HashMap();
        attributes.put("AvctEventName", "dsrEvent8");
        Map query = new HashMap();
        query.put("AvctClassification", "avctQueryFilter");
        query.put("AvctQueryClassification", "avctEvent");
        query.put("AvctQueryAttributes", attributes);
        // This queries this test's own repository and not PluginHost's, so its event counts are
        // not shared with other tests.
        return dsview.getRepositoryService().getElements(query);
    }
}
