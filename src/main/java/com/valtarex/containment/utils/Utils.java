/*
 * Builds connection identifiers by joining a type and both end values with colons.
 */
package com.valtarex.containment.utils;

public class Utils {

   /**
    * The AvctIdentifier of a connection, built from its type and both end values, so that one
    * pair of units gets distinct identifiers for containment and for data monitoring, and each
    * pair its own.
    */
   public static String generateConnectionId(String type, Object aEnd, Object zEnd) {
      // Example: type avctContainment with ends 12 and 40 gives avctContainment:12:40; a null end
      // becomes the text null.
      return type + ":" + aEnd + ":" + zEnd;
   }
}
