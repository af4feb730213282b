/*
 * Runs power on, off and cycle against racks and PDUs by finding a controller that accepts the
 * operation and sending it through an OperationCaller. Operation names are first mapped through
 * opTable to their avct names. A rack fans out to every unit in it, and each unit takes the
 * single-unit PDU path. On that path some unit types get generic PDU operation names, and then the
 * first connected appliance that reports support runs the operation. Results are maps whose
 * AvctStatus is avctSuccess or avctFailure, and performOperation turns anything but success into a
 * DSViewException.
 */
package com.valtarex.containment;

import com.valtarex.dsview.external.nmmapi.DSViewException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PMPowerOperationImpl implements  PMPowerOperation

{
    
     /**
      * Both helpers are built with this object. The caller manager's constructor reads the
      * add-on's host interface, so the add-on's setup must have run before this class is created.
      */
     private OperationCallerManager m_callerManager = new OperationCallerManager();
    
     private OperationQuery m_operationQuery  = new OperationQuery();

     /**
      * Both the short names and the avct names map to the avct name, so callers may pass either
      * form. A name that is absent is rejected by both public methods.
      */
     static Map<String, String> opTable = new HashMap<String, String>();
    
     static {
         opTable.put(OPERATION_POWER_OFF, "avctPowerOff");
         opTable.put(OPERATION_POWER_ON,  "avctPowerOn");
         opTable.put(OPERATION_POWER_CYCLE,  "avctPowerCycle");
         opTable.put("avctPowerOff", "avctPowerOff");
         opTable.put("avctPowerOn",  "avctPowerOn");
         opTable.put("avctPowerCycle",  "avctPowerCycle");
     }
    public boolean isOperationSupportedByElement( String szOperation, Map entityMap )
    throws DSViewException
    {
        // An unknown name is unsupported without any query or call.
        if (!opTable.containsKey(szOperation)) {
            return false;
        }
        
        String operation = opTable.get(szOperation);
      
         Map controllerMap = getControllerThatSupportsOperation(entityMap, operation);
          
         if (controllerMap != null) {
             return true;
         }
         
         return false;
    }
    
    /**
     * Returns the first controller that answers yes for this element, or null. If no controller is
     * connected, an element that is itself an appliance is asked directly; otherwise the result is
     * null. A repository failure also gives null. Each ask blocks for up to the caller manager's
     * wait time, so n silent controllers take about n times that.
     */
    private Map getControllerThatSupportsOperation(Map entityMap, String operation)
    {
        List<Map> controllerList = null;
        try {
             controllerList = m_operationQuery.getControllersForTarget(entityMap);
        } catch (DSViewException dx) {
            return null;
        }
         if ((controllerList == null) || (controllerList.size() < 1)) {
              ArrayList categories = (ArrayList) entityMap.get("AvctCategory");
             if ((categories == null)||(categories.contains("avctCategoryAppliance") == false)) {
                   return null;
               }

             if (controllerList == null) controllerList = new ArrayList<Map>();
             controllerList.add(entityMap);
          } 

          OperationCaller operationCaller = m_callerManager.createOperationCaller();
          
          for (Map controllerMap : controllerList) {
              // controllerMap is the one asked, and entityMap goes along as the element to act on.
              if ((controllerMap != null) && operationCaller.isOperationSupportedByController(controllerMap, entityMap, operation)) { 
                  return controllerMap; 
              }
          }
          return null;
    }


    
    
    /**
     * Dispatches on category. targetMap must carry an AvctCategory list, and targets that are
     * neither rack nor cascade device get no call. Any result but avctSuccess throws.
     */
    public void  performOperation( Map controllerMap , Map targetMap, String szOperation)
    throws DSViewException
    {
        if (!opTable.containsKey(szOperation)) {
               String emsg = szOperation+" is not a supported operation.";
               throw new DSViewException(new UnsupportedOperationException(emsg));
        }
        String operation = opTable.get(szOperation);
        Map respMap = null;
        
        List entityCategory = (List) targetMap.get("AvctCategory");
        
         // A target that carries both categories takes the rack path.
         if (entityCategory.contains("avctCategoryRack")) {
             respMap = performRackOperation(targetMap,operation);  
         }
         else if (entityCategory.contains("avctCategoryCascadeDevice")) {
             respMap = performPduOperation(targetMap,operation);  
         }

         if (respMap == null) respMap = OperationCallerManager.createResponseMap();
         if (!"avctSuccess".equals(respMap.get("AvctStatus"))) {
             // The message uses the name as the caller passed it, for example "powerOff failed on"
             // followed by the target's AvctName.
             throw new DSViewException(szOperation + " failed on " + targetMap.get("AvctName"));
         }
    }
    
    /**
     * Sends one operation to a known controller and returns its status map. A cycle becomes an off
     * followed by an on through the same controller, and the map returned is the one from the on
     * step.
     */
    Map performPduOperation( Map controllerMap, Map pduMap, String szOperation)
    throws DSViewException
    {
        Map respMap = null;
        
        OperationCaller operationCaller = m_callerManager.createOperationCaller();
        if (szOperation.equals("avctPowerCycle")) {
              operationCaller.performOperationWithStatus(controllerMap, pduMap,
                    Collections.EMPTY_MAP, "avctPowerOff");
              respMap = operationCaller.performOperationWithStatus(controllerMap, pduMap,
                    Collections.EMPTY_MAP, "avctPowerOn");
        } else {
              respMap = operationCaller.performOperationWithStatus(controllerMap, pduMap,
                    Collections.EMPTY_MAP, szOperation);
        }
        if (respMap == null) respMap = OperationCallerManager.createResponseMap();
        return respMap;
    }

    /**
     * Single-unit path, used by performOperation for cascade devices and by the rack loop. A null
     * unit gives failure, and the unit must carry AvctType. For the listed types, on and off are
     * renamed to the generic PDU operations, while cycle keeps its name. The controller search and
     * the send both use the renamed operation. Example: a ServerTechSentry4PDU asked for
     * avctPowerOff is sent genericPduPowerOff.
     */
    private Map performPduOperation(Map pduMap, String operation)
    throws DSViewException
    {
        if (pduMap == null) return OperationCallerManager.createResponseMap();

        if (("liebertMPX".equalsIgnoreCase(pduMap.get("AvctType").toString()))
            ||("liebertMPHNB".equalsIgnoreCase(pduMap.get("AvctType").toString()))
            ||("liebertMPHNC".equalsIgnoreCase(pduMap.get("AvctType").toString()))
            ||("ServerTechSentry3PDU".equalsIgnoreCase(pduMap.get("AvctType").toString()))
            ||("ServerTechSentry4PDU".equalsIgnoreCase(pduMap.get("AvctType").toString()))) { 
            if (operation.equals("avctPowerOn")) {
                operation = "genericPduPowerOn";
            } else if (operation.equals("avctPowerOff")) {
                operation = "genericPduPowerOff";
            }
        }

        // No controller accepting the operation means failure, and nothing is sent.
        Map controllerMap = getControllerThatSupportsOperation(pduMap, operation);

        if (controllerMap == null) {
            return OperationCallerManager.createResponseMap();
        }

        return performPduOperation(controllerMap, pduMap, operation);
    }

    /**
     * For a cycle, every unit is switched off before any is switched on. The result fails if any
     * step failed; an empty rack succeeds.
     */
    Map performRackOperation( Map rackMap, String szOperation ) 
    throws DSViewException
    {
        Map respMap = null;
        
        List<Map> results = new ArrayList<Map>();

         //call operation on each pdu in the rack.

        List<Map> pdus = m_operationQuery.getUnitsInRack(rackMap);
        // The cycle is split here instead of being passed down. Each unit's off and on are
        // separate single-unit calls, each with its own controller lookup and its own result in
        // the list.
        if (szOperation.equals("avctPowerCycle")) {
             for (Map pdu: pdus) {
                respMap = performPduOperation(pdu,"avctPowerOff"); 
               results.add(respMap);
             }

             for (Map pdu: pdus) {
                respMap = performPduOperation(pdu,"avctPowerOn"); 
               results.add(respMap);
             }
        } else {
             for (Map pdu: pdus) {
                respMap = performPduOperation(pdu,szOperation); 
               results.add(respMap);
             }     
        }

        respMap = createAggregateResult(results);
        return respMap;
    }

    /**
     * Starts at avctSuccess and switches on the first avctFailure. A result with no status or with
     * some other value is not counted as a failure. Example: [success, failure, success] gives
     * avctFailure.
     */
    private Map<String, Object> createAggregateResult(List<Map> resultMaps)
    {
        Map<String, Object> aggregateResult = new HashMap<String, Object>();
        aggregateResult.put("AvctStatus", "avctSuccess");

        for (Map result : resultMaps) {
            String status = (String) result.get("AvctStatus");
            if ((status != null) && (status.equals("avctFailure"))) {
                aggregateResult.put("AvctStatus", "avctFailure");
                break;
            }
        }
        return aggregateResult;
    }

    /**
     * Replaces the manager built with this object; the operations that follow use the new one.
     */
    public void setCallerManager(OperationCallerManager manager)
    {
        m_callerManager = manager;

    }

    public void setOperationQuery(OperationQuery query)
    {
        m_operationQuery = query;
     
    }
}
