/*
 * Stand-in for the network-management server's plug-in API (the host that loads this plug-in),
 * written from what the plug-in calls; not the real product's code.
 */
package com.valtarex.dsview.external.nmmapi;

/**
 * Gives the context of the current request: the host and the user's active zone.
 */
public class NmmAddonContextFactory
{
    private static final NmmAddonContextFactory m_factory = new NmmAddonContextFactory();

    private final NmmAddonContext m_context = new NmmAddonContext();

    public static NmmAddonContextFactory getNmmAddonContextFactory()
    {
        return m_factory;
    }

    public NmmAddonContext getNmmAddonContext()
    {
        return m_context;
    }
}
