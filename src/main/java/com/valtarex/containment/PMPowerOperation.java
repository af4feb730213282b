/*
 * Declares power operations on an element: a check for whether one is supported, a call that runs
 * it, and the three short operation names callers may pass.
 */
package com.valtarex.containment;

import com.valtarex.dsview.external.nmmapi.DSViewException;

import java.util.Map;

public interface PMPowerOperation
{
    public static final String OPERATION_POWER_ON   = "powerOn";
    public static final String OPERATION_POWER_OFF  = "powerOff";
    public static final String OPERATION_POWER_CYCLE  = "powerCycle";
    
    public boolean isOperationSupportedByElement( String operation, Map entityMap )
    throws DSViewException;
    
    public void performOperation( Map controllerMap, Map targetMap, String operationId )
    throws DSViewException;
    
}
