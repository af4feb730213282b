/*
 * Decides whether the units linked under a rack or rack row are all managed by the same server,
 * comparing each one's AvctServerOid with the top unit's. areServersConsistent picks the check by
 * category. For a rack it follows data-monitoring children and then climbs from each child to its
 * controlling parent. For a rack row it compares only the direct containment children. Lookup
 * errors inside the checks are logged and reported as inconsistent.
 */
package com.valtarex.containment.helpers;

import com.valtarex.containment.ContainmentPluginConstants;
import com.valtarex.lib.debug.Trace;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConsistencyHelper implements ContainmentPluginConstants{
    private static final String TRACE_CONTEXT = "ConsistencyHelper";
    
    public static boolean areServersConsistent (Map unit)
    {
        // A missing category list throws NullPointerException here, outside any catch. A missing
        // server oid is unboxed only when a child is compared, so a unit with no such children is
        // still reported consistent.
        List category = (List) unit.get("AvctCategory");
        Long sOid = (Long) unit.get("AvctServerOid");
        
        // Rack is tested first, so a unit carrying both categories is checked as a rack. Any
        // category other than rack or rack row yields false.
        if(category.contains("avctCategoryRack"))
        {
            try
            {
                return checkRackConsistency(unit, sOid);
            } catch(Exception e)
            {
                Trace.logError(TRACE_CONTEXT,"areServersConsistent received error on parents: ", e);
                return false;
            }
        }
        else if(category.contains("avctCategoryRackRow"))
        {
            return checkRowConsistency(unit, sOid);
        }
        else
            return false;
    }
    
    /**
     * The rack and rack row consistency checks differ in that for rack, the data monitoring can be
     * many levels down such as a server , appliance, target and then a data moniotring so you have 
     * to follow the data monitoring down the hierarchy to make sure that everyone matches. For rack 
     * row, the min is always a rack so you need to just walk the children
     */
    private static boolean checkRackConsistency(Map unit, Long sOid)
    {
        Map childUnit;
        Long csOid;
        try
        {
            List<Map> childUnits = UnitHelper.getLinkedChildren(unit,"avctDataMonitoring");
            Iterator childIter = childUnits.iterator();
        
            while(childIter.hasNext())
            {
                childUnit = (Map) childIter.next();
                // Each data-monitoring child must share the rack's server, and the first mismatch
                // returns false.
                csOid = (Long)childUnit.get("AvctServerOid");
        
                if(csOid.longValue() != sOid.longValue())
                    return false;
                else
                {
                    // The child's controlling parent must match too. A child on server 5 whose
                    // parent resolves to a unit on server 7 makes the rack inconsistent, even
                    // though the child itself matches.
                    Map pUnit = findControllingParent(childUnit);
                    csOid = (Long)pUnit.get("AvctServerOid");
                    if(csOid.longValue() != sOid.longValue())
                        return false;
                }
            }
            
            // With no children the loop never runs, so an empty rack counts as consistent.
            return true;
        } catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT,"Check Consistency received error: ", e);
        }
            
        return false;
    }
    
    /**
     * Climbs from a unit through connections where it sits at the Z end, skipping containment and
     * data-monitoring links. It recurses from the A end of the first connection that qualifies.
     * When no connection qualifies, or a lookup throws, the unit passed in is returned.
     */
    protected static Map findControllingParent(Map unit )
    {
        try
        {
            List <Map> conns = UnitHelper.getUnitConnections(unit, "AvctZEnd");
            if(conns.isEmpty())
                return unit;
            Iterator<Map> iter = conns.listIterator();
            while (iter.hasNext())
            {
                Map uc = iter.next();
                
                if(!uc.isEmpty())
                {
                    // type is dereferenced, so a non-empty connection without AvctType throws, and
                    // the catch then returns the current unit.
                    String type = (String)uc.get("AvctType");
                    Map aUnit = (Map)uc.get("AvctAEnd");
        
                    // only move upwards
                    if(aUnit != null && !aUnit.isEmpty() && !type.equals("avctContainment") && 
                        !type.equals("avctDataMonitoring"))
                    {
                        return findControllingParent(aUnit);
                    }
                }
            }
            // Reached when connections exist but none leads upward. A unit without AvctName throws
            // here, and the catch returns the same unit.
            Trace.logInfo(TRACE_CONTEXT," Returning the unit " + unit.get("AvctName").toString());
            return unit;
        } catch(Exception e)
        {
            Trace.logError(TRACE_CONTEXT," Finding controlling parent received error: ",e);
        }
        return unit;
    }
    private static boolean checkSubtreeConsistency(Map unit, Long sOid)
    {
        List conns ;
        Iterator iter;
        Map uc;
        Map zUnit ;
        
        try
        {
            conns = UnitHelper.getUnitConnections(unit, "AvctAEnd");
            iter = conns.listIterator();
            
            while (iter.hasNext())
            {
                uc = (Map)iter.next();
                
                if(!uc.isEmpty())
                {
                    zUnit = (Map)uc.get("AvctZEnd");
                    // only move down the tree, don't need to go up
                    if(zUnit != null && !zUnit.isEmpty())
                    {
                        Long csOid = (Long)unit.get("AvctServerOid");
                        
                        if(csOid.longValue() != sOid.longValue())
                            return false;
                        else
                        {
                            if(!checkSubtreeConsistency(zUnit, sOid))
                                return false;
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT,"Check Consistency received error: ", e);
            return false;
        }
        
        return true;
    }
    
    /**
     * Compares only direct containment children with the row's server oid. A lookup error, or a
     * child without a server oid, is logged and reported as false.
     */
    private static boolean checkRowConsistency (Map unit, Long sOid) {
        
        Map cUnit;
        
        try
        {
            List<Map> childUnits = UnitHelper.getLinkedChildren(unit,"avctContainment");
            Iterator childIter = childUnits.iterator();
            
            
            while(childIter.hasNext())
            {
                cUnit = (Map) childIter.next();
                Long csOid = (Long)cUnit.get("AvctServerOid");
                if(csOid.longValue() != sOid.longValue())
                    return false;
            }
            return true;

        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT,"Check Row Consistency received error: ", e);
        }
        return false;
    }
}
