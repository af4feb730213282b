/*
 * Builds the fault-management status for containment units. A unit whose category list includes
 * rack row or rack gets a consistency check through `ConsistencyHelper`, and any other unit
 * reports as responding. Status maps are built by one private helper with power always on and no
 * session status. Session queries and disconnects do nothing, and both trap methods throw
 * `UnsupportedOperationException`.
 */
package com.valtarex.containment;

import com.valtarex.containment.helpers.ConsistencyHelper;
import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.external.nmmapi.FaultManagementInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class containmentPluginFaultManagementInterface implements FaultManagementInterface,DSViewConstantsInterface
{
    public static final String TRACE_CONTEXT = "dsrPluginFaultManagementInterface";
    
    private containmentPlugAddOn m_pluginIFace;
    private static int m_StatusCounter = 0; 


    public containmentPluginFaultManagementInterface(containmentPlugAddOn pluginIFace)
    {
            m_pluginIFace = pluginIFace;
    }


   /**
    * Only units get a status. Any other classification returns an empty map, and a missing
    * classification throws when it is compared. The status is stored under the avctRoot key.
    */
   public Map getStatusInformation(Map unit) throws DSViewException
   {
        Map mapStatusData = new HashMap();
        String szClassification = (String) unit.get("AvctClassification");

        if (szClassification.equals("avctUnit"))
        {
            // The category value is cast to `ArrayList`, so any other `List` type throws here. A
            // null list skips the consistency check and the unit counts as responding.
            ArrayList lstCategory = (ArrayList)unit.get("AvctCategory");

            // Rows and racks report a consistency error when their servers disagree
            if(lstCategory != null && (lstCategory.contains("avctCategoryRackRow") || lstCategory.contains("avctCategoryRack")))
            {
                boolean consistent = ConsistencyHelper.areServersConsistent(unit);
                
                if(!consistent){
                    mapStatusData.put("avctRoot", getStatusMap("avctConsistencyError", null, "avctOn"));
                }
                else{
                    mapStatusData.put("avctRoot", getStatusMap("avctResponding", null, "avctOn"));
                }
            }
            else{
                mapStatusData.put("avctRoot", getStatusMap("avctResponding", null, "avctOn"));
            }
        }
        return(mapStatusData);
    }


   /**
    * The per-connection form reports nothing and returns an immutable empty map.
    */
   public Map getStatusInformation(Map unit, List lConnections) throws DSViewException
   {
        return(Collections.EMPTY_MAP);
    }

 
   /**
    * Puts the three values under fixed keys. The session status key starts with a lowercase
    * letter, unlike the other two keys.
    */
   private Map getStatusMap(String szOperationalStatus, Map ssMap, String szPowerStatus)
   {
       Map mapStatus = new HashMap();

       mapStatus.put("AvctOperationalStatus", szOperationalStatus);
       mapStatus.put("avctSessionStatus", ssMap);
       mapStatus.put("AvctPowerStatus", szPowerStatus);

       return(mapStatus);
   }


  /**
   * Returns a new, empty, changeable map, whatever unit or status is passed in.
   */
  public Map getSessionInformation(Map unit, Map status) throws DSViewException {
          return(new HashMap());

}


public  void disconnectSession(Map ssObjectInfo, Map serverIdentifier, Map remoteHost) throws DSViewException {
    }
    

    public List getConfigurableTraps(Map unit) throws DSViewException
    {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    public void configureTraps(Map unit, List lTraps) throws DSViewException
    {
        throw new UnsupportedOperationException("Not supported yet."); 
    }


}
