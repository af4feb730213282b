package com.valtarex.containment.events;

import java.util.Map;

/**
 * Turns an SNMP trap's variable bindings into the arguments of the event it becomes.
 */
public interface EventHandlerInterface {

    /**
     * Never returns null; no bindings give an empty array.
     */
    public String[] getArgsFromTraps(Integer specificId, Map varBindings);
}
