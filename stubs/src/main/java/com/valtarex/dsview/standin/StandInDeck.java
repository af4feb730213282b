/*
 * Stand-in for the network-management server that loads this plug-in: its deck framework, which
 * lets the plug-in's deck pages run; written from what the plug-in calls, not the real product.
 */
package com.valtarex.dsview.standin;

import com.valtarex.containment.containmentPlugAddOn;
import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.DeckController;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Properties;

/**
 * One open deck: the plug-in's deck view (DECK.deck under its resource base), its controller and
 * the user's actions on it.
 */
public class StandInDeck
{
    private final DeckController m_controller;
    private final ControllerData m_data;

    /**
     * Opens the deck on a card, for the unit in the entity map, and populates the card.
     */
    public StandInDeck(String deckId, String cardId, Map entity, Map auxData) throws Exception
    {
        Properties deck = new Properties();
        try (InputStream in = getClass().getClassLoader()
                .getResourceAsStream(containmentPlugAddOn.pluginBase + deckId + ".deck"))
        {
            deck.load(in);
        }
        m_controller = (DeckController) Class.forName(deck.getProperty("controller"))
                .getDeclaredConstructor().newInstance();
        m_data = new ControllerData(deckId, deck, cardId, entity, auxData);
        m_controller.setControllerData(m_data);
        m_controller.populateCard();
    }

    /**
     * A user action (Next, Back, Save) on the card shown: the controller's executeACTIONOnCARD,
     * else its executeACTION, else the default transition. A new card is populated.
     */
    public void act(String action) throws Exception
    {
        String cardId = m_data.getCardId();
        m_data.beginAction(action);
        Method method = method("execute" + action + "On"
                               + Character.toUpperCase(cardId.charAt(0)) + cardId.substring(1));
        if (method == null)
        {
            method = method("execute" + action);
        }
        if (method == null)
        {
            m_data.performDefaultCardTransition();
        }
        else
        {
            method.invoke(m_controller);
        }
        if (!m_data.isEnded() && !cardId.equals(m_data.getCardId()))
        {
            m_controller.populateCard();
        }
    }

    public ControllerData getControllerData()
    {
        return m_data;
    }

    private Method method(String name)
    {
        try
        {
            return m_controller.getClass().getMethod(name);
        }
        catch (NoSuchMethodException e)
        {
            return null;
        }
    }
}
