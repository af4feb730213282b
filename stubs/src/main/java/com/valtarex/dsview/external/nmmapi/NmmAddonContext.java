/*
 * Stand-in for the network-management server's plug-in API (the host that loads this plug-in),
 * written from what the plug-in calls; not the real product's code.
 */
package com.valtarex.dsview.external.nmmapi;

/**
 * The host sets both values; the zone is 0 until it does.
 */
public class NmmAddonContext
{
    private DSViewInterface m_dsview;

    private long m_userActiveZoneOid;

    public DSViewInterface getDSView()
    {
        return m_dsview;
    }

    public long getUserActiveZoneOid()
    {
        return m_userActiveZoneOid;
    }

    public void setDSView(DSViewInterface dsview)
    {
        m_dsview = dsview;
    }

    public void setUserActiveZoneOid(long zoneOid)
    {
        m_userActiveZoneOid = zoneOid;
    }
}
