/*
 * Singleton wrapper that passes element and topology operations through to a RepositoryService.
 * Each method first checks that a service was supplied and throws DSViewException if it was not.
 */
package com.valtarex.containment.utils;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.external.nmmapi.RepositoryService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepositoryHandler {
   private static RepositoryHandler m_rHandler = null;
   private RepositoryService m_repoService = null;
   
   protected  RepositoryHandler (RepositoryService service) {
      m_repoService = service;
   }
   
   /**
    * The first call fixes the service; later calls return the existing instance and ignore their
    * `service` argument.
    */
   public static RepositoryHandler createHandler(RepositoryService service) {
      if (m_rHandler == null) {
         m_rHandler = new RepositoryHandler(service);
      }
      return m_rHandler;
   }
   
   public static RepositoryHandler getInstance() {
      return m_rHandler;
   }
   
   public void addElement(Map addMap) throws DSViewException{
      // Happens when the handler was created with a null service.
      if (m_repoService == null) {
         throw new DSViewException("Repository Handler not initizliaed.");
      }
         m_repoService.addElement(addMap);      
   }

   public List getElements(Map queryMap) throws DSViewException {
      if (m_repoService == null) {
         throw new DSViewException("Repository Handler not initizliaed.");
      }
         return m_repoService.getElements(queryMap);
   }
    
   /**
    * <p>
    * Update a target element through the repository service.</p>
    * 
    * @param queryMap
    *           containing the new information
    * 
    **/
   public void updateElement(Map queryMap) throws DSViewException {
      if (m_repoService== null) {
         throw new DSViewException("Repository Handler not initizliaed.");
      }
         m_repoService.updateElement(queryMap);
    }

    /**
     * <p>
     * Update an existing topology link through the repository service.</p>
     * 
     **/
   public void updateTopology(Map queryMap, Map infoMap) throws DSViewException {
      if (m_repoService== null) {
         throw new DSViewException("Repository Handler not initizliaed.");
      }
         m_repoService.updateTopology(queryMap, infoMap);
        
    }
    
   /**
    * Builds a query filter for the server element whose address is "localhost" and returns the
    * single element the repository finds for it.
    */
   public Map getDsviewServerMap() throws DSViewException {
      if (m_repoService== null) {
         throw new DSViewException("Repository Handler not initizliaed.");
      }
      Map filterMap = new HashMap();
      
      filterMap.put("AvctAddress", "localhost");
      
      Map queryMap = new HashMap();
      queryMap.put("AvctClassification", "avctQueryFilter");
      queryMap.put("AvctQueryClassification", "avctServer");
      // The attribute filter is nested inside the query map; the classification keys tell the
      // repository to treat this map as a filter over server elements.
      queryMap.put("AvctQueryAttributes", filterMap);

      return m_repoService.getElement(queryMap);
   }
}
