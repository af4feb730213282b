package com.valtarex.containment;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.WizardController;

/**
 * The controller that handles the interactions of the wizard.
 *
 */
public class containmentPluginWizardController extends WizardController
{

    /**
     * This is the action taken for a Submit on the second page:
     *
     * This validates the values entered on the second page and sets the card id
     * to success or failed depending on whether a name prompt was entered.
     */
    public void executeNextOnSecondProperties()
    {
        // get the deck controller data
        ControllerData cd = getControllerData();

        // perform the default form handling - validation
        cd.performDefaultCardValidation();

        // Validate the entered data.
        if (cd.getErrorCount() == 0)
        {

            // A prompt containing only spaces counts as entered and leads to the success card.
            String namePromptText = cd.getDeckForm().getPropertyValue("namePrompt");

            // If no Name Prompt was entered then display the "Failed Screen"
            if(namePromptText == null || namePromptText.length() == 0)
            {
                // set the page to display to be the failed page.
                cd.setCardId("failed");
            }
            // else display the success page
            else
            {
                // When validation reported errors, neither branch runs and the card id is left as
                // it was.
                cd.setCardId("success");
            }
        }
    }
}
