/*
 * Opens the containmentPluginWizard deck on its secondProperties card, fills namePrompt and
 * presses Next, expecting the failed card for an empty name and the success card otherwise.
 */
package com.valtarex.containment;

import static org.junit.Assert.assertEquals;

import com.valtarex.dsview.standin.StandInDeck;

import java.util.HashMap;

import org.junit.Test;

public class WizardPageTest
{
    private static String nextWith(String namePrompt) throws Exception
    {
        // A fresh deck for each call keeps the two cases from sharing form state.
        StandInDeck deck = new StandInDeck("containmentPluginWizard", "secondProperties",
                                           new HashMap(), new HashMap());
        deck.getControllerData().getDeckForm().setPropertyValue("namePrompt", namePrompt);
        deck.act("Next");
        return deck.getControllerData().getCardId();
    }

    @Test
    public void namePromptLeadsToSuccessAndNoneToFailed() throws Exception
    {
        assertEquals("failed", nextWith(""));
        assertEquals("success", nextWith("rack A"));
    }
}
