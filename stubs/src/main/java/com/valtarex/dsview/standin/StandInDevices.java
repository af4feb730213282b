/*
 * Stand-in for the network-management server that loads this plug-in: a small in-memory host that
 * lets the plug-in's code run, written from what the plug-in calls; not the real product.
 */
package com.valtarex.dsview.standin;

import com.valtarex.dsview.external.nmmapi.PluginCommunicationsListener;
import com.valtarex.dsview.external.nmmapi.PluginCommunicationsService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Plays the controllers (appliances) that the plug-in talks to. Each answer goes to every
 * registered listener, within the call.
 */
public class StandInDevices implements PluginCommunicationsService
{
    private final List<PluginCommunicationsListener> m_listeners =
            new ArrayList<PluginCommunicationsListener>();
    private final Map<Long, Set<String>> m_supported = new HashMap<Long, Set<String>>();
    private final List<String> m_log = new ArrayList<String>();
    private final Map<Long, String> m_powerStates = new HashMap<Long, String>();

    public void register(PluginCommunicationsListener listener)
    {
        m_listeners.add(listener);
    }

    public void unregister(PluginCommunicationsListener listener)
    {
        m_listeners.remove(listener);
    }

    public void isOperationSupportedByElement(Object context, Object requestObj, Map controller,
                                              Map entity, String operation)
    {
        answer(requestObj, isSupported(controller, operation));
    }

    /**
     * A controller that supports the operation does it: it is logged and the entity's power
     * state follows it.
     */
    public void performOperationWithStatus(Object context, Object requestObj, Map controller,
                                           Map entity, Map info, String operation)
    {
        boolean supported = isSupported(controller, operation);
        if (supported)
        {
            Long entityOid = (Long) entity.get("AvctOid");
            m_log.add(controller.get("AvctOid") + " " + entityOid + " " + operation);
            if (operation.endsWith("PowerOn"))
            {
                m_powerStates.put(entityOid, "on");
            }
            else if (operation.endsWith("PowerOff"))
            {
                m_powerStates.put(entityOid, "off");
            }
        }
        answer(requestObj, supported);
    }

    /**
     * Host side: the controller with this OID can do the operation.
     */
    public void supports(Long controllerOid, String operation)
    {
        if (!m_supported.containsKey(controllerOid))
        {
            m_supported.put(controllerOid, new HashSet<String>());
        }
        m_supported.get(controllerOid).add(operation);
    }

    /**
     * Host side: the operations done, each as "controllerOid entityOid operation", in order.
     */
    public List<String> getLog()
    {
        return m_log;
    }

    /**
     * Host side: "on" or "off" after a power operation on the entity, else null.
     */
    public String getPowerState(Long entityOid)
    {
        return m_powerStates.get(entityOid);
    }

    public List<PluginCommunicationsListener> getListeners()
    {
        return m_listeners;
    }

    private boolean isSupported(Map controller, String operation)
    {
        Set<String> operations = m_supported.get(controller.get("AvctOid"));
        return operations != null && operations.contains(operation);
    }

    private void answer(Object requestObj, boolean success)
    {
        String status = success ? "avctSuccess" : "avctFailure";
        Map data = new HashMap();
        data.put("AvctStatus", status);
        for (PluginCommunicationsListener listener
                : new ArrayList<PluginCommunicationsListener>(m_listeners))
        {
            listener.response(requestObj, status, data);
        }
    }
}
