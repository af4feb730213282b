/*
 * Singleton wrapper that looks up resource strings through a UtilityService. It reports a missing
 * service as MissingResourceException.
 */
package com.valtarex.containment.utils;

import com.valtarex.dsview.external.nmmapi.UtilityService;

import java.util.MissingResourceException;

public class ResourceHandler {
   private static ResourceHandler m_rsHandler = null;
   private UtilityService m_utilService = null;
   
	protected  ResourceHandler (UtilityService service) {
	   m_utilService = service;
	}
	
	/**
	 * Only the first call builds the instance; later calls return it even when given a different
	 * service.
	 */
	public static ResourceHandler createHandler(UtilityService service) {
	   if (m_rsHandler == null) {
	      m_rsHandler = new ResourceHandler(service);
	   }
	   return m_rsHandler;
	}
	
	public static ResourceHandler getInstance() {
	      return m_rsHandler;
	}
	
	public String getResource (String res) throws MissingResourceException{
	   if (m_utilService == null) {
	      // Thrown when the handler was created with a null service. The requested key is placed
	      // in the message rather than in the exception's key field.
	      throw new MissingResourceException("Handler not initizliaed : "  + res, "", "");
	   }
	      return m_utilService.getResource(res);
	}
}
