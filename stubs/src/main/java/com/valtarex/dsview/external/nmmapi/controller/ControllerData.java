/*
 * Stand-in for the network-management server's deck framework (the host that loads this
 * plug-in), written from what the plug-in calls; not the real product's code.
 */
package com.valtarex.dsview.external.nmmapi.controller;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The state of an open deck: its view, the card shown, the form, the unit it was opened on, the
 * aux data and the errors of the last action.
 *
 * The deck view names its cards ("cards"), each card's properties ("CARD.properties", a property
 * marked ":required" or ":options") and the card that Next leads to ("CARD.next").
 */
public class ControllerData
{
    private final String m_deckId;
    private final Properties m_deck;
    private final FormData m_form = new FormData();
    private final Map m_entity;
    private final Map m_auxData;
    private final Map<String, String> m_errors = new LinkedHashMap<String, String>();
    private final Deque<String> m_shownCards = new ArrayDeque<String>();
    private String m_cardId;
    private String m_action;
    private boolean m_ended = false;

    public ControllerData(String deckId, Properties deck, String cardId, Map entity, Map auxData)
    {
        m_deckId = deckId;
        m_deck = deck;
        m_cardId = cardId;
        m_entity = entity;
        m_auxData = auxData;
        for (String card : names(deck.getProperty("cards")))
        {
            for (String property : cardProperties(card, "options"))
            {
                m_form.addOptions(property);
            }
        }
    }

    public FormData getDeckForm()
    {
        return m_form;
    }

    public FormData getCardForm()
    {
        return m_form;
    }

    public String getDeckId()
    {
        return m_deckId;
    }

    public String getFormId()
    {
        return m_deckId;
    }

    public String getCardId()
    {
        return m_cardId;
    }

    public void setCardId(String cardId)
    {
        if (!cardId.equals(m_cardId))
        {
            m_shownCards.push(m_cardId);
            m_cardId = cardId;
        }
    }

    public Map getAuxDataMap()
    {
        return m_auxData;
    }

    public Map getControllerEntityMap()
    {
        return m_entity;
    }

    /**
     * Adds an error for each required property of the card that is left empty.
     */
    public void performDefaultCardValidation()
    {
        for (String property : cardProperties(m_cardId, "required"))
        {
            String value = m_form.getPropertyValue(property);
            if (value == null || value.length() == 0)
            {
                addError(property, "A value is required.");
            }
        }
    }

    /**
     * Back returns to the card shown before; any other action goes to the card's next card, or
     * ends the deck when it has none.
     */
    public void performDefaultCardTransition()
    {
        if ("Back".equals(m_action))
        {
            if (!m_shownCards.isEmpty())
            {
                m_cardId = m_shownCards.pop();
            }
            return;
        }
        String next = m_deck.getProperty(m_cardId + ".next");
        if (next == null)
        {
            m_ended = true;
        }
        else
        {
            setCardId(next);
        }
    }

    public int getErrorCount()
    {
        return m_errors.size();
    }

    public void addError(String property, String message)
    {
        m_errors.put(property, message);
    }

    /**
     * Host side: a user action begins, with no errors yet.
     */
    public void beginAction(String action)
    {
        m_action = action;
        m_errors.clear();
    }

    public Map<String, String> getErrors()
    {
        return m_errors;
    }

    public boolean isEnded()
    {
        return m_ended;
    }

    private List<String> cardProperties(String card, String mark)
    {
        List<String> properties = new ArrayList<String>();
        for (String property : names(m_deck.getProperty(card + ".properties")))
        {
            String[] parts = property.split(":");
            if (parts.length > 1 && parts[1].equals(mark))
            {
                properties.add(parts[0]);
            }
        }
        return properties;
    }

    private static List<String> names(String list)
    {
        List<String> names = new ArrayList<String>();
        for (String name : (list == null ? "" : list).trim().split("\\s+"))
        {
            if (name.length() > 0)
            {
                names.add(name);
            }
        }
        return names;
    }
}
