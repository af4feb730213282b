/*
 * Asks a remote server whether an operation is supported on a target through a controller, and
 * blocks the caller until the answer arrives or a timeout passes. The caller's thread stores an
 * empty placeholder under a new integer request id in a static map shared with the listener
 * callback. `response` later overwrites that placeholder with "true" or "false", and the caller
 * polls the map until it sees a non-empty value. `start` must register the listener before any
 * request is sent, or no response ever reaches the map.
 */
package com.valtarex.containment.utils;

import com.valtarex.dsview.external.nmmapi.PluginCommunicationsListener;
import com.valtarex.dsview.external.nmmapi.PluginCommunicationsService;
import com.valtarex.lib.debug.Trace;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One instance is created through `createHandler`; it is both the request sender and the
 * `PluginCommunicationsListener` that receives replies.
 */
public class OperationService implements PluginCommunicationsListener {
   
   
   public static final String TRACE_CONTEXT="OperationService";
   private PluginCommunicationsService m_commService;
   /**
    * Keys are request ids (Integer, or UUID from `response`). Values are "" while a request waits,
    * then "true" or "false" once answered.
    */
   protected static ConcurrentHashMap m_mapRequests;
   protected static int m_nNextRequestId =1;
   private static final long NUMBER_OF_RETRIES = 50;
   private static final long WAIT_TIME_PER_RETRY = 200; //in ms
   /**
    * Stays null until `createHandler` runs, so `getInstance` returns null before then.
    */
   private static OperationService m_oService = null;
   
  static {
      m_mapRequests = new ConcurrentHashMap();
   } 
   
   protected  OperationService (PluginCommunicationsService service){
      m_commService = service;
   }
   
   /**
    * Only the first call builds the instance; later calls return it and ignore their `service`
    * argument.
    */
   public static OperationService createHandler(PluginCommunicationsService service) {
      if (m_oService == null) {
         m_oService = new OperationService(service);
      }
      return m_oService;
   }
   
   public static OperationService getInstance() {
         return m_oService;
   }
   
   /**
    * Returns false when no reply arrives in time, when the reply is not a success, or when any
    * exception is thrown while asking.
    */
   public boolean isOperationSupported(Map controller, Map target,String operation)
   {
      boolean bValue = false;
      try {
         Trace.logInfo(TRACE_CONTEXT, "About to request remote data.");
         bValue = sendMessageAndWait(controller,target,operation);
      }
      catch ( Exception ex)
      {
         Trace.logError(TRACE_CONTEXT, "Exception trying to request remote data",ex );
      }
      Trace.logInfo(TRACE_CONTEXT, "Returned from request of isOperation Supported. " + bValue);
      return bValue;
   }
   
