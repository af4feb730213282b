/*
 * Turns the communication service's asynchronous element calls into blocking calls. Each method
 * makes a fresh request key and registers an empty CallResponse under it in the manager's shared
 * response map. It then sends the request and blocks in waitForResponse until the manager's
 * listener fills that slot or the wait runs out.
 */
package com.valtarex.containment;

import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;

import java.util.Map;

public class OperationCaller
implements DSViewConstantsInterface
{
    private OperationCallerManager m_callerManager;

    /**
     * Instances come from OperationCallerManager.createOperationCaller and hold no per-call state
     * beyond the manager.
     */
    OperationCaller(OperationCallerManager callerManager)
    {
        m_callerManager = callerManager;
    }

    public boolean isOperationSupportedByController(Map controllerMap, Map entityMap,
                                                    String operation)
    {
        Object requestObj = OperationCallerManager.createRequestObject();
        CallResponse callResponse = new CallResponse();

        // This must come before the send: the manager's response method drops replies whose key
        // has no slot, so a fast reply would be lost.
        m_callerManager.getResponseMap().put(requestObj, callResponse);

        m_callerManager.getCommService().isOperationSupportedByElement(null, requestObj,
                controllerMap, entityMap, operation);

        // Null means no reply came within the manager's wait time, which is about one second by
        // default.
        CallResponse response = m_callerManager.waitForResponse(requestObj);
        if (response == null) {
            return false;
        }
        // Only the exact status avctSuccess counts; any other status, or a timeout, reads as
        // unsupported.
        if (response.status != null
                && (response.status.equals("avctSuccess"))) {
            return true;
        }
        return false;
    }

    //entityMap is the map representing an element to be interrogated (which could be a rack or a pdu)
    public Map performOperationWithStatus(Map controllerMap, Map entityMap, Map infoMap,
                                          String szOperationId)
    {
        // This starts as avctFailure, so a timeout or a non-success reply returns that failure map
        // unchanged.
        Map<String, Object> respData = OperationCallerManager.createResponseMap();

        Object requestObj = OperationCallerManager.createRequestObject();
        CallResponse callResponse = new CallResponse();

        m_callerManager.getResponseMap().put(requestObj, callResponse);

        m_callerManager.getCommService().performOperationWithStatus(null, requestObj, controllerMap,
                entityMap, infoMap, szOperationId);

        CallResponse response = m_callerManager.waitForResponse(requestObj);
        if (response == null) {
            System.err
                    .println("performOperationWithStatus: after wait response is null, returning respData.");
            return respData;
        }
        if (response.status != null
                && (response.status.equals("avctSuccess"))) {
            // Only the status is carried into respData; the reply's own data map is not copied.
            respData.put("AvctStatus", "avctSuccess");
        }
        return respData;
    }
}
