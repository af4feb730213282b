package com.valtarex.containment;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.external.nmmapi.ToolInterface;
import com.valtarex.dsview.external.nmmapi.redirection.AvctKvmRedirection;
import com.valtarex.dsview.external.nmmapi.redirection.DeckRedirection;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * containmentPluginToolInterface
 *
 *
 */
public class containmentPluginToolInterface implements ToolInterface
{
    /**
     * This trace context is a fixed string and does not follow the class name.
     */
    private final String TRACE_CONTEXT                            = "avrPluginToolInterface";   /* Containment Plugins Trace */

    /**
     * Instance context object
     */
    private containmentPlugAddOn m_addOnObject;

    public containmentPluginToolInterface(containmentPlugAddOn addOnObject)
    {
        m_addOnObject = addOnObject;
    }

    /**
     * Checks to see if this tool is expected to be shown for the entity.
     *
     * @param szToolType the type of tool to be queried for support
     * @param entityMap the entity map with which the tool query support
     *
     * @return true if the tool is supported, false if not
     *
     * @exception DSViewException thrown for any error
     */
    public boolean isToolSupported(String szToolType, Map entityMap)
                                                   throws DSViewException
    {
        // For this instance, we always want our tool shown
        return true;
    }

    /**
     * Checks to see if this tool is supported by the target
     *
     * @param szToolType the type of tool to be queried for support
     * @param mapUser the controller map
     * @param mapTarget the target to be queried for support
     * @param mapInterface the properties map
     *
     * @return true if the tool is supported, false if not
     *
     * @exception DSViewException thrown for any error
     */
    public boolean isToolSupportedByTarget(String szToolType,
                                           Map mapUser,
                                           Map mapTarget,
                                           Map mapInterface)
                                            throws DSViewException
    {
        // Every target is accepted, whatever the tool type or maps; none of the arguments are
        // read.
        return true;
    }

    /**
     * Perform any additional tool setup before the tool is launched.
     *
     * @param controllerMap the controller map
     * @param targetMap the current target details
     * @param propertiesMap the properties map
     *
     * @return a map of any additional parameters for the tool (always empty)
     */
    public Map performToolSetup(Map controllerMap,
                                Map targetMap,
                                Map propertiesMap)
    {
        Trace.logInfo(TRACE_CONTEXT, "Entered method: performToolSetup");

        // Collections.EMPTY_MAP is immutable, so callers must not add parameters to the returned
        // map.
        return Collections.EMPTY_MAP;
    }

    /**
     * Returns the appliance tools when the appliance and the target are the
     * same entity, otherwise the target tools.
     *
     * @param mapInterface the appliance information
     * @param mapTarget the target to be queried for support
     *
     * @return the list of tools for the entity
     */
    public List getToolList(Map mapInterface, Map mapTarget)
    {
        List listOfTools = Collections.EMPTY_LIST;

        // Both maps must hold a Long under "AvctOid"; if either is missing, this throws
        // NullPointerException. Comparing the decimal strings is the same as comparing the two
        // values.
        String sourceId = ((Long) mapTarget.get("AvctOid")).toString();
        String interfaceId = ((Long) mapInterface.get("AvctOid")).toString();

        // When the target and the interface are the same entity, the appliance's own power tool is
        // offered instead of the viewer.
        if (sourceId.equals(interfaceId))
        {
            listOfTools = getApplianceTools();
        }
        else
        {
            listOfTools = getTargetTools();
        }
        return listOfTools;
    }

    /**
     * Build appliance tools.
     *
     * @return the list of tools created.
     */
    private List getApplianceTools()
    {
      // Each call builds a new list, so callers may change it without affecting later calls.
      ArrayList listOfTools = new ArrayList();

      HashMap tool1 = new HashMap();
      tool1.put("AvctClassification", "avctNmmToolData");
      // The redirection is keyed by the same id that is stored under "avctTool".
      tool1.put("avctToolRedirect", new DeckRedirection("managePowerDevicesTool"));
      tool1.put("avctTool", "managePowerDevicesTool");
      listOfTools.add(tool1);

      return listOfTools;
    }

    /**
     * Build target tools.
     *
     * @return the list of tools created.
     */
    private List getTargetTools()
    {
      List liViewerMaps = new ArrayList();

      // KVM target types.
      Map mapViewerInfo = new HashMap();
      mapViewerInfo.put("AvctClassification", "avctNmmToolData");
      // Target tools use the KVM redirection rather than a deck redirection, unlike the appliance
      // tool.
      mapViewerInfo.put("avctToolRedirect", new AvctKvmRedirection());
      mapViewerInfo.put("avctTool", "myViewer");
      liViewerMaps.add(mapViewerInfo);

      return liViewerMaps;
    }
}
