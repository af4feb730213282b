/*
 * Tracks whether the plugin is running and drives its start and stop. `start` registers event
 * listeners through a lazily created `Notifications`, marks the plugin active, opens a log named
 * from the nmm.id resource, and starts the shared `OperationService`. `stop` reverses the listener
 * and service steps and marks it inactive. Each call that reports status returns a new map with
 * the current status under AvctNmmOperationalStatus.
 */
package com.valtarex.containment;

import com.valtarex.containment.events.Notifications;
import com.valtarex.containment.utils.OperationService;
import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.external.nmmapi.NmmManagementInterface;
import com.valtarex.lib.debug.Trace;

import java.util.HashMap;
import java.util.Map;

public class containmentPluginManagementInterface implements NmmManagementInterface,DSViewConstantsInterface
{
    private containmentPlugAddOn m_addOnIface;
    /**
     * Only two values appear: avctNmmInactive at first, after stop and after upgrade, and
     * avctNmmActive after a successful start.
     */
    private String m_status = "avctNmmInactive";
    private Notifications notifications = null;

    public containmentPluginManagementInterface(containmentPlugAddOn addOnIface)
    {
        m_addOnIface = addOnIface;
    }


    public Map getOperationalStatus()
    throws DSViewException
    {
        HashMap map = new HashMap();
        map.put("AvctNmmOperationalStatus", m_status);
        return map;
    }


    /**
     * Needs the DSView interface, otherwise it throws before changing status. The notifications
     * object is created once and reused on later starts. A DSViewException from listener
     * registration is passed on, and the status stays as it was.
     */
    public Map start()
    throws DSViewException
    {
        if(m_addOnIface.getDSViewInterface() == null)
            throw new DSViewException("Unable to start, NMM not properly setup.  No DSView Interface");
        
        if(notifications == null)
        {
            notifications = new Notifications(m_addOnIface.getDSViewInterface());
        }
        // Runs on every start, including repeated starts on the reused object.
        notifications.registerListeners("dsrEvent", "unitType");

        m_status = "avctNmmActive";
        
        HashMap map = new HashMap();
        map.put("AvctNmmOperationalStatus", m_status);

        // Without an nmm.id resource, the log falls back to dsrPlugin.log; otherwise a resource of
        // "x" gives x.log.
        String pluginName = m_addOnIface.getDSViewInterface().getUtilityService().getResource("nmm.id");
            if(pluginName == null)
        {
               Trace.startLogging("dsrPlugin.log", null);
        } 
        else {
                    Trace.startLogging(pluginName + ".log", null);
               }

        OperationService.getInstance().start();

        return map;
    }


    /**
     * Needs an earlier successful start, because notifications is null until then and the first
     * line would throw.
     */
    public Map stop()
    throws DSViewException
    {
        notifications.unregisterListeners();
        OperationService.getInstance().stop();
        m_status = "avctNmmInactive";
        HashMap map = new HashMap();
        map.put("AvctNmmOperationalStatus", m_status);
        return map;
    }


    /**
     * Upgrading ignores the former data and only resets the status to inactive, without
     * unregistering listeners or stopping the service.
     */
    public Map upgrade(Map formerData)
    throws DSViewException
    {

        m_status = "avctNmmInactive";
        HashMap map = new HashMap();
        map.put("AvctNmmOperationalStatus", m_status);
        return map;
    }


    /**
     * Consolidation returns a new empty map and leaves the status unchanged.
     */
    public Map consolidate(Map formerData)
    throws DSViewException
    {
        HashMap map = new HashMap();
        return map;
    }

}
