/*
 * Tests the membership deck of the containment plug-in against the in-memory host. Each test
 * builds units and links with the PluginHost helpers, opens a StandInDeck on one unit, reads or
 * sets the form's parent and child-unit properties, and may act "Save". It then reads the
 * repository back through children, events and parentLink. Each test names its units with its own
 * letter, so queries by unit do not pick up another test's records.
 */
package com.valtarex.containment.controllers;

import static com.valtarex.containment.PluginHost.DSVIEW;
import static com.valtarex.containment.PluginHost.find;
import static com.valtarex.containment.PluginHost.link;
import static com.valtarex.containment.PluginHost.oid;
import static com.valtarex.containment.PluginHost.repository;
import static com.valtarex.containment.PluginHost.unit;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.dsview.standin.StandInDeck;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class MembershipPageTest
{
    /**
     * Opens the "membership" deck on "membershipCard" for the unit, with empty aux data. To see
     * what a Save stored, tests open a new deck, because an open deck's form keeps the values set
     * on it.
     */
    private static StandInDeck open(Map unit) throws Exception
    {
        return new StandInDeck("membership", "membershipCard", unit, new HashMap());
    }

    /**
     * The names at the Z end of the unit's links of this type.
     */
    private static Set<Object> children(Map unit, String type) throws Exception
    {
        // A set, so order and duplicates don't matter. For example, after the save in the second
        // test, rack D's containment links give {"server D", "pdu D"}, and its data monitoring
        // link is filtered out by type.
        Set<Object> names = new HashSet<Object>();
        // Only connections whose A end is still this unit match; an unlinked connection keeps a
        // null A end and drops out.
        for (Map connection : find("avctConnection", "AvctAEnd", unit))
        {
            if (type.equals(connection.get("AvctType")))
            {
                names.add(((Map) connection.get("AvctZEnd")).get("AvctName"));
            }
        }
        return names;
    }

    private static int events() throws Exception
    {
        // Counts every avctUnitModified event stored so far, not just one test's, so callers
        // compare counts.
        return find("avctEvent", "AvctEventName", "avctUnitModified").size();
    }

    private static Map parentLink(Map unit) throws Exception
    {
        List<Map> links = find("avctConnection", "AvctZEnd", unit);
        // Exactly one connection may have the unit at its Z end. So an unlink and a relink must
        // reuse that one record instead of adding another.
        assertEquals(1, links.size());
        return links.get(0);
    }

    @Test
    public void pageShowsTheCurrentParentAndChildrenSelected() throws Exception
    {
        DSVIEW.setPluginRunning("avctPluginIdPower", false);
        Map dataCenter = unit("data center A", "contDataCenter", 1, "avctCategoryDataCenter");
        Map row = unit("row A", "contRow", 1, "avctCategoryRackRow");
        Map rack = unit("rack A", "contGenericRack", 1, "avctCategoryRack");
        Map freeRack = unit("rack B", "contGenericRack", 1, "avctCategoryRack");
        link("avctContainment", dataCenter, row);
        link("avctContainment", row, rack);

        // The row has a parent (data center A) and one child (rack A); rack B has no parent.
        FormData form = open(row).getControllerData().getDeckForm();

        assertEquals(oid(dataCenter), form.getPropertyValue("formParentList"));
        // "-1", labelled "None", is the option for having no parent; the orphan row below selects
        // it.
        assertEquals("None", form.getPropertyOptionsMap("formParentList").get("-1"));
        // Only the current child is selected, yet the options also offer rack B, which has no
        // parent.
        assertEquals(Arrays.asList(oid(rack)), form.getPropertyValues("formChildUnitList"));
        Map children = form.getPropertyOptionsMap("formChildUnitList");
        assertEquals("rack A", children.get(oid(rack)));
        assertEquals("rack B", children.get(oid(freeRack)));
        // The label gives the parent's kind, not its name ("data center A").
        assertEquals("Data center", form.getPropertyValue("parentLabel"));

        Map orphan = unit("row B", "contRow", 1, "avctCategoryRackRow");
        assertEquals("-1", open(orphan).getControllerData().getDeckForm()
                .getPropertyValue("formParentList"));
    }

    @Test
    public void saveLinksTheNewParentAndRebuildsTheRacksChildren() throws Exception
    {
        // With the power plug-in running and addDataMonitoring "true", the save is expected to add
        // a data monitoring link to the server only.
        DSVIEW.setPluginRunning("avctPluginIdPower", true);
        Map row = unit("row C", "contRow", 1, "avctCategoryRackRow");
        // Row C already holds rack C, so the save must add rack D beside it rather than replace
        // it.
        link("avctContainment", row, unit("rack C", "contGenericRack", 1, "avctCategoryRack"));
        Map rack = unit("rack D", "contGenericRack", 1, "avctCategoryController",
                        "avctCategoryRack");
        Map server = unit("server D", "server", 1, "avctCategoryTargetDevice");
        // Server D has only an avctSpc link from an appliance, no containment parent.
        link("avctSpc", unit("spc D", "spc", 1, "avctCategoryAppliance"), server);
        Map pdu = unit("pdu D", "genericPdu", 1, "avctCategoryPdu");
        // Pdu E is the rack's current child and is left out of the new list below, so Save must
        // unlink it.
        link("avctContainment", rack, unit("pdu E", "genericPdu", 1, "avctCategoryPdu"));
        StandInDeck deck = open(rack);
        FormData form = deck.getControllerData().getDeckForm();
        form.setPropertyValue("formParentList", oid(row));
        form.setPropertyValues("formChildUnitList", Arrays.asList(oid(server), oid(pdu)));
        form.setPropertyValue("addDataMonitoring", "true");

        deck.act("Save");

        assertEquals(Set.of("rack C", "rack D"), children(row, "avctContainment"));
        // Pdu E is gone and both chosen units are added.
        assertEquals(Set.of("server D", "pdu D"), children(rack, "avctContainment"));
        // Pdu D gets no data monitoring link although it was chosen as a child.
        assertEquals(Set.of("server D"), children(rack, "avctDataMonitoring"));
        List<Map> events = find("avctEvent", "AvctEventName", "avctUnitModified");
        // Only one event, naming rack D alone, even though the row and the children changed too.
        assertEquals(1, events.size());
        assertArrayEquals(new String[] { "rack D" }, (String[]) events.get(0).get("AvctEventArgs"));
    }

    @Test
    public void saveUnlinksAndRelinksTheParent() throws Exception
    {
        Map first = unit("data center E", "contDataCenter", 1, "avctCategoryDataCenter");
        Map second = unit("data center F", "contDataCenter", 1, "avctCategoryDataCenter");
        Map row = unit("row E", "contRow", 1, "avctCategoryRackRow");
        link("avctContainment", first, row);

        StandInDeck deck = open(row);
        // Chooses "None", so the save unlinks row E from data center E.
        deck.getControllerData().getDeckForm().setPropertyValue("formParentList", "-1");
        deck.act("Save");
        // The connection stays, with a null A end.
        assertNull(parentLink(row).get("AvctAEnd"));

        deck = open(row);
        // Read back from the repository: no parent now selects "-1".
        assertEquals("-1", deck.getControllerData().getDeckForm().getPropertyValue("formParentList"));
        deck.getControllerData().getDeckForm().setPropertyValue("formParentList", oid(second));
        deck.act("Save");
        // The single connection found by parentLink now carries data center F.
        assertEquals("data center F", ((Map) parentLink(row).get("AvctAEnd")).get("AvctName"));
    }

    @Test
    public void aFailingRepositoryLeavesThePageUsableAndFailsTheSave() throws Exception
    {
        DSVIEW.setPluginRunning("avctPluginIdPower", false);
        Map row = unit("row G", "contRow", 1, "avctCategoryRackRow");
        Map rack = unit("rack G", "contGenericRack", 1, "avctCategoryRack");
        Map company = unit("company G", "contCompany", 1, "avctCategoryCompany");
        Map dataCenter = unit("data center G", "contDataCenter", 1, "avctCategoryDataCenter");
        // Taken before the failures, so the check at the end is not upset by events stored
        // earlier.
        int events = events();
        try
        {
            // The rack's parent link can't be read: the page offers its parents, none selected.
            repository().setFailing("avctConnection");
            StandInDeck deck = open(rack);
            FormData form = deck.getControllerData().getDeckForm();
            assertEquals("-1", form.getPropertyValue("formParentList"));
            assertEquals("row G", form.getPropertyOptionsMap("formParentList").get(oid(row)));
            form.setPropertyValue("formParentList", oid(row));
            deck.act("Save");
            // The failed save is reported as one error, on the parent list only.
            assertEquals(Set.of("formParentList"), deck.getControllerData().getErrors().keySet());

            // The company deck is opened while connections still fail.
            deck = open(company);
            deck.getControllerData().getDeckForm()
                    .setPropertyValues("formChildUnitList", Arrays.asList(oid(dataCenter)));
            // Unit records fail from here on, after the deck is already open, so only the save
            // meets this failure.
            repository().setFailing("avctUnit");
            deck.act("Save");
            assertEquals(Set.of("formChildUnitList"),
                         deck.getControllerData().getErrors().keySet());
        }
        finally
        {
            // Cleared in finally, so a failed assertion does not leave the repository failing for
            // other tests.
            repository().setFailing(null);
        }
        // Neither failed save stored an event.
        assertEquals(events, events());
        // The failed save left no parent link on rack G.
        assertEquals(0, find("avctConnection", "AvctZEnd", rack).size());
    }
}
