/*
 * Stand-in for the network-management server that loads this plug-in: a small in-memory host that
 * lets the plug-in's code run, written from what the plug-in calls; not the real product.
 */
package com.valtarex.dsview.standin;

import com.valtarex.containment.containmentPlugAddOn;
import com.valtarex.dsview.external.nmmapi.DSViewInterface;
import com.valtarex.dsview.external.nmmapi.NmmAddonContextFactory;
import com.valtarex.dsview.external.nmmapi.SystemInfo;
import com.valtarex.dsview.external.nmmapi.UtilityService;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Holds the host's services. Creating it makes it the DSView of the add-on context.
 */
public class StandInDSView implements DSViewInterface, UtilityService, SystemInfo
{
    private final StandInRepository m_repository = new StandInRepository();
    private final StandInDevices m_devices = new StandInDevices();
    private final StandInNotifications m_notifications = new StandInNotifications();
    private final Properties m_strings = new Properties();
    private final Set<String> m_runningPlugins = new HashSet<String>();

    public StandInDSView() throws IOException
    {
        try (InputStream in = getClass().getClassLoader()
                .getResourceAsStream(containmentPlugAddOn.pluginBase + "strings.properties"))
        {
            m_strings.load(in);
        }
        NmmAddonContextFactory.getNmmAddonContextFactory().getNmmAddonContext().setDSView(this);
    }

    public StandInDevices getPluginCommunicationsService()
    {
        return m_devices;
    }

    public StandInRepository getRepositoryService()
    {
        return m_repository;
    }

    public UtilityService getUtilityService()
    {
        return this;
    }

    public StandInNotifications getNotificationService()
    {
        return m_notifications;
    }

    public SystemInfo getSystemInfo()
    {
        return this;
    }

    public String getResource(String key)
    {
        return m_strings.getProperty(key);
    }

    public boolean isPluginRunning(String pluginId)
    {
        return m_runningPlugins.contains(pluginId);
    }

    /**
     * Host side: whether the plug-in with this id runs (none does at first).
     */
    public void setPluginRunning(String pluginId, boolean running)
    {
        if (running)
        {
            m_runningPlugins.add(pluginId);
        }
        else
        {
            m_runningPlugins.remove(pluginId);
        }
    }
}
