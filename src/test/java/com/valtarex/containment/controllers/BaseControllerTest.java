/*
 * Checks BaseController's two static validators with boundary cases on both sides of each rule.
 */
package com.valtarex.containment.controllers;

import static com.valtarex.containment.controllers.BaseController.isAdvancedPassword;
import static com.valtarex.containment.controllers.BaseController.isValidIPv4Address;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BaseControllerTest
{
    @Test
    public void advancedPasswordNeedsDigitLowerAndUpperCaseAndFiveToSixteenCharacters()
    {
        // Five and sixteen characters are the accepted extremes; four and seventeen fail, as do
        // passwords missing an upper-case letter, a lower-case letter or a digit.
        assertTrue(isAdvancedPassword("Abc12"));
        assertTrue(isAdvancedPassword("Abcdefghijklmn12"));
        assertFalse(isAdvancedPassword("abc12"));
        assertFalse(isAdvancedPassword("ABC12"));
        assertFalse(isAdvancedPassword("Abcdefgh"));
        assertFalse(isAdvancedPassword("Ab1c"));
        assertFalse(isAdvancedPassword("Abcdefghijklmn123"));
        // A newline inside the password is refused even though every required character class is
        // present.
        assertFalse(isAdvancedPassword("Abc\n12"));
    }

    @Test
    public void ipv4AddressIsFourDecimalOctetsUpTo255()
    {
        assertTrue(isValidIPv4Address("0.0.0.0"));
        // 255 is the highest octet accepted and 256 fails; exactly four octets are required, and a
        // leading space is refused.
        assertTrue(isValidIPv4Address("255.249.10.1"));
        assertFalse(isValidIPv4Address("256.1.1.1"));
        assertFalse(isValidIPv4Address("1.2.3"));
        assertFalse(isValidIPv4Address("1.2.3.4.5"));
        assertFalse(isValidIPv4Address(" 1.2.3.4"));
    }
}
