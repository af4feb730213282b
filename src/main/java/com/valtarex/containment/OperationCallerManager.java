package com.valtarex.containment;

import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.external.nmmapi.PluginCommunicationsListener;
import com.valtarex.dsview.external.nmmapi.PluginCommunicationsService;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Matches asynchronous replies to waiting callers by request object. init() registers it as the
 * communications listener.
 */
public class OperationCallerManager
implements PluginCommunicationsListener, DSViewConstantsInterface
{
    private PluginCommunicationsService m_commService = null;

    private Map<Object, CallResponse> m_responseMap;

    private int m_waitTime;

    public OperationCallerManager()
    {
        // If the service lookup fails, init() is skipped, leaving the response map null and
        // nothing registered.
        try {
            m_commService = containmentPlugAddOn.getDSViewInterface()
                    .getPluginCommunicationsService();
            init();
        } catch (DSViewException e) {
            e.printStackTrace();
        }
    }

    public OperationCaller createOperationCaller()
    {
        return new OperationCaller(this);
    }

    public void response(Object requestObj, String status, Map respData)
    {
        CallResponse callResponse = m_responseMap.get(requestObj);
        // Only the first reply for a request is kept. Later or unknown replies are dropped. The
        // data is set first, so a caller that sees the status sees the data too.
        if (callResponse != null && callResponse.status == null) {
            callResponse.data = respData;
            callResponse.status = status;
        }
    }

    static Map<String, Object> createResponseMap()
    {
        Map<String, Object> respMap = new HashMap<String, Object>();
        respMap.put("AvctStatus", "avctFailure");
        return respMap;
    }

    static Object createRequestObject()
    {
        // A random UUID keys each call so every request gets its own slot in the response map.
        return UUID.randomUUID();
    }

    /**
     * Polls every 100 ms, up to m_waitTime times; the default of 10 gives about one second.
     * Removes and returns the filled response, or removes the slot and returns null on timeout.
     */
    CallResponse waitForResponse(Object requestObj)
    {
        for (int i = 0; i < m_waitTime; i++) {
            CallResponse response = m_responseMap.get(requestObj);
            if (response != null && response.status != null) {
                return m_responseMap.remove(requestObj);
            }
            try {
                Thread.sleep(100);
            } catch (Exception ex) {
                Thread.currentThread().interrupt();
            }
        }
        m_responseMap.remove(requestObj);
        return null;
    }

    public void init()
    {
        m_responseMap = Collections.synchronizedMap(new HashMap<Object, CallResponse>());
        setWaitTime(10);
        m_commService.register(this);
    }

    public void setCommService(PluginCommunicationsService service)
    {
        m_commService = service;
    }

    PluginCommunicationsService getCommService()
    {
        return m_commService;
    }

    Map<Object, CallResponse> getResponseMap()
    {
        return m_responseMap;
    }

    public void setWaitTime(int time)
    {
        m_waitTime = time;
    }
}
