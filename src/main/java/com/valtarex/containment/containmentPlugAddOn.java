/*
 * Serves as the add-on object the host hands a setup map to. setup stores the host interface in a
 * static field, then initializes the operation interface and three utility handlers from its
 * services. OperationQuery and OperationCallerManager reach host services through the static
 * getDSViewInterface, so setup must run before they are built. The getters return interfaces that
 * are created with this object when it is constructed.
 */
package com.valtarex.containment;

import com.valtarex.containment.utils.OperationService;
import com.valtarex.containment.utils.RepositoryHandler;
import com.valtarex.containment.utils.ResourceHandler;
import com.valtarex.dsview.external.nmmapi.ConfigManagementInterface;
import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.external.nmmapi.DSViewInterface;
import com.valtarex.dsview.external.nmmapi.DialupManagementInterface;
import com.valtarex.dsview.external.nmmapi.FaultManagementInterface;
import com.valtarex.dsview.external.nmmapi.NmmAddOnInterface;
import com.valtarex.dsview.external.nmmapi.NmmManagementInterface;
import com.valtarex.dsview.external.nmmapi.OperationInterface;
import com.valtarex.dsview.external.nmmapi.ToolInterface;
import com.valtarex.dsview.external.nmmapi.WebRequestInterface;

import java.util.Map;

public class containmentPlugAddOn implements NmmAddOnInterface
{

    /**
     * These are built together with the object, before setup has stored the host interface.
     */
    private NmmManagementInterface m_NmmMgmt = new containmentPluginManagementInterface( this );
    private FaultManagementInterface m_FaultManagement = new containmentPluginFaultManagementInterface( this );
    private ConfigManagementInterface m_ConfigManagement = new containmentPluginConfigManagementInterface( this );
    private DialupManagementInterface m_dialupManagement = new containmentPluginDialupManagementInterface( this );

    private OperationInterface m_OperationInterface = new containmentPluginOperationInterface( this );
    
    private ToolInterface m_Viewer = new containmentPluginToolInterface( this );
    private WebRequestInterface m_webRequest;
    
    public static String pluginBase = "com/valtarex/containmentPlugin/";
    
    /**
     * Because this field is static, the most recent setup on any instance sets it for every
     * reader.
     */
    private static DSViewInterface m_dsview;
    
    public void setup( Map setupMap ) throws DSViewException
    {
        // A missing entry throws a bare DSViewException before anything else is initialized, and a
        // value of another type throws ClassCastException.
        m_dsview = (DSViewInterface) setupMap.get( "dsviewInterface" );
        if ( m_dsview == null )
        {
            throw new DSViewException();
        }
        ((containmentPluginOperationInterface)m_OperationInterface).initializeVariables();
        
        // These run only after the interface is stored, since each handler is created from one of
        // its services.
        ResourceHandler.createHandler(m_dsview.getUtilityService());
        RepositoryHandler.createHandler(m_dsview.getRepositoryService());
        OperationService.createHandler(m_dsview.getPluginCommunicationsService());
    }

    /**
     * Returns null before setup, and after a setup whose map lacks the entry.
     */
    public static DSViewInterface getDSViewInterface(  )
    {
        return( m_dsview );
    }
    
    public FaultManagementInterface getFaultManagementInterface() throws DSViewException
    {
        return( m_FaultManagement );
    }

    public ConfigManagementInterface getConfigManagementInterface() throws DSViewException
    {
        return( m_ConfigManagement );
    }

    public DialupManagementInterface getDialupManagementInterface() throws DSViewException
    {
        return( m_dialupManagement );
    }

    public OperationInterface getOperationInterface() throws DSViewException
    {
        return( m_OperationInterface );
    }
    
    public ToolInterface getToolInterface() throws DSViewException
    {
        return( m_Viewer );
    }

    public NmmManagementInterface getNmmManagementInterface() throws DSViewException
    {
        return( m_NmmMgmt );
    }
    
    public WebRequestInterface getWebRequestInterface() throws DSViewException
    {
        return( m_webRequest );
    }
}
