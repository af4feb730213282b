/*
 * Turns SNMP trap notifications into event elements stored in the repository. Each incoming map
 * gives its unit, specific id, var bindings, timestamp, enterprise id and generic id. A
 * DsrEventHandler extracts string arguments from the var bindings. The event name is the
 * listener's prefix joined with the specific id, swapped for a shared name from builtInEvents when
 * that key exists. The built event map is added through the repository service, and a failed add
 * is swallowed, so the callback never throws it.
 */
package com.valtarex.containment.events;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.external.nmmapi.DSViewInterface;
import com.valtarex.dsview.external.nmmapi.DSViewListener;

import java.util.HashMap;
import java.util.Map;

public class TrapNotificationListener implements DSViewListener {
    private DSViewInterface m_dsviewInterface;

    /**
     * Prefix joined to each trap's specific id to form the event name. Notifications passes its
     * stored event prefix here.
     */
    private String m_szName;

    public TrapNotificationListener(String szName, DSViewInterface dsviewInterface) {
	m_szName = szName;
	m_dsviewInterface = dsviewInterface;
    }

    /**
     * Static table from prefixed trap names to shared event names, filled once at class load and
     * read by every listener. Several keys share a value: dsrEvent3, dsrEvent6, dsrEvent46 and
     * dsrEvent49 all map to avctApplianceSessionStoppedUnit. Every key starts with dsrEvent, so a
     * lookup can only hit when the prefix is exactly that.
     */
    static HashMap builtInEvents; 

    static
    {
        builtInEvents = new HashMap();
        builtInEvents.put("dsrEvent1","avctCommandIssued");
        builtInEvents.put("dsrEvent2","avctApplianceSessionStarted");
        builtInEvents.put("dsrEvent3","avctApplianceSessionStoppedUnit");
        builtInEvents.put("dsrEvent4","avctApplianceSessionTerminated");
        builtInEvents.put("dsrEvent5","avctApplianceSessionStarted");
        builtInEvents.put("dsrEvent6","avctApplianceSessionStoppedUnit");
        builtInEvents.put("dsrEvent7","avctApplianceSessionTerminated");
        builtInEvents.put("dsrEvent9","avctComponentAdded");
        builtInEvents.put("dsrEvent10","avctComponentRemoved");
        builtInEvents.put("dsrEvent13","avctConfigurationChange");
        builtInEvents.put("dsrEvent14","avctChangeOfState");
        builtInEvents.put("dsrEvent15","avctUpgradeStarted");
        builtInEvents.put("dsrEvent16","avctUpgradeResult");
        builtInEvents.put("dsrEvent17","avctUpgradeStarted");
        builtInEvents.put("dsrEvent18","avctUpgradeResult");
        builtInEvents.put("dsrEvent19","avctComponentRestarted");
        builtInEvents.put("dsrEvent20","avctAuthenticationFailure");
        builtInEvents.put("dsrEvent21","avctConfigurationChange");
        builtInEvents.put("dsrEvent22","avctConfigurationChange");
        builtInEvents.put("dsrEvent23","avctConfigurationChange");
        builtInEvents.put("dsrEvent24","avctUserLoggedIn");
        builtInEvents.put("dsrEvent25","avctUserLoggedOut");
        builtInEvents.put("dsrEvent26","avctConfigurationChange");
        builtInEvents.put("dsrEvent27","avctConfigurationChange");
        builtInEvents.put("dsrEvent28","avctConfigurationChange");
        builtInEvents.put("dsrEvent29","avctConfigurationChange");
        builtInEvents.put("dsrEvent30","avctConfigurationChange");
        builtInEvents.put("dsrEvent31","avctComponentAdded");
        builtInEvents.put("dsrEvent32","avctComponentRemoved");
        builtInEvents.put("dsrEvent33","avctChangeOfState");
        builtInEvents.put("dsrEvent34","avctChangeOfState");
        builtInEvents.put("dsrEvent35","avctAuthenticationFailure");
        builtInEvents.put("dsrEvent36","avctCommandIssued");
        builtInEvents.put("dsrEvent37","avctCommandIssued");
        builtInEvents.put("dsrEvent38","avctCommandIssued");
        builtInEvents.put("dsrEvent39","avctIncorrectStateDetected");
        builtInEvents.put("dsrEvent40","avctIncorrectStateDetected");
        builtInEvents.put("dsrEvent41","avctThresholdExceeded");
        builtInEvents.put("dsrEvent42","avctThresholdExceeded");
        builtInEvents.put("dsrEvent43","avctChangeOfState");
        builtInEvents.put("dsrEvent44","avctChangeOfState");
        builtInEvents.put("dsrEvent45","avctApplianceSessionStarted");
        builtInEvents.put("dsrEvent46","avctApplianceSessionStoppedUnit");
        builtInEvents.put("dsrEvent47","avctApplianceSessionTerminated");
        builtInEvents.put("dsrEvent48","avctApplianceSessionStarted");
        builtInEvents.put("dsrEvent49","avctApplianceSessionStoppedUnit");
        builtInEvents.put("dsrEvent50","avctApplianceSessionTerminated");
        builtInEvents.put("dsrEvent51","avctConfigurationChange");
        builtInEvents.put("dsrEvent52","avctConfigurationChange");
        builtInEvents.put("dsrEvent53","avctThresholdExceeded");
        builtInEvents.put("dsrEvent54","avctThresholdExceeded");
        builtInEvents.put("dsrEvent55","avctConfigurationChange");
        builtInEvents.put("dsrEvent56","avctConfigurationChange");
        builtInEvents.put("dsrEvent57","avctComponentMoved");
        builtInEvents.put("dsrEvent58","avctCommandIssued");
        builtInEvents.put("dsrEvent59","avctCommandIssued");
        builtInEvents.put("dsrEvent60","avctChangeOfState");
        builtInEvents.put("dsrEvent61","avctChangeOfState");
        builtInEvents.put("dsrEvent62","avctUpgradeStarted");
        builtInEvents.put("dsrEvent63","avctUpgradeResult");
    }

