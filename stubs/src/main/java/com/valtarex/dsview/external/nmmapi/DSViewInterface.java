/*
 * Stand-in for the network-management server's plug-in API (the host that loads this plug-in),
 * written from what the plug-in calls; not the real product's code.
 */
package com.valtarex.dsview.external.nmmapi;

/**
 * The host's services, handed to the plug-in's setup under "dsviewInterface".
 */
public interface DSViewInterface
{
    PluginCommunicationsService getPluginCommunicationsService() throws DSViewException;

    RepositoryService getRepositoryService() throws DSViewException;

    UtilityService getUtilityService() throws DSViewException;

    NotificationService getNotificationService() throws DSViewException;

    SystemInfo getSystemInfo() throws DSViewException;
}
