/*
 * Static shortcuts into the DSView add-on context that the factory singleton provides, for the
 * DSView interface, the user's active zone and localized resource strings. `getResource` has two
 * forms: the one-argument form turns any lookup failure into a MissingResourceException carrying
 * the key, and the two-argument form falls back to a default.
 */
package com.valtarex.containment.utils;

import com.valtarex.dsview.external.nmmapi.DSViewInterface;
import com.valtarex.dsview.external.nmmapi.NmmAddonContextFactory;

import java.util.MissingResourceException;

public class PluginUtils {

   public static final DSViewInterface getDsViewInstance()
   {
      return NmmAddonContextFactory.getNmmAddonContextFactory().getNmmAddonContext().getDSView();
   }
   
   public static long getUserZone() {
      return  NmmAddonContextFactory.getNmmAddonContextFactory().getNmmAddonContext().getUserActiveZoneOid();
   }
   
   /*
    * Gets a resource from the DSView utility service
    *
    */
   public static String getResource(String value) {
       try
       {
          // Any exception, including one from the context chain, is rethrown as
          // MissingResourceException with the requested key.
          return getDsViewInstance().getUtilityService().getResource(value);
       }
       catch(Exception ex)
       {
          //TODO Should log exception here
          throw new MissingResourceException("missing resource", "", value);
       }

   }
   
   public static String getResource(String value, String defValue) {
      try
      {
         String val = getDsViewInstance().getUtilityService().getResource(value);
         // A null lookup result and a thrown exception are handled alike: both return `defValue`.
         if (val != null)
            return val;
         else
            return defValue;
      }
      catch(Exception ex)
      {
         return defValue;
      }
   }   
}
