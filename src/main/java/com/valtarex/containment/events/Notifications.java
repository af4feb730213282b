/*
 * Registers one listener for SNMP trap notifications with the notification service and keeps the
 * filter id it returns. The stored id means registration happens at most once and can be undone
 * later. registerListeners stores the event prefix before registering. unregisterListeners removes
 * the registration and clears the id, so a later registerListeners call registers again.
 */
package com.valtarex.containment.events;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.external.nmmapi.DSViewInterface;
import com.valtarex.dsview.external.nmmapi.DSViewListener;

import java.util.HashMap;
import java.util.Map;

public class Notifications {
    private DSViewInterface m_dsviewInterface;

    /**
     * Filter id returned for the trap listener. Null means no listener is registered, and both the
     * register and unregister methods use it as their guard.
     */
    private String m_szSnmpTrapsFilterId;

    private String m_szSyslogFilterId;

    private String m_szServerPropertiesFilterId;

    private String m_szEvent,m_szUnitType;

    public Notifications(DSViewInterface dsviewInterface) {
        m_dsviewInterface = dsviewInterface;
    }

    public void registerListeners(String szEvent, String szUnitType) throws DSViewException {
        // The prefix must be stored before registering, because the listener is built from it. A
        // later call with another prefix leaves the existing listener in place, since the id is
        // already set.
        m_szEvent = szEvent;
        m_szUnitType = szUnitType;
        registerNotificationsSnmpTraps();
    }

    public void unregisterListeners() throws DSViewException {
        unregisterNotificationsSnmpTraps();
    }

    private void registerNotificationsSnmpTraps() throws DSViewException {
        if (m_szSnmpTrapsFilterId == null) {
            DSViewListener listener = new TrapNotificationListener(m_szEvent, m_dsviewInterface);
            Map registrationMap = new HashMap();
            registrationMap.put("AvctClassification", "avctSnmpTrapFilter");
            // The filter matches notifications classified as SNMP traps. If register throws, the
            // id stays null and the next call tries again.
            m_szSnmpTrapsFilterId = m_dsviewInterface.getNotificationService().register(registrationMap, listener);
        }
    }

    private void unregisterNotificationsSnmpTraps() throws DSViewException {
        if (m_szSnmpTrapsFilterId != null) {
            m_dsviewInterface.getNotificationService().unregister(m_szSnmpTrapsFilterId);
            // Clearing the id lets registerListeners attach a fresh listener later.
            m_szSnmpTrapsFilterId = null;
        }
    }

    public void registerNotificationsSyslog() throws DSViewException {
        if (m_szSyslogFilterId == null) {
            // TODO: needs to be done
        }
    }

    public void unregisterNotificationsSyslog() throws DSViewException {
        if (m_szSyslogFilterId != null) {
            // TODO: needs to be done
        }
    }

    public void registerNotificationsServerProperties() throws DSViewException {
        if (m_szServerPropertiesFilterId == null) {
            // TODO: needs to be done
        }
    }

    public void unregisterNotificationsServerChanges() throws DSViewException {
        if (m_szServerPropertiesFilterId != null) {
            // The server-properties filter id is dropped only after unregister returns. If
            // unregister throws, the id is kept for a retry.
            m_dsviewInterface.getNotificationService().unregister(m_szServerPropertiesFilterId);
            m_szServerPropertiesFilterId = null;
        }
    }
}
