package com.valtarex.containment.controllers;

import com.valtarex.containment.ContainmentPluginConstants;
import com.valtarex.containment.containmentPlugAddOn;
import com.valtarex.containment.helpers.UnitHelper;
import com.valtarex.containment.utils.RepositoryHandler;
import com.valtarex.containment.utils.ResourceHandler;
import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AddUnitExtController extends BaseController
                                  implements ContainmentPluginConstants
{
    /**
     * The context is resolved per instance, so a subclass logs under its own short name.
     */
    private final String TRACE_CONTEXT = getShortClassName(this);

    public static final String CARDID_UNIT_NAME = "unitName";
    public static final String CARDID_CONSISTENCY = "consistency";
    public static final String CARDID_CHILD_SELECTION = "childSelection";
    public static final String CARDID_UNSUCCESSFUL = "addUnitUnsuccessful";

    public static final String DECKID = "avctAddUnitDiscoverExtension";
    private final String FOUND_UNITS_LIST = "foundUnitsList";

    public AddUnitExtController()
    {
    }

    /**
     * This page populates the unit name page. It sets the parent list with
     * available parents, and sets the available children.  It also uses the
     * unit type to determine the notice to be placed as well as the labels
     * of the parent and child lists.  Lastly it checks whether the unit is a
     * rack and the power plugin is running, if so it sets the data
     * monitoring checkbox, otherwise it hides it.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void populateCard()
    {
        Trace.logInfo(TRACE_CONTEXT, "Entered method: populateCard");

        ControllerData cd = getControllerData();
        FormData fd       = cd.getDeckForm();
        String deckID     = cd.getDeckId();
        String cardID     = cd.getCardId();

        boolean bHideParentInfo = false;

        ResourceHandler rh = ResourceHandler.getInstance();
        // Only the unit name card of this deck is populated; any other deck or card leaves the
        // form unchanged.
        if ( deckID.equals(DECKID) &&
             cardID.equals(CARDID_UNIT_NAME))
        {

            Trace.logInfo(TRACE_CONTEXT, "Populating the page: " + CARDID_UNIT_NAME);

            // The aux data map holds the unit type, which decides the
            // parents and children offered on the page.
            Map map = cd.getAuxDataMap();
            String type = (String)map.get("AvctUnitType");

            ArrayList parents = null;
            ArrayList children = null;
            ArrayList catList = new ArrayList();

            try
            {
                // An unknown type matches no branch, so parents and children stay null. The parent
                // prompt is then hidden and the child options are left as they were.
                if (type.equals(CONTAINMENT_RACK))
                {
                    parents = (ArrayList)
                                    UnitHelper.getAvailableParents(CONTAINMENT_ROW);
                    catList = UnitHelper.getRackChildrenCategories();
                    children = (ArrayList)UnitHelper.getAvailableChildren(catList);
                }
                else if (type.equals(CONTAINMENT_DATA_CENTER))
                {
                    parents = (ArrayList)
                                UnitHelper.getAvailableParents(CONTAINMENT_COMPANY);
                    catList.add("avctCategoryRackRow");
                    children = (ArrayList)
                                    UnitHelper.getAvailableChildren(catList);
                }
                else if (type.equals(CONTAINMENT_COMPANY))
                {
                    // A company has no parent, so the parent prompt is always hidden for it.
                    bHideParentInfo = true;

                    catList.add("avctCategoryDataCenter");
                    children = (ArrayList)
                                    UnitHelper.getAvailableChildren(catList);
                }
                else if (type.equals(CONTAINMENT_ROW))
                {
                    parents = (ArrayList)
                                UnitHelper.getAvailableParents(CONTAINMENT_DATA_CENTER);
                    catList.add("avctCategoryRack");
                    children = (ArrayList)
                                    UnitHelper.getAvailableChildren(catList);
                }
            }
            catch(Exception exc)
            {
                // A failure after the parents are fetched keeps them. For example, a rack whose
                // child lookup fails still shows its parents, but the child options are not
                // replaced.
                Trace.logError(TRACE_CONTEXT, "Error Retrieving parents: ", exc);
            }

            // If the parents were non existent hide the prompt.
            if (parents != null && parents.size() != 0)
            {

                // Create a map to hold the available parents and iterate mapping
                // them to the actual list property.
                Iterator iter = parents.iterator();
                Map newMap = new HashMap();
                // Used to add a first item of none, with 0 as the index
                newMap.put("0", rh.getResource("form.parent.item.none"));
                while (iter.hasNext())
                {
                    Map unit = (Map)iter.next();
                    String key = ((Long)unit.get("AvctOid")).toString();
                    String name = (String)unit.get("AvctName");
                    newMap.put(key, name);
                }

                // Clearing first drops options left from an earlier population. Since a HashMap is
                // used, the display order of the options is not fixed.
                fd.getPropertyOptionsMap("formParentList").clear();
                fd.getPropertyOptionsMap("formParentList").putAll(newMap);

                // The default selection is "none", so no parent is chosen unless the user picks
                // one.
                fd.setPropertyValue("formParentList", "0");
            }
            else
                bHideParentInfo = true;

            //Set the list of children available to this unit.
            if (children != null)
            {
                // Children get no "none" entry. An empty list still clears the old options.
                Iterator iter = children.iterator();
                Map newMap = new HashMap();
                while (iter.hasNext())
                {
                    Map unit = (Map)iter.next();
                    String key = ((Long)unit.get("AvctOid")).toString();
                    String name = (String)unit.get("AvctName");
                    newMap.put(key, name);
                }

                fd.getPropertyOptionsMap("formChildUnitList").clear();
                fd.getPropertyOptionsMap("formChildUnitList").putAll(newMap);
            }

            //Set the text of the unit info based on the unit type.
            String notice = rh.getResource("form.addUnitName.notice." + type);
            // A null resource leaves the property's current value in place.
            if ( notice != null)
                fd.setPropertyValue("type", notice);

            notice = rh.getResource("form.notice.parent." + type);
            if ( notice != null)
                fd.setPropertyValue("parentLabel", notice);

            notice = rh.getResource("form.notice.children." + type);
            if ( notice != null)
                fd.setPropertyValue("childLabel", notice);

            // Sets the data monitoring check-box to true if the power plugin is running,
            // otherwise sets the value to not be visible.
            try
            {
                // Only racks get the monitoring checkbox. Any failure while asking about the
                // plugin hides it instead of stopping the page.
                if (type.equals(CONTAINMENT_RACK) &&
                      containmentPlugAddOn.getDSViewInterface()
                        .getSystemInfo().isPluginRunning("avctPluginIdPower"))
                {
                    fd.setPropertyValue("addDataMonitoring", "true");
                }
                else
                {
                    hidePrompt(fd, "addDataMonitoring");
                }
            }
            catch (Exception exc)
            {
                hidePrompt(fd, "addDataMonitoring");
            }

            // The label and the list are hidden together so that no orphan label is shown.
            if (bHideParentInfo)
            {
                hidePrompt(fd, "parentLabel");
                hidePrompt(fd, "formParentList");
            }
        }
    }

    /**
     * Validates the unit name page, rejects a name that is already used and
     * moves to the consistency card if the selected units are inconsistent.
     */
    public void executeNextOnUnitName()
    {
        ResourceHandler rh = ResourceHandler.getInstance();
        Trace.logInfo(TRACE_CONTEXT + "executeNextOnUnitName" ," executeNextOnUnitName called ");
        ControllerData cd = getControllerData();

        cd.performDefaultCardValidation();

        String name = cd.getDeckForm().getPropertyValue("AvctName");

        //No errors occured during the validation of the page.
        if(cd.getErrorCount() == 0)
        {
            try
            {
                // A non-empty map means another unit already has this name.
                Map unit = UnitHelper.getUnitByName(name);
                if(!unit.isEmpty())
                {
                    cd.addError("AvctName", rh.getResource("form.addWizard.error.dupName"));
                    return;
                }
            }
            catch ( Exception esc )
            {
                // A failed lookup adds an error and stays on the card.
                Trace.logError(TRACE_CONTEXT, "Error when looking up the unit name: ", esc);
                cd.addError("AvctName", rh.getResource("form.errorGeneral.generic.label"));
                return;
            }
        }

        // Check whether the selected parent and children are on this server
        // when the power plugin is running. If not, the user needs to be
        // notified of the consequences of the action.
        boolean isConsistent = checkConsistency ( cd );

        // Stop if any errors occured.
        if(cd.getErrorCount() > 0)
            return;

        // If they added an off appliance parent or child prompt before
        // continuing.
        if(isConsistent == false)
        {
            // An inconsistent selection goes to the confirmation card rather than the default next
            // card.
            cd.setCardId(CARDID_CONSISTENCY);
        }
        else
            cd.performDefaultCardTransition();
    }

    public void executeBack()
    {
        ControllerData cd = getControllerData();
        cd.performDefaultCardTransition();
    }

    /**
     * executeNextOnConsistency
     *
     * Should the user choose to continue performing the action on the page
     * regardless of the consistency we process the next card.
     */
    public void executeNextOnConsistency()
    {
        ControllerData cd = getControllerData();
        cd.performDefaultCardTransition();
    }

    /**
     * isStateless()
     *
     * @return false, this controller is not stateless
     */
    public boolean isStateless()
    {
        return false;
    }

    /**
     * If the power plugin is running and the unit is a rack or a row, this
     * checks whether the selected parent (for racks) and children belong to
     * this DSView server.
     *
     * @param cd the control data containing the user selections
     *
     * @return <code>false</code> if a selected unit is on another server or the
     *         server information could not be retrieved.
     */
    public boolean checkConsistency ( ControllerData cd )
    {
        FormData fd = cd.getDeckForm();
        try
        {

            // If the power plugin is not running, or this check fails, the selection counts as
            // consistent.
            if (containmentPlugAddOn.getDSViewInterface().getSystemInfo().isPluginRunning("avctPluginIdPower") == false)
                return true;

        }
        catch (Exception exc)
        {
            Trace.logError(TRACE_CONTEXT, "Error when checking powerPlugin Running: ", exc);
            return true;
        }

        Map map = cd.getAuxDataMap();
        String type = (String)map.get("AvctUnitType");

        Trace.logInfo(TRACE_CONTEXT, "Checking consistancy: " + type);
        // If the type is a rack or row then continue on.
        if(type.equals(CONTAINMENT_ROW) || type.equals(CONTAINMENT_RACK))
        {

            try
            {
                Map serverMap = RepositoryHandler.
                                            getInstance().getDsviewServerMap();
                //Get the server oid
                Long serverOid = (Long)serverMap.get("AvctOid");

                if(type.equals(CONTAINMENT_RACK))
                {
                    String parentOid = fd.getPropertyValue("formParentList");

                    // "0" is the "none" entry added in populateCard, so no parent is checked.
                    if (parentOid != null && parentOid.equals("0") == false)
                    {
                        //Get an individual unit and compare it to the server
                        try
                        {
                            Map uiMap = UnitHelper.getUnitInformation(parentOid);
                            Long uOid = (Long)uiMap.get("AvctServerOid");
                            // The values are compared with longValue because == on two Long
                            // objects compares references, not values.
                            if(uOid.longValue() != serverOid.longValue())
                                return false;
                        }
                        catch(Exception exc)
                        {
                            // A unit whose lookup fails is logged and treated as consistent.
                            Trace.logError(TRACE_CONTEXT, "Error when retrieving unit server info: ", exc);
                        }
                    }
                }

                // Now iterate through the list of all selected children.
                List<String> childrenOid = fd.getPropertyValues("formChildUnitList");
                // If no children were selected, the loop does nothing. A null list throws into the
                // outer catch and counts as inconsistent.
                Iterator<String> childIter = childrenOid.listIterator();
                while (childIter.hasNext())
                {
                    String childOid = childIter.next();
                    //Get an individual unit and compare it to the server
                    try
                    {
                        Map uiMap = UnitHelper.getUnitInformation(childOid);
                        Long uOid = (Long)uiMap.get("AvctServerOid");
                        if(uOid.longValue() != serverOid.longValue())
                            return false;
                    }
                    catch(Exception exc)
                    {
                        Trace.logError(TRACE_CONTEXT, "Error when retrieving unit server info: ", exc);
                    }
                }
            }
            catch(Exception exc)
            {
                Trace.logError(TRACE_CONTEXT, "Error when retrieving server info: ", exc);
                // Unlike a failed plugin check, a failed server lookup counts as inconsistent and
                // leads to the confirmation card.
                return false;
            }
        }

        return true;
    }

}
