/*
 * Checks that getToolList answers exactly one tool-data entry: managePowerDevicesTool when the
 * target's OID equals the appliance's, and myViewer otherwise.
 */
package com.valtarex.containment;

import static com.valtarex.containment.PluginHost.ADD_ON;
import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ToolsTest
{
    private static Object tool(Map appliance, Map target) throws Exception
    {
        List<Map> tools = ADD_ON.getToolInterface().getToolList(appliance, target);
        assertEquals(1, tools.size());
        assertEquals("avctNmmToolData", tools.get(0).get("AvctClassification"));
        return tools.get(0).get("avctTool");
    }

    @Test
    public void applianceGetsItsPowerToolAndOtherTargetsTheViewer() throws Exception
    {
        // Only AvctOid is set, so the choice can rest only on comparing OIDs: 7 and 7 match, while
        // 7 and 8 do not.
        Map appliance = Map.of("AvctOid", 7L);
        assertEquals("managePowerDevicesTool", tool(appliance, Map.of("AvctOid", 7L)));
        assertEquals("myViewer", tool(appliance, Map.of("AvctOid", 8L)));
    }
}
