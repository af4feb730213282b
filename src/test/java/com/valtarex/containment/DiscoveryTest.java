/*
 * Runs the config-management discovery callback on a rack entity built from add-unit form fields,
 * after putting rows, PDUs and servers into PluginHost's repository. Discovery is expected to
 * return the rack as one unit. Its A-connections come from formParentList, and its Z-connections
 * come from formChildUnitList, plus a data-monitoring link when addDataMonitoring is true. The
 * tests also check that identifiers stay unique across repeated runs, that a wrong classification
 * or a non-responding unit raises an exception, and what the other configuration callbacks return.
 * Unit names differ in every test because all tests share one repository.
 */
package com.valtarex.containment;

import static com.valtarex.containment.PluginHost.ADD_ON;
import static com.valtarex.containment.PluginHost.link;
import static com.valtarex.containment.PluginHost.oid;
import static com.valtarex.containment.PluginHost.unit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valtarex.dsview.external.nmmapi.ConfigManagementInterface;
import com.valtarex.dsview.external.nmmapi.DSViewException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class DiscoveryTest
{
    @Test
    public void rackIsDiscoveredWithItsParentAndChildLinks() throws Exception
    {
        Map row = unit("row D", "contRow", 1, "avctCategoryRackRow");
        Map pdu = unit("pdu D", "genericPdu", 1, "avctCategoryPdu");
        Map server = unit("server D", "server", 1, "avctCategoryTargetDevice");
        // Only the server gets an avctSpc link from an appliance, and of the two children only the
        // server is expected to get a data-monitoring link as well.
        link("avctSpc", unit("spc D", "spc", 1, "avctCategoryAppliance"), server);
        Map entity = rackEntity("rack D");
        // formParentList holds one OID as text, while formChildUnitList holds a list of them, in
        // the form the page submits them.
        entity.put("formParentList", oid(row));
        entity.put("formChildUnitList", Arrays.asList(oid(pdu), oid(server)));
        // The flag is the text true, not a Boolean.
        entity.put("addDataMonitoring", "true");

        List units = ADD_ON.getConfigManagementInterface().discovery(entity, new HashMap());

        assertEquals(1, units.size());
        Map rack = (Map) units.get(0);
        assertEquals("avctUnit", rack.get("AvctClassification"));
        // The category list is expected in this exact order, with the controller category first.
        assertEquals(Arrays.asList("avctCategoryController", "avctCategoryRack"),
                     rack.get("AvctCategory"));
        List<String> children = new ArrayList<String>();
        HashSet<Object> identifiers = new HashSet<Object>();
        // Children are collected in the order they are returned, so the assertion below also
        // checks that order: the containment links in child-list order, then data monitoring.
        for (Map connection : (List<Map>) rack.get("AvctZConnections"))
        {
            children.add(connection.get("AvctType") + " "
                         + ((Map) connection.get("AvctZEnd")).get("AvctName"));
            identifiers.add(connection.get("AvctIdentifier"));
        }
        assertEquals(Arrays.asList("avctContainment pdu D", "avctContainment server D",
                                   "avctDataMonitoring server D"), children);
        // Three distinct identifiers show that the containment link and the data-monitoring link
        // to the same server are kept apart.
        assertEquals(3, identifiers.size());
        List<Map> parents = (List<Map>) rack.get("AvctAConnections");
        assertEquals(1, parents.size());
        assertEquals("avctContainment", parents.get(0).get("AvctType"));
        // The single parent link is expected to carry the row on its A end.
        assertEquals("row D", ((Map) parents.get(0).get("AvctAEnd")).get("AvctName"));
    }

    @Test
    public void everyDiscoveredLinkGetsItsOwnIdentifier() throws Exception
    {
        Map entity = rackEntity("rack G");
        entity.put("formParentList", oid(unit("row G", "contRow", 1, "avctCategoryRackRow")));
        entity.put("formChildUnitList",
                   Arrays.asList(oid(unit("pdu G", "genericPdu", 1, "avctCategoryPdu"))));
        Set<Object> identifiers = new HashSet<Object>();
        // Each of the ten runs adds one child identifier and one parent identifier, so 20 distinct
        // values mean no identifier repeats between runs or between the two directions.
        for (int i = 0; i < 10; i++)
        {
            Map rack = (Map) ADD_ON.getConfigManagementInterface().discovery(entity, new HashMap())
                    .get(0);
            identifiers.add(((List<Map>) rack.get("AvctZConnections")).get(0).get("AvctIdentifier"));
            identifiers.add(((List<Map>) rack.get("AvctAConnections")).get(0).get("AvctIdentifier"));
        }
        assertEquals(20, identifiers.size());
    }

    @Test
    public void wrongClassificationOrUnresponsiveUnitIsRefused() throws Exception
    {
        Map entity = rackEntity("rack E");
        // A connection classification must be refused, and the test expects the exception message
        // to be the code 1001.
        entity.put("AvctClassification", "avctConnection");
        try
        {
            ADD_ON.getConfigManagementInterface().discovery(entity, new HashMap());
            fail("discovery of a connection");
        }
        catch (DSViewException expected)
        {
            assertEquals("1001", expected.getMessage());
        }
        Map info = new HashMap();
        // The second discovery argument carries the unit's status, and a not-responding status is
        // expected to come back as the exception message.
        info.put("AvctAsmpStatus", "avctNotResponding");
        try
        {
            ADD_ON.getConfigManagementInterface().discovery(rackEntity("rack E"), info);
            fail("discovery of a unit that does not respond");
        }
        catch (DSViewException expected)
        {
            assertEquals("avctNotResponding", expected.getMessage());
        }
    }

    @Test
    public void otherConfigurationCallbacksAnswerAsWritten() throws Exception
    {
        ConfigManagementInterface config = ADD_ON.getConfigManagementInterface();
        Map unit = new HashMap();
        unit.put("AvctClassification", "avctUnit");
        unit.put("AvctName", "rack F");
        Map names = config.pushNames(unit, new HashMap());
        // pushNames on a unit is expected to answer two entries, one of which maps AvctName to
        // avctSuccess; the other key is not checked.
        assertEquals(2, names.size());
        assertEquals("avctSuccess", names.get("AvctName"));
        Map connection = new HashMap();
        connection.put("AvctClassification", "avctConnection");
        assertTrue(config.pushNames(connection, new HashMap()).isEmpty());

        // enroll is expected to answer only the classification, whatever else the unit map holds.
        assertEquals(Map.of("AvctClassification", "avctUnit"), config.enroll(unit, new HashMap()));
        config.deenroll(unit);
        assertTrue(config.getIndicators(unit).isEmpty());
        // discoveryByRange answers null rather than an empty list.
        assertNull(config.discoveryByRange(unit, new HashMap()));
        assertTrue(config.pullFile(unit, unit, new HashMap()).isEmpty());
        assertTrue(config.pushFile(unit, unit, new HashMap()).isEmpty());
        config.migrate(unit, new HashMap());
        assertTrue(config.getData(unit, new HashMap(), new ArrayList()).isEmpty());
        assertTrue(config.getExtendedData(unit, new HashMap(), new HashMap()).isEmpty());
    }

    /**
     * Builds the minimum map that discovery needs: a unit classification, a name and the rack
     * type, to which callers add the form fields.
     */
    private static Map rackEntity(String name)
    {
        Map entity = new HashMap();
        entity.put("AvctClassification", "avctUnit");
        entity.put("AvctName", name);
        entity.put("AvctType", "contGenericRack");
        return entity;
    }
}
