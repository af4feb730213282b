/*
 * Stand-in for the network-management server that loads this plug-in: a small in-memory host that
 * lets the plug-in's code run, written from what the plug-in calls; not the real product.
 */
package com.valtarex.dsview.standin;

import com.valtarex.dsview.external.nmmapi.DSViewListener;
import com.valtarex.dsview.external.nmmapi.NotificationService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The host's notification service: listeners registered with a filter, by id.
 */
public class StandInNotifications implements NotificationService
{
    private final Map<String, Map> m_filters = new LinkedHashMap<String, Map>();
    private final Map<String, DSViewListener> m_listeners =
            new LinkedHashMap<String, DSViewListener>();
    private int m_nextId = 1;

    public String register(Map filter, DSViewListener listener)
    {
        String id = "filter" + m_nextId++;
        m_filters.put(id, filter);
        m_listeners.put(id, listener);
        return id;
    }

    public void unregister(String id)
    {
        m_filters.remove(id);
        m_listeners.remove(id);
    }

    /**
     * Host side: hands an SNMP trap to each listener registered for traps.
     */
    public void deliver(Map notification)
    {
        for (String id : new ArrayList<String>(m_listeners.keySet()))
        {
            if ("avctSnmpTrapFilter".equals(m_filters.get(id).get("AvctClassification")))
            {
                m_listeners.get(id).notification(notification);
            }
        }
    }
}
