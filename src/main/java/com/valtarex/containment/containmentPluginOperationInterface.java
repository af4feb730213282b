/*
 * Answers which operations a containment element supports and forwards power requests to a
 * `PMPowerOperation`. Power support is granted directly for racks and delegated for cascade
 * devices. The private PDU path first looks up a controller, treating an appliance with no
 * controllers as its own, then sends the operation through an `OperationCaller`. A power cycle
 * there is split into off and then on. `initializeVariables` must run before any path that uses
 * the power operation or the caller manager.
 */
package com.valtarex.containment;

import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.external.nmmapi.OperationInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class containmentPluginOperationInterface implements OperationInterface,DSViewConstantsInterface
{
    private containmentPlugAddOn m_addOn;
    private OperationCallerManager m_callerManager;
    private PMPowerOperation m_powerOperation;
    /**
     * Static name table; each power operation name maps to itself, and nothing in the shown
     * methods reads it.
     */
    static Map<String, String> opTable = new HashMap<String, String>();
    
    
    static {
        opTable.put("avctPowerOff", "avctPowerOff");
        opTable.put("avctPowerOn", "avctPowerOn");
        opTable.put("avctPowerCycle", "avctPowerCycle");
    }
    
    /**
     * Creates each helper only once, so later calls keep the existing objects.
     */
    public void initializeVariables()
        {
            if(m_callerManager == null)
            {
                m_callerManager = new OperationCallerManager();
            }
            if(m_powerOperation == null)
            {
                m_powerOperation = new PMPowerOperationImpl();
            }
        }


    /**
     * Consulted by the controller lookup, which needs this field to be set before it runs.
     */
    private OperationQuery m_operationQuery;


    public containmentPluginOperationInterface(containmentPlugAddOn addOn)
    {
        m_addOn = addOn;
    }

    /**
     * Reports no operation as supported without a unit; element checks go through
     * `isOperationSupportedByElement`.
     */
    public boolean isOperationSupported(String operation)
    throws DSViewException {
        return false;
    }

    /**
     * The unit must carry a category list, because it is read before most checks. Multi-threshold
     * operations pass for any unit, in any letter case. Racks accept powerOn, powerOff and
     * powerCycle outright, while cascade devices also need the power operation to agree. Delete is
     * accepted for every unit, and anything else is refused.
     */
    public boolean isOperationSupportedByElement(String operation, Map unit) throws DSViewException
    {
        System.out.println("dsrPluginOperationInterface.isOperationSupportedByElement() called");
        List unitType = (List)unit.get("AvctCategory");
        if (operation.equalsIgnoreCase("avctOperMultiThresholds"))
        {
            return true;
        }
        if(unitType.contains("avctCategoryRack")){
            if (operation.equals("powerOn") || operation.equals("powerOff") || operation.equals("powerCycle"))
                return true;
        } else if(unitType.contains("avctCategoryCascadeDevice")){
            if ((operation.equals("powerOn") || operation.equals("powerOff") || operation.equals("powerCycle")) && m_powerOperation.isOperationSupportedByElement(operation, unit))
                return true;
        }
        if (operation.equals("avctDelete"))
        {
            return true;
        }
        return false;
    }


    /**
     * Only the three power names are forwarded; every other operation is silently ignored.
     */
    public void performOperation(Map controller, Map unit, String operation) throws DSViewException
    {
        System.out.println("dsrPluginOperationInterface.performOperation() called");
        if (operation.equals("powerOn") || operation.equals("powerOff") || operation.equals("powerCycle")){
            m_powerOperation.performOperation(controller, unit, operation);
        }
    }   
    /**
     * Power requests through this entry point do nothing.
     */
    @Override
    public void performPower(Map controller, Map unit, String operation) throws DSViewException {
    }


    /**
     * Same forwarding rule as `performOperation`, but it always returns an immutable empty map and
     * never a result from the power call.
     */
    public Map performOperationWithStatus(Map controller, Map unit, Map info, String operation) throws DSViewException {
        if (operation.equals("powerOn") || operation.equals("powerOff") || operation.equals("powerCycle")){
            m_powerOperation.performOperation(controller, unit, operation);
        }
        return Collections.EMPTY_MAP;
    }


    
    /**
     * Returns the first controller that reports support for the operation on this entity. It
     * returns null when the lookup throws, or when no controllers are found and the entity is not
     * an appliance. An appliance with no controllers is added to the list and tested as its own
     * controller.
     */
    private Map getControllerThatSupportsOperation(Map entity, String operation)
        {
            List<Map> controllerList;
            try
            {
                controllerList = m_operationQuery.getControllersForTarget(entity);
            }
            catch(DSViewException dx)
            {
                return(null);
            }
            // Without controllers, an appliance acts as its own controller
            if(controllerList == null || controllerList.size() < 1)
            {
                // The category value is cast to `ArrayList`, so another `List` type would throw
                // here.
                ArrayList unitType = (ArrayList)entity.get("AvctCategory");
                if(unitType != null && unitType.contains("avctCategoryAppliance"))
                {
                    if(controllerList == null)
                        controllerList = new ArrayList();
                    controllerList.add(entity);
                }
                else
                {
                    return(null);
                }
            }
            Map controllerMap;
            // One caller is created per lookup and shared across all candidate controllers.
            OperationCaller operationCaller = m_callerManager.createOperationCaller();
            for(Iterator iter = controllerList.iterator(); iter.hasNext();)
            {
                controllerMap = (Map)iter.next();
                
                if((controllerMap!=null)&&operationCaller.isOperationSupportedByController(controllerMap, entity, operation))
                    return(controllerMap);
            }

            return(null);
        }


        /**
         * A cycle is sent as off followed by on, and only the on step's response is kept; the off
         * response is discarded. A null response is replaced with a default map from
         * `OperationCallerManager`, so callers never receive null.
         */
        Map performPduOperation(Map controller, Map pdu, String operation)
            throws DSViewException
        {
            Map respMap = null;
            OperationCaller operationCaller = m_callerManager.createOperationCaller();
            if(operation.equals("avctPowerCycle"))
            {
                operationCaller.performOperationWithStatus(controller, pdu, Collections.EMPTY_MAP, "avctPowerOff");
                respMap = operationCaller.performOperationWithStatus(controller, pdu, Collections.EMPTY_MAP, "avctPowerOn");
            } else {
                respMap = operationCaller.performOperationWithStatus(controller, pdu, Collections.EMPTY_MAP, operation);
            }
            if(respMap == null){
                respMap = OperationCallerManager.createResponseMap();
            }
            return(respMap);
        }


        /**
         * A null unit gives the default response without any lookup. The unit must have an
         * AvctType, because it is converted to text directly.
         */
        private Map performPduOperation(Map unit, String operation)
            throws DSViewException
        {
            if(unit == null)
               return(OperationCallerManager.createResponseMap());

            // The match is case-insensitive: a type of "Liebert-X" becomes "liebert-x" and
            // switches avctPowerOn to genericPduPowerOn. Only on and off are renamed, so
            // avctPowerCycle keeps its name and is later split into the plain off and on
            // operations.
            String pduType = unit.get("AvctType").toString().toLowerCase();
            if(pduType.contains("liebert")){
                if(operation.equals("avctPowerOn"))
                    operation = "genericPduPowerOn";
                else if(operation.equals("avctPowerOff"))
                    operation = "genericPduPowerOff";
            }
            // The controller search uses the operation name after any renaming. If no controller
            // supports it, the default response is returned and nothing is sent.
            Map controller = getControllerThatSupportsOperation(unit, operation);
            if(controller == null)
                return(OperationCallerManager.createResponseMap());
            return(performPduOperation(controller, unit, operation));
        }
}
