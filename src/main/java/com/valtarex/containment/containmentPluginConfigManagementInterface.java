/*
 * Turns a submitted containment entity (company, data center, row or rack) into one unit
 * description for the DSView plugin host. `discovery` checks the entity's classification and the
 * responder status, then hands off to `configuredDiscovery`. `configuredDiscovery` builds the unit
 * map with its categories, one containment connection to each chosen child, and an optional
 * connection up to one chosen parent. The remaining interface methods do little: most return an
 * empty or fixed map, and some only print or log.
 */
package com.valtarex.containment;

import com.valtarex.containment.helpers.UnitHelper;
import com.valtarex.containment.utils.Utils;
import com.valtarex.dsview.external.nmmapi.ConfigManagementInterface;
import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class containmentPluginConfigManagementInterface implements ConfigManagementInterface, ContainmentPluginConstants
{
    public static final String TRACE_CONTEXT = "containmentPlugin";
    
    private containmentPlugAddOn m_pluginMain;
    /**
     * Static, so all instances share it; in the shown code it is only read, in the `getIndicators`
     * log line, and stays 0.
     */
    private static Integer m_UnitSyncCounter = new Integer(0);
    private static Boolean m_bUseUnitSyncDefaultInfo = Boolean.TRUE;
    private static Boolean m_bAddConn = false;


    public containmentPluginConfigManagementInterface(containmentPlugAddOn plugInAddOn)
    {
        m_pluginMain = plugInAddOn;
    }


    /**
     * Entry point for discovery. A missing classification, or one other than configured, unit or
     * range discovery, fails with code 1001. A responder status of avctNotResponding fails with
     * that status as the message. Any other entity goes to `configuredDiscovery`, even for range
     * discovery.
     */
    public List discovery(Map entity, Map discoveryInfoMap) throws DSViewException
    {
        Trace.logInfo(TRACE_CONTEXT,"dsrPluginConfigManagementInterface.discovery() called");

        String szClassification = (String)entity.get("AvctClassification");

        if(szClassification == null) { throw new DSViewException(1001); }

        if(!szClassification.equals("avctConfiguredDiscovery") && !szClassification.equals("avctUnit") && !szClassification.equals("avctRangeDiscovery")) { throw new DSViewException(1001); }

        // A missing AvctAsmpStatus is allowed and counts as responding.
        String szAsmpStatus = (String)discoveryInfoMap.get("AvctAsmpStatus");
        if(szAsmpStatus != null)
        {
            if(szAsmpStatus.equals("avctNotResponding"))
            {
                throw new DSViewException("avctNotResponding");
            }
        }

        System.out.println("calling configuredDiscovery");
        return(configuredDiscovery(entity, discoveryInfoMap));
    }


    /**
     * Always returns a list holding exactly one unit map. The unit's name and type come from the
     * entity, and its address is left empty. Child and parent links are attached as connection
     * maps whose end points are filled from `UnitHelper.getUnitInformation`.
     */
    public List configuredDiscovery(Map entity, Map discoveryInfoMap) throws DSViewException
    {
        List lNewObjects = new ArrayList();

        Trace.logInfo(TRACE_CONTEXT,"dsrPluginConfigManagementInterface.configuredDiscovery() called");


        Map mapUnit = new HashMap();

        // AvctType must be present, because the type comparisons below call `equals` on it and a
        // null type throws.
        String szType = (String)entity.get("AvctType");
        String szParentType = null;

        mapUnit.put("AvctClassification", "avctUnit");
        mapUnit.put("AvctName", entity.get("AvctName"));
        mapUnit.put("AvctType", szType);
        mapUnit.put("AvctAddress", "");

        // Every unit gets the controller category. A second category is added only for the four
        // containment types, so any other type keeps just the controller category.
        List lstCategory = new ArrayList();
        lstCategory.add("avctCategoryController");

        if(szType.equals(CONTAINMENT_RACK))
        {
            lstCategory.add("avctCategoryRack");
            szParentType = CONTAINMENT_ROW;
        }
        else if(szType.equals(CONTAINMENT_DATA_CENTER))
        {
            lstCategory.add("avctCategoryDataCenter");
            szParentType = CONTAINMENT_COMPANY;
        }        
        else if(szType.equals(CONTAINMENT_COMPANY))
        {
            lstCategory.add("avctCategoryCompany");
        }
        else if(szType.equals(CONTAINMENT_ROW))
        {
            lstCategory.add("avctCategoryRackRow"); 
            szParentType = CONTAINMENT_DATA_CENTER;
        }
        mapUnit.put("AvctCategory", lstCategory);

        Map mapProperties = new HashMap();

        Map mapAConnection = null;
        Map mapZEndPoint = null;


        // The flag is set only when addDataMonitoring is the string "true", in any letter case; a
        // missing value or any other text leaves it off.
        boolean bDataMonitoringSupported = false;
        if(entity.get("addDataMonitoring") != null && ((String)entity.get("addDataMonitoring")).equalsIgnoreCase("true"))
            bDataMonitoringSupported = true;
            
    
        // A missing or empty child list adds no AvctZConnections key at all, rather than an empty
        // list.
        if(entity.get("formChildUnitList") != null && ((List)entity.get("formChildUnitList")).size() > 0)
        {
            List lChildOids = (List)entity.get("formChildUnitList");
            Iterator iChildOidList = lChildOids.listIterator();

            List lConnections = new ArrayList();
            String szChildOid;
            // Connection ids are a random base plus the child's position in the list
            int newRand = Math.abs(new Random().nextInt());
            int newRandCounter = 0;
            while(iChildOidList.hasNext())
            {
                szChildOid = (String)iChildOidList.next();
                mapZEndPoint = new HashMap();

                // The child's unit information is copied over the avctUnit classification, so a
                // classification in that map would replace it.
                Map mapChildUnitInfo = UnitHelper.getUnitInformation(szChildOid);
                
                mapZEndPoint.put("AvctClassification", "avctUnit");
                mapZEndPoint.putAll(mapChildUnitInfo);
                
                
                mapAConnection = new HashMap();
                mapAConnection.put("AvctClassification", "avctConnection");
                // Each child's connection id uses the shared random base plus the child's list
                // position, so with a base of 500 the third child gets 502. Each call draws its
                // own base.
                mapAConnection.put("AvctIdentifier", Utils.generateConnectionId("avctContainment", newRand+newRandCounter, -1));
                          
                mapAConnection.put("AvctAEndPort", new Integer(1));
                mapAConnection.put("AvctAEndLabel", " ");

                mapAConnection.put("AvctConnZendRelationship", "avctManagedBy");
                mapAConnection.put("AvctStatus", "avctOnline");
                mapAConnection.put("AvctType", "avctContainment"); 
                mapAConnection.put("AvctZEnd", mapZEndPoint);
                
                lConnections.add(mapAConnection);

                // A second connection is added only for racks, when the entity asked for data
                // monitoring and the child supports it. It reuses the child's number with a
                // different prefix, so a child at base+2 gets both a containment id and a data
                // monitoring id built from base+2. Both connections share the same end-point map.
                if(bDataMonitoringSupported && szType.equals(CONTAINMENT_RACK) && UnitHelper.isDataMonitoringSupported(mapChildUnitInfo))
                {
                    mapAConnection = new HashMap();
                    mapAConnection.put("AvctClassification", "avctConnection");
                    mapAConnection.put("AvctIdentifier", Utils.generateConnectionId("avctDataMonitoring", newRand+newRandCounter, -1));
                    mapAConnection.put("AvctAEndPort", new Integer(1));
                    mapAConnection.put("AvctAEndLabel", " ");
                    mapAConnection.put("AvctConnZendRelationship", "avctManagedBy");
                    mapAConnection.put("AvctStatus", "avctOnline");
                    mapAConnection.put("AvctType", "avctDataMonitoring");
                    mapAConnection.put("AvctZEnd", mapZEndPoint);
                
                    lConnections.add(mapAConnection);
                }
                // Incremented after both connections so each child keeps one position number.
                newRandCounter++;
            }

            mapUnit.put("AvctZConnections", lConnections);
        }

        // An absent, empty or "0" parent selection means the unit has no parent link.
        if(entity.get("formParentList") != null && !((String)entity.get("formParentList")).equals("") && !((String)entity.get("formParentList")).equals("0"))
        {
            String szParentOid = (String)entity.get("formParentList");
            Map mapParentEndPoint = new HashMap();

            Map mapParentUnitInfo = UnitHelper.getUnitInformation(szParentOid);

            mapParentEndPoint.put("AvctClassification", "avctUnit");
            mapParentEndPoint.putAll(mapParentUnitInfo);

            Map mapConnection = new HashMap();

            mapConnection.put("AvctClassification", "avctConnection");
            // Uses its own random, separate from the child connection base.
            mapConnection.put("AvctIdentifier", Utils.generateConnectionId("avctContainment", Math.abs(new Random().nextInt()), -1));
            mapConnection.put("AvctAEndPort", new Integer(1));
            // The parent link carries label "1", while child links use a single space.
            mapConnection.put("AvctAEndLabel", "1");
            mapConnection.put("AvctConnZendRelationship", "avctManagedBy");
            mapConnection.put("AvctStatus", "avctOnline");
            mapConnection.put("AvctType", "avctContainment");

            mapConnection.put("AvctAEnd", mapParentEndPoint);

            List lConnections = new ArrayList();
            lConnections.add(mapConnection);
            mapUnit.put("AvctAConnections", lConnections);
        }

         // The unit is returned as a single-element list; nothing here saves it.
         lNewObjects.add(mapUnit);

         return(lNewObjects);
    }
    
    /**
     * Range discovery is not carried out here; it only logs and returns null, and `discovery`
     * sends range requests down the configured path instead.
     */
    public List discoveryByRange(Map mapStartingRangeInfo, Map discoveryInfoMap) throws DSViewException {
        Trace.logInfo("DsrDiscoverSupport:discoverByRange", "Entered for containmentPlugin");

              return null;
    }   

    
    /**
     * Reports no indicators; the empty map returned is immutable.
     */
    public Map getIndicators(Map unit_ID) throws DSViewException
    {
        Trace.logInfo(TRACE_CONTEXT,"containmentConfigManagementInterface.getIndicators() called - " + m_UnitSyncCounter);
        
        return(Collections.EMPTY_MAP);
    }

    /**
     * For a unit, every key of the identifier map, not of idName, is reported as avctSuccess, and
     * no name is pushed anywhere. Other classifications give an empty map. The identifier map must
     * contain AvctClassification, since a null value throws when compared.
     */
    public Map pushNames(Map container_ID, Map idName) throws DSViewException
    {
        Map mapPushNameResults = new HashMap();

        String szClassification = (String)container_ID.get("AvctClassification");

        if(szClassification.equals("avctUnit"))
        {
               Iterator iter = container_ID.keySet().iterator();
               String entity;
               while(iter.hasNext())
               {
                   entity = (String)iter.next();
                   mapPushNameResults.put(entity, "avctSuccess");
               }
        }        
    
                   
        return(mapPushNameResults);
    }



    /**
     * Enrollment only prints and returns a new map that holds the avctUnit classification and
     * nothing else.
     */
    public Map enroll(Map container_ID, Map enrollMap) throws DSViewException {
        System.out.println("MyNmmConfigManagementInterface.enroll() called");
                  Map map = new HashMap();
                  map.put("AvctClassification","avctUnit");
        
                  return(map);
    }

    public void deenroll(Map container_ID) throws DSViewException {
        System.out.println("MyNmmConfigManagementInterface.deenroll() called");
    }

    /**
     * File transfer, data polling and extended data all return the same immutable empty map.
     */
    public Map pullFile(Map source, Map target, Map pMap) throws DSViewException {
        return Collections.EMPTY_MAP;
    }

    public Map pushFile(Map source, Map target, Map pMap) throws DSViewException {
        return Collections.EMPTY_MAP;
    }

    /**
     * Migration only prints the unit and property maps; nothing is changed.
     */
    public void migrate(Map unit, Map pMap) throws DSViewException {
        System.out.println("in migrate, unit = " + unit.toString() + " unit properties = " + pMap.toString());
    }

    public Map getData(Map container_ID, Map protocol_Ports, List poll_ID) throws DSViewException {
        return Collections.EMPTY_MAP;
    }

public Map getExtendedData(Map container_ID, Map protocol_Port, Map poll_ID) throws DSViewException {
        return Collections.EMPTY_MAP;
    }


}