    public void notification(Map notificationMap) {

        Map unitMap = (Map) notificationMap.get("AvctUnit");
        // The casts assume these value types, and a value of another type throws
        // ClassCastException. A missing specific id leaves evtId null, and the event name then
        // ends in "null".
        Integer evtId = (Integer) notificationMap.get("AvctSpecificId");
	Map varBindings = (Map) notificationMap.get("AvctSnmpVarBindings");
        Long timeStamp = (Long) notificationMap.get("AvctTimeStamp");
        String enterpriseTrap = (String) notificationMap.get("AvctEnterpriseId");
        Integer genericId = (Integer) notificationMap.get("AvctGenericId");

        EventHandlerInterface ehi = new DsrEventHandler();

	// Arguments are parsed from the var bindings for this specific id. The result must not be
	// null, since its length is read below.
	String[] args = ehi.getArgsFromTraps(evtId, varBindings);
        // The Integer is appended as text: prefix dsrEvent with id 41 gives dsrEvent41, which the
        // table turns into avctThresholdExceeded. Id 8 has no entry, so dsrEvent8 stays as the
        // name.
        String szEventName = m_szName + evtId;

        if(builtInEvents.containsKey(szEventName))
            szEventName = (String)builtInEvents.get(szEventName);

        Map  eventMap = new HashMap();
        eventMap.put("AvctClassification", "avctEvent");
        eventMap.put("AvctEventName", szEventName);
        eventMap.put("AvctEventUnit", unitMap);
	// When the handler returns an empty array, the args key is left out of the map rather than
	// stored empty.
	if(args.length != 0)
            eventMap.put("AvctEventArgs", args);
        // Timestamp and trap identifiers are copied as they arrive. HashMap accepts null values,
        // so any of them may be null when the notification lacked the key.
        eventMap.put("AvctTimeStamp", timeStamp);
	eventMap.put("AvctEnterpriseId", enterpriseTrap);   
        eventMap.put("AvctGenericId", genericId);
        eventMap.put("AvctSpecificId", evtId);

        try {
            // A failed add is swallowed, so the event is lost without any trace output.
            m_dsviewInterface.getRepositoryService().addElement(eventMap);
        } catch (DSViewException dsviewException) {
            // Nothing to do here. If we get an exception here, it almost certainly means that the element could not be added to the repository.
        }
    }
}
