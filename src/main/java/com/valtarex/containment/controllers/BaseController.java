package com.valtarex.containment.controllers;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.external.nmmapi.DSViewInterface;
import com.valtarex.dsview.external.nmmapi.NmmAddonContextFactory;
import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.DeckController;
import com.valtarex.dsview.external.nmmapi.controller.FormData;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Base Controller class with common helper methods for the deck controllers.
 *
 */
public abstract class BaseController extends DeckController
{
    /**
     * indicate if the reboot timed out
     */
    private boolean m_rebootTimedOut = false;

    /**
     * how long we are willing to wait for the reboot to occur before we 'bail'
     * (5 minutes)
     */
    private static final long WAIT_FOR_REBOOT_TIMEOUT = 300000;

    /**
     * name of string OID (mib-2.sysUpTime) - the value represent how long the
     * system/device has been running i.e. how long since the last reboot
     */
    private final String MIBII_UPTIME = "mib-2.system.sysUpTime";

    /**
     * failed cardID to indicate a particular feature isn't supported by the
     * remote device
     */
    public final String CARD_ID_UNSUPPORTED_FEATURE = "unsupportedFeature";

    /** how often we want to poll when waiting for the reboot to occur */
    private static final long DELAY_BETWEEN_REBOOT_POLLS = 30000; // 30 seconds

    /**
     * verify password meets length and complexity requirements
     *
     * @param password
     * @return true if the password has 5 to 16 characters with at least one
     *         digit, one lower case and one upper case letter
     */
    public static boolean isAdvancedPassword(String password)
    {
        // The pattern needs at least one digit, one lower case and one upper case letter, with 5
        // to 16 characters in all. "Abc12" passes; "abc12" and "Abcdefgh" fail. "." does not match
        // a line break, so a password containing one fails. The password must not be null.
        Pattern pattern = Pattern
                .compile("^(?=.*\\d)(?=.*\\p{javaLowerCase})(?=.*\\p{javaUpperCase}).{5,16}$");
        return pattern.matcher(password).find();
    }

    /**
     * verify that the ipaddress is a valid IPv4 address - will not catch
     * incorrect mask or mismatch address and subnet
     *
     * @param iPaddress
     * @return true if the address is a valid IPv4 address
     */
    public static boolean isValidIPv4Address(String iPaddress)
    {
        Pattern pattern = Pattern
                .compile("\\b(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\b");
        return pattern.matcher(iPaddress).matches();
    }

    /**
     * checkIpAddress
     *
     * If the value at property is not specified, set it to 0.0.0.0; DSView
     * interprets this value as a reset/unspecified value.
     *
     * @param fd
     * @param property
     */
    protected void checkIpAddress(FormData fd, String property)
    {
        String value = fd.getPropertyValue(property);
        // A value of only spaces is not replaced.
        if (value == null || value.equals(""))
        {
            fd.setPropertyValue(property, "0.0.0.0");
        }
    }

    /**
     * returns the name of the current class without any package info
     *
     * @param obj
     *           current object
     *
     * @return the short name with no package information
     */
    public static String getShortClassName(Object obj)
    {
        String className = obj.getClass().getName();
        // A class with no package gives -1, and its name is returned as is. "a.b.C" gives "C"; a
        // nested class keeps its "Outer$Inner" form.
        if (className.lastIndexOf('.') > 0)
        {
            className = className.substring(className.lastIndexOf('.') + 1);
        }
        return className;
    }

    /**
     * convenience method to retrieve DSView object
     *
     * @return DSViewInterface object
     */
    public final DSViewInterface getDsViewInstance()
    {
        return NmmAddonContextFactory.getNmmAddonContextFactory()
                                     .getNmmAddonContext()
                                     .getDSView();
    }

    /**
     * switch to the general error card and set the error message property to
     * a communications or a generic error text, depending on the exception
     *
     * @param exception
     */
    protected void handleException(Exception exception)
    {
        ControllerData cd = getControllerData();
        // The card is switched before the message lookup, so it changes even if the lookup fails.
        cd.setCardId("errorGeneral");

        FormData fd = cd.getDeckForm();

        try
        {
            String errorMessage;
            // UnknownHostException is itself an IOException, so the first test alone already
            // covers it.
            if ((exception instanceof UnknownHostException)
                    || (exception instanceof IOException))
            {
                errorMessage = getDsViewInstance()
                        .getUtilityService()
                        .getResource("form.errorGeneral.communications.label");
            }
            else
            {
                errorMessage = getDsViewInstance().getUtilityService()
                        .getResource("form.errorGeneral.generic.label");
            }
            fd.setPropertyValue("errorMessage", errorMessage);

            // The exception is caught just below and never leaves this method; only its stack
            // trace is printed, along with that of any DSViewException from the lookups.
            throw new DSViewException(errorMessage, exception);
        }
        catch (DSViewException dsvex)
        {
            dsvex.printStackTrace();
        }
    }

    /**
     * Helper method to 'turn-off' any prompt for a property
     *
     * @param fd
     * @param property
     */
    protected void hidePrompt(FormData fd, String property)
    {
        String strHidePrompt = "HIDE_PROMPT";
        // When the property has an options map, the marker goes there. Otherwise, it overwrites
        // the property's value.
        Map options = fd.getPropertyOptionsMap(property);
        if (null != options)
        {
            options.put(strHidePrompt, strHidePrompt);
        }
        else
        {
            fd.setPropertyValue(property, strHidePrompt);
        }
    }

    /**
     * Helper method to 'turn-off' the prompt and the section label for a
     * property
     *
     * @param fd
     * @param property
     */
    protected void hidePromptAndSectionLabel(FormData fd, String property)
    {
        // This uses a different marker, so both the prompt and its section label are hidden.
        String strHidePrompt = "HIDE_PROMPT_AND_SECTION_LABEL";
        Map options = fd.getPropertyOptionsMap(property);
        if (null != options)
        {
            options.put(strHidePrompt, strHidePrompt);
        }
        else
        {
            fd.setPropertyValue(property, strHidePrompt);
        }
    }
}
