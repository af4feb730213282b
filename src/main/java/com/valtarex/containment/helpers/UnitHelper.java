/*
 * Static helpers that build query maps for the repository through the RepositoryHandler singleton
 * and read back units and connections. Connections run from an A end to a Z end.
 * getUnitConnections fetches those where a unit sits at a chosen end, and getLinkedConnections,
 * getLinkedChildren and getLinkedParents filter that list by type and end. Other helpers find
 * units by oid or name, list candidate parents and children in the user's zone, and decide
 * data-monitoring support. No state is kept, and each call queries the repository afresh.
 */
package com.valtarex.containment.helpers;

import com.valtarex.containment.utils.OperationService;
import com.valtarex.containment.utils.PluginUtils;
import com.valtarex.containment.utils.RepositoryHandler;
import com.valtarex.dsview.external.nmmapi.DSViewException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UnitHelper {
    
    /**
     * Builds a new mutable list on each call, so callers may change it without affecting one
     * another.
     */
    public static ArrayList<String> getRackChildrenCategories()
    {
        ArrayList<String> catList = new ArrayList<String>();
        catList.add("avctCategorySoftware");
        catList.add("avctCategoryAppliance");
        catList.add("avctCategoryCascadeDevice");
        catList.add("avctCategoryTargetDevice");
        catList.add("avctCategoryPdu");
        return catList;  
    }
    
    /**
     * Uses a search filter over the AvctOid field with the given string and returns the first
     * result.
     */
    public static Map getUnitInformation(String oid) throws DSViewException {
        
        RepositoryHandler rh = RepositoryHandler.getInstance();
        Map searchMap = new HashMap();
        searchMap.put("AvctClassification", "avctSearchFilter");
        searchMap.put("AvctSearchClassification", "avctUnit");
        
        List searchFieldsList = new ArrayList();
        searchFieldsList.add("AvctOid");
        
        searchMap.put("AvctSearchFields", searchFieldsList);
        searchMap.put("AvctSearchString", oid);    

        //  Get all of the candidate units by search by OID
        
        List resultsList = rh.getElements(searchMap);
        
        if (resultsList.size() > 0) {
            // There should only be one value
            return((Map)resultsList.get(0));
        }
  
        // No match returns the shared immutable empty map, so writing into the result throws
        // UnsupportedOperationException.
        return Collections.EMPTY_MAP;
        
      }

    
    /**
     * Uses an attribute query filter on AvctName, unlike the search filter in getUnitInformation.
     * When several units match, only the first is returned, and no match gives the immutable empty
     * map.
     */
    public static Map getUnitByName(String name) throws DSViewException
    {
        RepositoryHandler rh = RepositoryHandler.getInstance();
        Map filterMap = new HashMap();
        filterMap.put("AvctName", name);
        Map queryMap = new HashMap();
        queryMap.put("AvctClassification", "avctQueryFilter");
        queryMap.put("AvctQueryClassification", "avctUnit");
        queryMap.put("AvctQueryAttributes", filterMap);
        
        List resultsList = rh.getElements(queryMap);
        if(resultsList.size() > 0)
            return (Map)resultsList.get(0);
        else
            return Collections.EMPTY_MAP;

    }
    
    /**
     * selectedEnd names the end the unit must occupy; callers here pass AvctAEnd or AvctZEnd. The
     * end is matched only by the unit's AvctOid, so the unit map must carry that key.
     */
    public static List getUnitConnections(Map unit, String selectedEnd) throws DSViewException
    {
        Map queryAttributesMap = new HashMap();
        Map queryMap = new HashMap();
        queryMap.put("AvctClassification", "avctQueryFilter");
        queryMap.put("AvctQueryClassification", "avctConnection");
        
        Map endMap = new HashMap();
        endMap.put("AvctClassification", "avctUnit");
        endMap.put("AvctOid",unit.get("AvctOid"));
        queryAttributesMap.put(selectedEnd, endMap);
                        
        queryMap.put("AvctQueryAttributes", queryAttributesMap);
        return RepositoryHandler.getInstance().getElements(queryMap);
    }
    
    /**
     * Three routes give true. Any incoming avctSpc or avctPmd connection is enough. For a target
     * device, a unit collected from its incoming connections must have avctDataMonitoring allowed
     * by the operation service. For an appliance, the unit itself must allow it. A DSViewException
     * skips the first two tests, leaving only the appliance test.
     */
    public static boolean isDataMonitoringSupported(Map unit) {
        List category = (List) unit.get("AvctCategory");
        try            
        {
            List<HashMap> connList = UnitHelper.getUnitConnections(unit, "AvctZEnd");
            Iterator<HashMap> iter = connList.iterator();
                
            while (iter.hasNext())
            {
                HashMap conn = iter.next();
                String type = (String)conn.get("AvctType");
                
                // An incoming connection lacking AvctType throws NullPointerException here, which
                // the DSViewException catch does not handle, so it reaches the caller.
                if(type.equals("avctSpc") || type.equals("avctPmd"))
                    return true;
            }
            
            if(category.contains("avctCategoryTargetDevice"))
            {
                // Gathering into a set means equal controller maps reached through several
                // connections are asked only once.
                Set<Map> resultSet = new HashSet<Map>();
                
                for(Map connectionMap: connList)
                    createControllingEntity (connectionMap, resultSet, unit);

                Iterator resultIter = resultSet.iterator();
                Map controller;
                
                while(resultIter.hasNext()) {
                    controller = (Map) resultIter.next();
                    if(OperationService.getInstance().isOperationSupported(controller, unit, "avctDataMonitoring"))
                        return true;
                }
            }
        } catch (DSViewException dsve)
        {
            
        }
        if(category.contains("avctCategoryAppliance"))
            return OperationService.getInstance().isOperationSupported(unit, unit, "avctDataMonitoring");
        else
            return false;
    }


        /**
         * Adds units to resultSet by link type. A power link adds an appliance or controller at
         * the A end, or for a cascade device, whatever feeds that device in turn. A PMD or SPC
         * link adds its A end. A data-monitoring link from an appliance adds the target unit
         * itself.
         */
        private static void createControllingEntity(Map connectionMap, Set resultSet, Map unit) throws DSViewException {
        Object connectionType = connectionMap.get("AvctType").toString();

           Map aEnd = (Map)connectionMap.get("AvctAEnd");
           // The A end's category list must be present and an ArrayList. It is read even for link
           // types that never use it.
           ArrayList unitCategory =(ArrayList) aEnd.get("AvctCategory");
           if ( "avctPower".equals(connectionType)) {
               
               if( unitCategory.contains("avctCategoryCascadeDevice")){
                   // A cascade device is resolved through its own incoming connections. A target
                   // powered from cascade device C, itself powered from appliance P, puts P in the
                   // set.
                   createControllingEntityFromCascadeParent (aEnd, resultSet, unit);
                 } 
               else if( unitCategory.contains("avctCategoryController") || unitCategory.contains("avctCategoryAppliance"))
                   resultSet.add(aEnd);
            } 
           else if ( "avctPmd".equals(connectionType) || "avctSpc".equals(connectionType))
               resultSet.add(aEnd); 
           else if ( "avctDataMonitoring".equals(connectionType)
        		   && unitCategory.contains("avctCategoryAppliance")) {
               resultSet.add(unit); 
           } 
    }
    
    private static void createControllingEntityFromCascadeParent (Map zEnd, Set resultSet, Map unit) throws DSViewException {
        List<HashMap> connList = UnitHelper.getUnitConnections(zEnd, "AvctZEnd");
        for(Map connectionMap: connList)
                    createControllingEntity (connectionMap, resultSet, unit);
     }
    
    /**
     * A unit fails when it has both the software and target-device categories, or when its zone
     * oid differs from zoneID. A unit without a zone oid passes for any zone, while zoneID 3
     * against AvctUnitZoneOid 4 fails.
     */
    public static boolean isValidUnit(Map unit, long zoneID)
    {
        // make sure we don't have a sofware application under a target device or 
        //something in another zone
        List category = (List) unit.get("AvctCategory");

        if(category.contains("avctCategorySoftware") &&
            category.contains("avctCategoryTargetDevice"))
                return false;
        
        Long zone = (Long)unit.get("AvctUnitZoneOid");
        if(zone != null && zoneID != zone)
            return false;
        
        return true;
    }
    
    /**
     * True when some data-monitoring connection has pUnit at its A end and cUnit's oid at its Z
     * end. A null oid on cUnit never matches, and any lookup error yields false.
     */
    public static boolean isExistingDataMonitoring(Map pUnit, Map cUnit)
    {
        List conns;
        Long unitOid = (Long) cUnit.get("AvctOid");  
                    
        try
        {
            //Get all the connections where trhe unit in question is at the A End
            conns = UnitHelper.getLinkedConnections(pUnit, "AvctAEnd", "avctDataMonitoring");
            if(conns != null)
            {
                Iterator<Map> connIter = conns.listIterator();

                while(connIter.hasNext())
                {
                    Map conn = connIter.next();
                    Map zUnit = (Map) conn.get("AvctZEnd");
                    
                    if(zUnit != null)
                    {
                        Long oid = (Long) zUnit.get("AvctOid");
                        
                        if(oid != null)
                        {
                            if(oid.equals(unitOid))
                            {
                                return true;
                            }
                        }
                    }
                }
           }
       }
       catch(Exception exc)
       {
       }
       return false;
    }
    
    /**
     * Queries units by AvctType and keeps those that pass isValidUnit for the current user's zone.
     * Each result is cast to HashMap, so the repository must return HashMap elements.
     */
    public static List getAvailableParents(String type) throws DSViewException
    {
        long zoneID = PluginUtils.getUserZone();
        ArrayList returnList = new ArrayList();
        
        Map filterMap = new HashMap();
        filterMap.put("AvctType", type);
        Map queryMap = new HashMap();
        queryMap.put("AvctClassification", "avctQueryFilter");
        queryMap.put("AvctQueryClassification", "avctUnit");
        queryMap.put("AvctQueryAttributes", filterMap);
        List resultsList = RepositoryHandler.getInstance().getElements(queryMap);
        
        Iterator iter = resultsList.iterator();
        
        while (iter.hasNext())
        {
            Map unit = (HashMap)iter.next();
            
            if(isValidUnit(unit, zoneID))
            {
                returnList.add(unit);
            }
        }
            
        return returnList;
    }
    
    /**
     * Runs one query per category and keeps units in the user's zone that are not already the Z
     * end of a containment link. A unit found under two listed categories is added twice.
     */
    public static List getAvailableChildren (List categories) throws DSViewException
    {
        long zoneID = PluginUtils.getUserZone();
        ArrayList returnList = new ArrayList();
        
        Iterator<String> catIter = categories.listIterator();
        
        while(catIter.hasNext())
        {
            String category = catIter.next();
              
            Map filterMap = new HashMap();
            filterMap.put("AvctCategory", category);
            Map queryMap = new HashMap();
            queryMap.put("AvctClassification", "avctQueryFilter");
            queryMap.put("AvctQueryClassification", "avctUnit");
            queryMap.put("AvctQueryAttributes", filterMap);
            List resultsList = RepositoryHandler.getInstance().getElements(queryMap);

            Iterator iter = resultsList.iterator();
            
            while (iter.hasNext())
            {
                Map unit = (HashMap)iter.next();
                
                if(isValidUnit(unit, zoneID))
                {
                    List conns = UnitHelper.getUnitConnections(unit, "AvctZEnd");
                    
                    //Skip units that already have a containment connection
                    HashSet typeSet = new HashSet();
                    Iterator<Map> connIter = conns.listIterator();
                    
                    while(connIter.hasNext())
                    {
                        Map conn = connIter.next();
                        typeSet.add(conn.get("AvctType"));
                    }
                    
                    // Any containment link into the unit excludes it, whatever sits at the A end.
                    if(!typeSet.contains("avctContainment"))
                        returnList.add(unit);
                }
            }
        }
        return returnList;
    }
        
    /**
     * Returns the A ends of containment connections whose Z end is this unit, rechecking that Z
     * end's oid against the unit's own.
     */
    public static List getLinkedParents (Map unit)throws DSViewException
    {
        ArrayList returnList = new ArrayList();
            
        Long unitOid = (Long) unit.get("AvctOid");  
               
            //Get all the connections where the unit in question is at the Z End
            List conns = UnitHelper.getUnitConnections(unit, "AvctZEnd");
            
            Iterator<Map> connIter = conns.listIterator();

            while(connIter.hasNext())
            {
                Map conn = connIter.next();
                Map zUnit = (Map) conn.get("AvctZEnd");
                Map aUnit = (Map) conn.get("AvctAEnd");
                String connType = (String) conn.get("AvctType");
                // The type is compared first, so connections of other types skip the oid check.
                if(connType.equals("avctContainment") && ((Long)zUnit.get("AvctOid")).equals(unitOid))
                    returnList.add(aUnit);
            }
            
            return returnList;
    }
    
    /**
     * Keeps the connections at the given end whose AvctType equals connType exactly. A connection
     * with no type throws NullPointerException, because type is dereferenced.
     */
    public static List getLinkedConnections(Map unit, String directive, String connType) throws DSViewException
    {
        
        ArrayList returnList = new ArrayList();
                
        List conns = UnitHelper.getUnitConnections(unit, directive);
            
            Iterator<Map> connIter = conns.listIterator();

            while(connIter.hasNext())
            {
                Map conn = connIter.next();
                String type = (String) conn.get("AvctType");
                
                if(type.equals(connType))
                    returnList.add(conn);
            }
       
            return returnList;
    }
    
    /**
     * Returns the Z-end units of cType connections leaving this unit, kept only when the A-end oid
     * equals the unit's. Connections without a Z end are skipped. ConsistencyHelper calls it with
     * avctDataMonitoring for racks and avctContainment for rack rows.
     */
    public static  List getLinkedChildren (Map unit, String cType)throws DSViewException
    {
        ArrayList returnList = new ArrayList();
                
        Long unitOid = (Long) unit.get("AvctOid");  
            
        List conns = UnitHelper.getLinkedConnections(unit,"AvctAEnd", cType);
            
            Iterator<Map> connIter = conns.listIterator();

            while(connIter.hasNext())
            {
                Map conn = connIter.next();
                Map zUnit = (Map) conn.get("AvctZEnd");
                Map aUnit = (Map) conn.get("AvctAEnd");
                
                if(zUnit != null)
                {
                    if(((Long)aUnit.get("AvctOid")).equals(unitOid))
                        returnList.add(zUnit);
                }
            }
          
            return returnList;
    }
}
