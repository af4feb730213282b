/*
 * Stand-in for the network-management server's plug-in API (the host that loads this plug-in),
 * written from what the plug-in calls; not the real product's code.
 */
package com.valtarex.dsview.external.nmmapi.redirection;

/**
 * Tells the host to open the named deck when the tool is chosen.
 */
public class DeckRedirection
{
    private final String m_deckId;

    public DeckRedirection(String deckId)
    {
        m_deckId = deckId;
    }
}
