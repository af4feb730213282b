/*
 * Shows and saves a containment unit's parent and children on the unit card of the membership
 * deck. populateCard uses the unit's AvctType to choose which unit categories may be children and
 * which type may be parent. It fills the formParentList and formChildUnitList option maps (OID
 * string to name), preselects the current links and hides prompts that do not apply. executeSave
 * writes back in order: the parent link (skipped for companies), then the children with their
 * data-monitoring links, then a unit-modified event. Each later step runs only while the
 * ControllerData holds no errors, and each failing step records one error through its catch block.
 */
package com.valtarex.containment.controllers;

import com.valtarex.containment.ContainmentPluginConstants;
import com.valtarex.containment.containmentPlugAddOn;
import com.valtarex.containment.helpers.ConsistencyHelper;
import com.valtarex.containment.helpers.UnitHelper;
import com.valtarex.containment.utils.RepositoryHandler;
import com.valtarex.containment.utils.ResourceHandler;
import com.valtarex.containment.utils.Utils;
import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MembershipController extends BaseController implements ContainmentPluginConstants {
    private final String TRACE_CONTEXT = getShortClassName(this);
    /**
     * populateCard and executeSave act only when the deck ID equals DECKID and the card ID equals
     * this value; for any other card they do nothing.
     */
    public static final String CARDID_UNIT_NAME = "membershipCard";
    public static final String CARDID_CHILD_SELECTION = "parentSelection";
    public static final String CARDID_CONFIG = "membershipSelection";
    public static final String DECKID = "membership";

    // tells if the connection is to a parent or a child
    private static final int PARENT_CONNECTION = 0;
    private static final int CHILD_CONNECTION = 1;

    /**
     * Reads the unit from the controller entity map and fills the deck form. Lookups run in one
     * try block, so one failing call leaves the later lists as they were, and the card still
     * renders from whatever was fetched.
     */
    @Override
    public void populateCard() {
        Trace.logInfo(TRACE_CONTEXT, "Entered method: populateCard");
        ControllerData cd = getControllerData();
        FormData fd = cd.getDeckForm();
        String deckID =  cd.getDeckId();
        String cardID = cd.getCardId();
        ResourceHandler rh = ResourceHandler.getInstance();

        // Lists which will hold retrieved parents and children
        ArrayList<Map> availParents = null;
        // These stay null when their lookup is not reached or fails; the null checks further down
        // depend on that.
        ArrayList<Map> selectedParents = null;
        ArrayList<Map> availChildren = null;
        ArrayList<Map> selectedChildren = null;
        if (deckID.equals(DECKID) && cardID.equals(CARDID_UNIT_NAME)) {
            Trace.logInfo(TRACE_CONTEXT, "Populating the page: " + CARDID_UNIT_NAME);
            Map unit = cd.getControllerEntityMap();
            String type = (String) unit.get("AvctType");

            ArrayList<String> catList = new ArrayList<String>();
            try {
                // Rack takes its children from getRackChildrenCategories and a row as parent. A
                // data center takes rack rows and a company as parent. A company takes data
                // centers and never looks up a parent, so availParents stays null. A row takes
                // racks and a data center. Any other type leaves catList empty and availParents
                // null.
                if (type.equals(CONTAINMENT_RACK)) {
                    catList = UnitHelper.getRackChildrenCategories();
                    availParents = (ArrayList) UnitHelper.getAvailableParents(CONTAINMENT_ROW);


                } else if (type.equals(CONTAINMENT_DATA_CENTER)) {
                    catList.add("avctCategoryRackRow");
                    availParents = (ArrayList) UnitHelper.getAvailableParents(CONTAINMENT_COMPANY);

                } else if (type.equals(CONTAINMENT_COMPANY)) {
                    catList.add("avctCategoryDataCenter");
                } else if (type.equals(CONTAINMENT_ROW)) {
                    catList.add("avctCategoryRack");
                    availParents = (ArrayList) UnitHelper.getAvailableParents(CONTAINMENT_DATA_CENTER);
                }
                
                selectedParents = (ArrayList) UnitHelper.getLinkedParents(unit);
                availChildren = (ArrayList) UnitHelper.getAvailableChildren(catList);
                selectedChildren = (ArrayList) UnitHelper.getLinkedChildren(unit, "avctContainment");
                // Linked children are appended so each preselected OID also has an option. If a
                // unit is in both lists, its OID key is simply written twice into the option map
                // below.
                availChildren.addAll(selectedChildren);
            } catch (Exception exc) {
                Trace.logError(TRACE_CONTEXT, "Error Retrieving parents: ", exc);
            }

            // Options map each OID string to a name, with "-1" as the none entry. For example, one
            // candidate row with OID 42 named "Row A" gives {"-1": none text, "42": "Row A"}.
            if (availParents != null && availParents.size() != 0) {
                Iterator<Map> iter = availParents.iterator();
                // Insert option for none
                HashMap newMap = new HashMap();
                newMap.put("-1", rh.getResource("form.parent.item.none"));

                while (iter.hasNext()) {
                    Map parentUnit = iter.next();
                    // AvctOid must be a Long here; this loop is outside the try block, so a
                    // different type throws out of populateCard.
                    String key = (((Long) parentUnit.get("AvctOid")).toString());
                    String name = (String) parentUnit.get("AvctName");
                    newMap.put(key, name);
                }
                fd.getPropertyOptionsMap("formParentList").putAll(newMap);
                // Only the first linked parent is preselected; with no linked parent the none
                // entry "-1" is chosen.
                String parentOid = getParentOID(selectedParents);
                if (null != parentOid) {
                    fd.setPropertyValue("formParentList", parentOid);
                } else {
                    fd.setPropertyValue("formParentList", "-1");
                }
            } else {
                // Companies have no parent, so both the label and the list are hidden. Other types
                // with no candidates show only the none option, which saves as "no parent".
                if (type.equals(CONTAINMENT_COMPANY)) {
                    // Remove all parent related stuff
                    hidePrompt(fd, "parentLabel");
                    hidePrompt(fd, "formParentList");
                } else {
                    // No parents available: offer only the none option
                    HashMap newMap = new HashMap();
                    newMap.put("-1", rh.getResource("form.parent.item.none"));
                    fd.getPropertyOptionsMap("formParentList").putAll(newMap);
                    fd.setPropertyValue("formParentList", "-1");
                }
            }
            // The child list has no none entry; an empty selection means no children.
            if (availChildren != null) {
                Iterator<Map> iter = availChildren.iterator();
                HashMap newMap = new HashMap();
                while (iter.hasNext()) {
                    Map childUnit = iter.next();
                    String key = (((Long) childUnit.get("AvctOid")).toString());
                    String name = (String) childUnit.get("AvctName");
                    newMap.put(key, name);
                }
                fd.getPropertyOptionsMap("formChildUnitList").putAll(newMap);
                
                if (selectedChildren != null) {
                    // The selected values are the same OID strings used as option keys, so they
                    // match the entries built above.
                    List children = getLinkedUnitsOids(selectedChildren);
                    fd.setPropertyValues("formChildUnitList", children);
                }
            }
            setLabels(type, fd, rh);
            
            boolean isPowerPluginRunning = false;
            try {
                // If the power plugin check itself fails, it counts as not running and the
                // monitoring prompt is hidden.
                isPowerPluginRunning = containmentPlugAddOn.getDSViewInterface().getSystemInfo().isPluginRunning("avctPluginIdPower");
            } catch (Exception exc) {
                isPowerPluginRunning = false;
                Trace.logError(TRACE_CONTEXT, "Error when checking powerPlugin Running: ", exc);
                hidePrompt(fd, "addDataMonitoring");
            }
            // The data-monitoring prompt is shown only for racks while the power plugin runs. A
            // value already on the form is kept. Otherwise it starts as "true" when the unit has
            // at least one avctDataMonitoring child.
            if (isPowerPluginRunning && type.equals(CONTAINMENT_RACK)){
                if (fd.getPropertyValue("addDataMonitoring") == null) {
                    try {
                        //initialize the addDataMonitoring option based on the existing data monitoring
                        ArrayList monitoredChildren = (ArrayList) UnitHelper.getLinkedChildren(unit, "avctDataMonitoring");
                        fd.setPropertyValue("addDataMonitoring", ((monitoredChildren != null) && (monitoredChildren.size() > 0)) ? "true" : "false" );
                    } catch (DSViewException e) {
                        e.printStackTrace();
                        hidePrompt(fd, "addDataMonitoring");
                    }
                }
            }else{
                hidePrompt(fd, "addDataMonitoring");
            }
            
            // The consistency label stays visible only when the power plugin runs, the unit is a
            // rack or row, and areServersConsistent returns false. Because of short-circuiting,
            // that check is called only in this case.
            if ( !(isPowerPluginRunning && (type.equals(CONTAINMENT_RACK) || type.equals(CONTAINMENT_ROW)))
                 || ConsistencyHelper.areServersConsistent(unit)) {
                hidePrompt(fd, "consistencyLabel");
            }
            
           
        }
    }


    /**
     * Only the first entry counts. A Map entry yields its AvctOid as text, and any other non-null
     * entry is taken as the OID string itself. A null or empty list yields null.
     */
    private String getParentOID(List parentList) {
        if (parentList != null && parentList.size() > 0) {
            Object obj = parentList.get(0);
            if (null != obj && obj instanceof Map) {
                return ((Long) ((Map) obj).get("AvctOid")).toString();
            } else if (null != obj) {
                return (String) obj;
            }
        }
        return null;
    }

    /**
     * Turns each unit's Long AvctOid into a string, keeping list order. Every entry must carry a
     * non-null AvctOid.
     */
    private List getLinkedUnitsOids(ArrayList<Map> units) {
        List returnList = new ArrayList();
        Iterator<Map> unitIter = units.listIterator();
        while (unitIter.hasNext()) {
            Map unit = unitIter.next();
            Long oid = (Long) unit.get("AvctOid");
            returnList.add(oid.toString());
        }
        return returnList;
    }

    /**
     * Resource keys end in the unit type, e.g. "form.notice.parent." + type. A missing resource
     * returns null and leaves the form label unchanged.
     */
    private void setLabels(String type, FormData fd, ResourceHandler rh) {
        String notice = rh.getResource("form.addUnitName.notice." + type);
        // If the current unit has parents allowed
        notice = rh.getResource("form.notice.parent." + type);
        if (notice != null) {
            fd.setPropertyValue("parentLabel", notice);
        }
        // If the current unit allows children
        notice = rh.getResource("form.notice.children." + type);
        if (notice != null) {
            fd.setPropertyValue("childLabel", notice);
        }
    }

    /**
     * Reads the card form, unlike populateCard which uses the deck form. The steps stop at the
     * first recorded error, so the event is logged only when both saves succeed.
     */
    @Override
    public void executeSave() {
        ControllerData cd = getControllerData();
        FormData fd = cd.getCardForm();

        String deckID = cd.getDeckId();
        String cardID = cd.getCardId();
        if (deckID.equals(DECKID) && cardID.equals(CARDID_UNIT_NAME)) {
            Trace.logInfo(TRACE_CONTEXT, "Reading the page: " + CARDID_UNIT_NAME);
            Map unit = cd.getControllerEntityMap();
            String type = (String) unit.get("AvctType");
            // First do parents, just as the items in the view
            if (!type.equals(CONTAINMENT_COMPANY)) {
                executeParentSave(cd, fd);
            }
            // Next, save the children; a failed step adds an error and ends the save
            if (cd.getErrorCount() == 0) {
                executeChildSave(cd, fd);
            }
            if (cd.getErrorCount() == 0) {
                logEvent(cd.getControllerEntityMap());
            }
        }
    }

    /**
     * Compares the existing containment connections that end at this unit with the chosen parent
     * OID. No link and a real parent found: a new connection is added through the parent's
     * topology. One link and "-1": the link's A end is cleared. One link and a real parent: the
     * link's A end is repointed. Other cases, such as "-1" with no link or more than one link,
     * write nothing.
     */
    private void executeParentSave(ControllerData cd, FormData fd) {
        try {
            String parentoid = fd.getPropertyValue("formParentList");
            // Looked up even for "-1"; the branches below use parentUnit only when the selection
            // is not "-1" and the map is non-empty.
            Map parentUnit = UnitHelper.getUnitInformation(parentoid);
            Map unit = cd.getControllerEntityMap();
            List conns = UnitHelper.getLinkedConnections(unit, "AvctZEnd",
                    "avctContainment");
            if (conns.size() == 0 && !parentoid.equals("-1") && !parentUnit.isEmpty()) {
                // The parent's existing A-end containment connections are fetched and the new one
                // appended, so the AvctZConnections list sent holds all of the parent's children,
                // not just this unit.
                conns = UnitHelper.getLinkedConnections(parentUnit, "AvctAEnd",
                        "avctContainment");
                Map newConn = createNewConnection(parentUnit, unit, "avctContainment");
                conns.add(newConn);
                List scope = new ArrayList();
                scope.add("avctTopologyUpdateContainment");
                parentUnit.put("AvctZConnections", conns);
                Map queryMap = new HashMap();
                queryMap.put("AvctClassification",
                        "avctTopologyUpdateProperties");
                queryMap.put("AvctTopologyUpdateScope", scope);
                RepositoryHandler.getInstance().updateTopology(parentUnit, queryMap);
            } else if (conns.size() == 1 && parentoid.equals("-1")) {
                // The unit had a parent, but now has none
                Map conn = (Map) conns.get(0);
                // The update map carries only the classification, the connection's OID and
                // AvctAEnd; it does not rebuild the connection.
                Map updateConn = new HashMap();
                updateConn.put("AvctClassification", "avctConnection");
                updateConn.put("AvctOid", conn.get("AvctOid"));
                updateConn.put("AvctAEnd", null);
                RepositoryHandler.getInstance().updateElement(updateConn);
            } else if (conns.size() == 1 && !parentoid.equals("-1") && !parentUnit.isEmpty()) {
                // Reassign the parent (this will work even in the case that we didn't change the
                // parent...
                Map conn = (Map) conns.get(0);
                Map updateConn = new HashMap();
                updateConn.put("AvctClassification", "avctConnection");
                updateConn.put("AvctOid", conn.get("AvctOid"));
                updateConn.put("AvctAEnd", parentUnit);
                RepositoryHandler.getInstance().updateElement(updateConn);
            }
        } catch (Exception dse) {
            // The error is attached to formParentList, so executeSave skips the child save and the
            // event.
            Trace.logError(TRACE_CONTEXT, "Error Updating parents: ", dse);
            dse.printStackTrace();
            cd.addError("formParentList", ResourceHandler.getInstance().getResource("form.errorGeneral.generic.label"));
        }
    }

    /**
     * Builds a connection from aEnd (parent) to zEnd (child). connType goes into both the
     * identifier and AvctType, so one pair can hold a containment connection and a data-monitoring
     * connection that differ by type. Both ports are fixed at 1.
     */
    private Map createNewConnection(Map aEnd, Map zEnd, String connType) {
        Map connMap = new HashMap();
        connMap.put("AvctClassification", "avctConnection");
        connMap.put("AvctIdentifier", Utils.generateConnectionId(connType, aEnd.get("AvctOid"), zEnd.get("AvctOid")));
        connMap.put("AvctAEndPort", new Integer(1));
        connMap.put("AvctAEndLabel", " ");
        connMap.put("AvctZEndPort", new Integer(1));
        connMap.put("AvctZEndLabel", "1");
        connMap.put("AvctConnZendRelationship", "avctManagedBy");
        connMap.put("AvctStatus", "avctOnline");
        connMap.put("AvctType", connType);
        connMap.put("AvctAEnd", aEnd);
        connMap.put("AvctZEnd", zEnd);

        return connMap;
    }

    /**
     * Rebuilds this unit's full list of outgoing containment and data-monitoring connections from
     * the current selection and sends it with both update scopes. Children deselected on the form
     * are left out of the list sent.
     */
    private void executeChildSave(ControllerData cd, FormData fd) {
        ResourceHandler rhandler = ResourceHandler.getInstance();
        boolean addDataMonitoring = false;
        // Only "true", in any letter case, turns monitoring on; null or any other value leaves it
        // off.
        if (fd.getPropertyValue("addDataMonitoring") != null         
            && fd.getPropertyValue("addDataMonitoring").equalsIgnoreCase("true")){
            addDataMonitoring=true;
        }
        Trace.logInfo(TRACE_CONTEXT, "Reading the page: " + CARDID_UNIT_NAME);
        try {
            Map currentUnit = cd.getControllerEntityMap();
            String type = (String) currentUnit.get("AvctType");
            Long currentOid = (Long) currentUnit.get("AvctOid");
            // The Current list of children selected in the view
            List<String> childrenOid = fd.getPropertyValues("formChildUnitList");
            ArrayList currentChildren = new ArrayList();

            Iterator<String> childIter = childrenOid.iterator();
            while (childIter.hasNext()) {
                String cOid = childIter.next();
                Map childUnit = UnitHelper.getUnitInformation(cOid);
                // A selected OID with no unit behind it is skipped instead of failing the save.
                if (childUnit == null || childUnit.isEmpty()) { // the selected unit may have been
                    // deleted in between
                    continue;
                }
                // Each child gets a containment connection. Racks may also get a monitoring
                // connection. For example, with child A supported but unmonitored and child B
                // already monitored: checkbox on adds A, and also B if B is supported; checkbox
                // off adds only B. Turning the checkbox off therefore keeps existing monitoring
                // links.
                currentChildren.add(createNewConnection(currentUnit, childUnit, "avctContainment"));
                if (type.equals(CONTAINMENT_RACK)) {  
                    if (addDataMonitoring){
                        // Add data monitoring for children that support it
                        if (UnitHelper.isDataMonitoringSupported(childUnit)) {
                            currentChildren.add(createNewConnection(currentUnit, childUnit, "avctDataMonitoring"));
                        }
                    } else {                    
                        // keep only existing data monitoring children
                        if (UnitHelper.isExistingDataMonitoring(currentUnit, childUnit)) {
                            currentChildren.add(createNewConnection(currentUnit, childUnit, "avctDataMonitoring"));
                        }
                    }
                }  
            }
            Map queryMap = new HashMap();
            List scope = new ArrayList();            
            scope.add("avctTopologyUpdateContainment");
            scope.add("avctTopologyUpdateDataMonitoring");
            
            // This writes into the controller entity map itself, which logEvent reads afterwards.
            currentUnit.put("AvctZConnections", currentChildren);
            queryMap.put("AvctClassification", "avctTopologyUpdateProperties");
            queryMap.put("AvctTopologyUpdateScope", scope);
            RepositoryHandler.getInstance().updateTopology(currentUnit, queryMap);
        } catch (Exception dse) {
            Trace.logError(TRACE_CONTEXT, "Error Updating children: ", dse);
            dse.printStackTrace();
            // The error goes on formChildUnitList and stops executeSave before the event is
            // logged.
            cd.addError("formChildUnitList", rhandler.getResource("form.errorGeneral.generic.label"));
        }
    }
    
    /**
   * Records a unit modified event for a user driven change.
   * 
   * @param unit contains the updated unit name.
   */
  protected void logEvent(Map unit) {
      String unitName = (String) unit.get("AvctName");

      // The event names the unit by AvctName only, not by OID, and passes the same name as its
      // single argument.
      Map eventMap = new HashMap();
      eventMap.put("AvctClassification", "avctEvent");
      eventMap.put("AvctEventName", "avctUnitModified");

      Map unitMap = new HashMap();
      unitMap.put("AvctClassification", "avctUnit");
      unitMap.put("AvctName", unitName);
      eventMap.put("AvctEventUnit", unitMap);

      eventMap.put("AvctEventArgs", new String[] { unitName });

      try {
          // A failure here is only traced; no form error is added, so the save still counts as
          // successful.
          RepositoryHandler.getInstance().addElement(eventMap);
      } catch (Exception exc) {
          Trace.logError(TRACE_CONTEXT, "Error loging event: ", exc);
      }
  }
}
