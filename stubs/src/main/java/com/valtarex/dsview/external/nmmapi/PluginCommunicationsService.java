/*
 * Stand-in for the network-management server's plug-in API (the host that loads this plug-in),
 * written from what the plug-in calls; not the real product's code.
 */
package com.valtarex.dsview.external.nmmapi;

import java.util.Map;

/**
 * Asynchronous requests to the controllers; each answer reaches the registered listeners.
 */
public interface PluginCommunicationsService
{
    void register(PluginCommunicationsListener listener);

    void unregister(PluginCommunicationsListener listener);

    void isOperationSupportedByElement(Object context, Object requestObj, Map controller,
                                       Map entity, String operation);

    void performOperationWithStatus(Object context, Object requestObj, Map controller, Map entity,
                                    Map info, String operation);
}
