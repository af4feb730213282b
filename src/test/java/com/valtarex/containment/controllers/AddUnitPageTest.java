/*
 * Drives the add-unit page deck for a given unit type against PluginHost's shared repository, and
 * checks how its form is filled in and validated. For a rack, the parent list offers None plus
 * rows that have no zone or sit in the user's active zone. The child list offers only units that
 * are not already contained. The data-monitoring prompt shows only while the power plug-in runs.
 * Next rejects an empty or taken name. It then goes to a consistency card when the selected
 * children are on different servers, and ends the deck directly when they are not.
 */
package com.valtarex.containment.controllers;

import static com.valtarex.containment.PluginHost.DSVIEW;
import static com.valtarex.containment.PluginHost.oid;
import static com.valtarex.containment.PluginHost.link;
import static com.valtarex.containment.PluginHost.repository;
import static com.valtarex.containment.PluginHost.unit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valtarex.dsview.external.nmmapi.NmmAddonContextFactory;
import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.dsview.standin.StandInDeck;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class AddUnitPageTest
{
    private static StandInDeck open(String type, boolean powerPluginRunning) throws Exception
    {
        // Whether avctPluginIdPower is running decides whether addDataMonitoring is offered; it is
        // set on every open because the host is shared.
        DSVIEW.setPluginRunning("avctPluginIdPower", powerPluginRunning);
        Map auxData = new HashMap();
        auxData.put("AvctUnitType", type);
        return new StandInDeck("avctAddUnitDiscoverExtension", "unitName", new HashMap(), auxData);
    }

    @Test
    public void rackPageOffersTheZonesRowsTheFreeChildrenAndMonitoring() throws Exception
    {
        // Active zone 5 is what lets row B, in zone 5, into the list and keeps row C, in zone 6,
        // out.
        NmmAddonContextFactory.getNmmAddonContextFactory().getNmmAddonContext()
                .setUserActiveZoneOid(5);
        Map row = unit("row A", "contRow", 1, "avctCategoryRackRow");
        Map zoneRow = unit("row B", "contRow", 1, "avctCategoryRackRow");
        zoneRow.put("AvctUnitZoneOid", 5L);
        // The zone is added after the unit was stored, so the stored element is updated for the
        // page to see it.
        repository().updateElement(zoneRow);
        Map otherZoneRow = unit("row C", "contRow", 1, "avctCategoryRackRow");
        otherZoneRow.put("AvctUnitZoneOid", 6L);
        repository().updateElement(otherZoneRow);
        Map pdu = unit("pdu A", "genericPdu", 1, "avctCategoryPdu");
        Map contained = unit("pdu B", "genericPdu", 1, "avctCategoryPdu");
        link("avctContainment", unit("rack B", "contGenericRack", 1, "avctCategoryRack"),
             contained);

        FormData form = open("contGenericRack", true).getControllerData().getDeckForm();

        Map parents = form.getPropertyOptionsMap("formParentList");
        // Three options are expected: None under key 0, row A with no zone, and row B in zone 5;
        // row C in zone 6 is left out.
        assertEquals(3, parents.size());
        assertEquals("None", parents.get("0"));
        assertEquals("row A", parents.get(oid(row)));
        assertEquals("row B", parents.get(oid(zoneRow)));
        // None, under key 0, is the parent selected by default.
        assertEquals("0", form.getPropertyValue("formParentList"));
        Map children = form.getPropertyOptionsMap("formChildUnitList");
        assertEquals("pdu A", children.get(oid(pdu)));
        // pdu B is already in rack B, so it is not offered as a child.
        assertFalse(children.containsKey(oid(contained)));
        assertEquals(DSVIEW.getResource("form.addUnitName.notice.contGenericRack"),
                     form.getPropertyValue("type"));
        assertEquals("Row", form.getPropertyValue("parentLabel"));
        assertEquals("Units in the rack", form.getPropertyValue("childLabel"));
        // With the power plug-in running the prompt defaults to true; without it, the value
        // HIDE_PROMPT hides the prompt.
        assertEquals("true", form.getPropertyValue("addDataMonitoring"));

        form = open("contGenericRack", false).getControllerData().getDeckForm();
        assertEquals("HIDE_PROMPT", form.getPropertyValue("addDataMonitoring"));
    }

    @Test
    public void companyPageHidesTheParentPrompt() throws Exception
    {
        Map dataCenter = unit("data center A", "contDataCenter", 1, "avctCategoryDataCenter");

        FormData form = open("contCompany", true).getControllerData().getDeckForm();

        // A company gets no parent prompt: both the options and the label carry HIDE_PROMPT.
        assertTrue(form.getPropertyOptionsMap("formParentList").containsKey("HIDE_PROMPT"));
        assertEquals("HIDE_PROMPT", form.getPropertyValue("parentLabel"));
        assertEquals("data center A",
                     form.getPropertyOptionsMap("formChildUnitList").get(oid(dataCenter)));
        assertEquals("HIDE_PROMPT", form.getPropertyValue("addDataMonitoring"));
    }

    @Test
    public void nextChecksTheNameThenTheSelectedUnitsServers() throws Exception
    {
        Map local = unit("pdu C", "genericPdu", 1, "avctCategoryPdu");
        Map remote = unit("pdu D", "genericPdu", 2, "avctCategoryPdu");
        StandInDeck deck = open("contGenericRack", true);
        ControllerData data = deck.getControllerData();
        FormData form = data.getDeckForm();

        // The first Next with no name gives an error for AvctName only.
        deck.act("Next");
        assertEquals(Arrays.asList("AvctName"), Arrays.asList(data.getErrors().keySet().toArray()));
        form.setPropertyValue("AvctName", "pdu C");
        deck.act("Next");
        // An existing unit's name is refused, and the deck stays on unitName.
        assertEquals("A unit with this name already exists.", data.getErrors().get("AvctName"));
        assertEquals("unitName", data.getCardId());

        form.setPropertyValue("AvctName", "rack E");
        // pdu C is on server 1 and pdu D on server 2, so the selection spans two servers.
        form.setPropertyValues("formChildUnitList", Arrays.asList(oid(local), oid(remote)));
        deck.act("Next");
        assertEquals(0, data.getErrorCount());
        // Children on mixed servers lead to the consistency card instead of ending the deck.
        assertEquals("consistency", data.getCardId());
        deck.act("Back");
        assertEquals("unitName", data.getCardId());
        deck.act("Next");
        // Back returns to unitName, and the next two Nexts pass through consistency and end the
        // deck.
        deck.act("Next");
        assertTrue(data.isEnded());

        deck = open("contGenericRack", true);
        deck.getControllerData().getDeckForm().setPropertyValue("AvctName", "rack F");
        deck.getControllerData().getDeckForm()
                .setPropertyValues("formChildUnitList", Arrays.asList(oid(local)));
        deck.act("Next");
        // When all children are on one server, the consistency card is skipped and the first Next
        // ends the deck.
        assertTrue(deck.getControllerData().isEnded());
    }
}
