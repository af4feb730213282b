/*
 * Turns SNMP trap bindings into event argument strings; a null map gives an empty array rather
 * than null, as the interface requires.
 */
package com.valtarex.containment.events;

import java.util.Map;

/**
 * One argument per variable binding, its value as text, in the bindings' order.
 */
public class DsrEventHandler implements EventHandlerInterface {

    public String[] getArgsFromTraps(Integer specificId, Map varBindings) {
        if (varBindings == null) {
            return new String[0];
        }
        String[] args = new String[varBindings.size()];
        int i = 0;
        for (Object value : varBindings.values()) {
            // String.valueOf turns a null binding value into the text null instead of throwing.
            args[i++] = String.valueOf(value);
        }
        return args;
    }
}
