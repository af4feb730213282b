/*
 * Stand-in for the network-management server's deck framework (the host that loads this
 * plug-in), written from what the plug-in calls; not the real product's code.
 */
package com.valtarex.dsview.external.nmmapi.controller;

/**
 * A deck page's controller. The host hands it the deck's data, calls populateCard when a card is
 * shown and an execute method for each user action.
 */
public class DeckController
{
    private ControllerData m_controllerData;

    public ControllerData getControllerData()
    {
        return m_controllerData;
    }

    public void setControllerData(ControllerData controllerData)
    {
        m_controllerData = controllerData;
    }

    public void populateCard()
    {
    }

    public void executeSave()
    {
    }
}