   private boolean sendMessageAndWait(Map controller, Map target,String operation)
   {
      // The synchronized counter gives each concurrent caller its own id, so replies cannot
      // overwrite each other's entries.
      Integer intRequestID = new Integer(getNextRequestId());
      Trace.logInfo(TRACE_CONTEXT, "About to sendMessageAndWait with intRequestID=" + intRequestID);

      // The placeholder must be stored before the request is sent, because `response` drops
      // Integer replies that have no entry.
      m_mapRequests.put(intRequestID, "");
      
      Trace.logInfo(TRACE_CONTEXT, "About to call isOperationSupported in remote server");
      m_commService.isOperationSupportedByElement(null, intRequestID, controller,target,operation);
      try {
         Trace.logInfo(TRACE_CONTEXT, "About start waiting for response.");
         Long timeOut = new Long(600000);
         long retries = NUMBER_OF_RETRIES;
         if ( timeOut != null && timeOut.longValue() > 0)
         {
            // With the 600000 ms timeout and 200 ms per retry this gives 3000 retries. The
            // post-increment check then allows 3001 sleeps, about 600.2 seconds, before giving up.
            retries = timeOut.longValue()/WAIT_TIME_PER_RETRY;
         }
         int nRetries = 0;
         do{
            if (nRetries++ > retries)
               break;
            Thread.sleep(WAIT_TIME_PER_RETRY);
            String reply =(String) m_mapRequests.get(intRequestID);
            // An empty string means no reply yet. Success is decided only by the exact value
            // "true" that `response` stores.
            if (reply.length() > 0) {
               Trace.logInfo(TRACE_CONTEXT, "Found response for intRequestID=" + intRequestID);
               m_mapRequests.remove(intRequestID);
               return reply.equals("true");
            }
         } while (true);
      } catch (InterruptedException ie)
      {
         Trace.logError(TRACE_CONTEXT, "InterruptedException trying to sendMessageAndWait",ie );
         // Restores the interrupt flag so code higher up can still see that the thread was
         // interrupted.
         Thread.currentThread().interrupt();
      } catch ( Exception ex)
      {
         Trace.logError(TRACE_CONTEXT, "Exception trying to sendMessageAndWai",ex );
      }
      Trace.logInfo(TRACE_CONTEXT, "Time out expired for intRequestID=" + intRequestID);
      // Removing the entry on timeout or error means a late reply for this id finds nothing and is
      // ignored.
      m_mapRequests.remove(intRequestID);
      return false;
   }

   /**
    * Called by the communications service with the request object passed to
    * `isOperationSupportedByElement`. Only the status "avctSuccess" counts as supported.
    */
   public void response (Object requestObject, String status, Map responseMap) {
      try {
         Trace.logInfo(TRACE_CONTEXT, "Received response.");
         
         // UUID replies are stored even when no placeholder exists, and no code here ever removes
         // those entries.
         if (requestObject instanceof UUID) {
            Trace.logInfo(TRACE_CONTEXT, "Found request for intRequestID=" + requestObject + " will process response.");
            if ("avctSuccess".equals(status)) {
               Trace.logInfo(TRACE_CONTEXT, "isOperationSupported successful for intRequestID=" + requestObject + " will use response.");
               m_mapRequests.put(requestObject, "true");
            } else {
               Trace.logInfo(TRACE_CONTEXT, "getExtendedData failed for intRequestID=" + requestObject + " will use response.");
               m_mapRequests.put(requestObject, "false");
            }            
         } else {
            // Any request object that is neither UUID nor Integer fails here and ends in the
            // ClassCastException branch, so the reply is ignored.
            Integer intRequestID = (Integer)requestObject;
            Trace.logInfo(TRACE_CONTEXT, "Response is for intRequestID=" + intRequestID);
            
            if (m_mapRequests.get(intRequestID) != null) {
               Trace.logInfo(TRACE_CONTEXT, "Found request for intRequestID=" + intRequestID + " will process response.");
      
               if ("avctSuccess".equals(status)) {
                  Trace.logInfo(TRACE_CONTEXT, "isOperationSupported successful for intRequestID=" + intRequestID + " will use response.");
                  m_mapRequests.put(intRequestID, "true");
               } else {
                  Trace.logInfo(TRACE_CONTEXT, "getExtendedData failed for intRequestID=" + intRequestID + " will use response.");
                  m_mapRequests.put(intRequestID, "false");
               }
            } else {
               Trace.logInfo(TRACE_CONTEXT, "Could not find request for intRequestID=" + intRequestID + " will ignore response.");
            }
         } 
      } catch (ClassCastException e) {
         Trace.logError(TRACE_CONTEXT, "Could not parse requestObject will ignore response.");
      } catch (Exception e) {
         Trace.logError(TRACE_CONTEXT, "Exception trying to process response.",e);
      }
   }

   /**
    * Marked synchronized because the id counter is read and incremented in one step from many
    * threads.
    */
   private synchronized int getNextRequestId() {
      return m_nNextRequestId++;
   }

	public void start() {
	   	m_commService.register(this);
	   	
	}
	
   public void stop() {
      	m_commService.unregister(this);
   }

}
