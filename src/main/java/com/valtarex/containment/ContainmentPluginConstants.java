/*
 * Declares four string constants, one for each containment level from company down to generic
 * rack.
 */
package com.valtarex.containment;

public interface ContainmentPluginConstants {

    static final String CONTAINMENT_COMPANY = "contCompany";
    
    static final String CONTAINMENT_DATA_CENTER = "contDataCenter";
    
    static final String CONTAINMENT_ROW = "contRow";
    
    static final String CONTAINMENT_RACK = "contGenericRack";
    
    
}
