/*
 * Walks connections between units stored in the repository. getUnitsConnectedToUnit is the base
 * step: it pins the given unit at one end of a connection query and returns the units found at the
 * other end. getControllersForTarget uses that step to find appliances, looking one hop further
 * through cascade devices. getUnitsInRack collects what hangs off a rack, once per oid, and
 * getFullUnitMap fetches a single unit by oid.
 */
package com.valtarex.containment;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.external.nmmapi.RepositoryService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperationQuery {
    private RepositoryService m_repositoryService;

    /**
     * The service is read through the add-on's static host interface, so the add-on's setup must
     * have run first. If the lookup throws DSViewException, the field stays null until
     * setRepositoryService is called.
     */
    public OperationQuery() {
        try {
            m_repositoryService = containmentPlugAddOn.getDSViewInterface()
                    .getRepositoryService();
        } catch (DSViewException e) {
            e.printStackTrace();
        }
    }

    /**
     * This looks at units on the A end of connections whose Z end is the target. An appliance
     * found there is kept. A cascade device is looked through one more level, keeping only the
     * appliances connected to it. Units without a category list are skipped. Example: a target
     * that sits on a cascade device fed by two appliances yields those two appliances.
     */
    List<Map> getControllersForTarget(Map targetMap) throws DSViewException {
        List<Map> rl = getUnitsConnectedToUnit(targetMap, "AvctZEnd");

        List<Map> ts = new ArrayList<Map>();
        for (Map unitMap : rl) {
            ArrayList categories = (ArrayList) unitMap.get("AvctCategory");
            if (categories != null && categories.contains("avctCategoryAppliance")) {
                ts.add(unitMap);
            } else if (categories != null && categories.contains("avctCategoryCascadeDevice")) {
                List<Map> crl = getUnitsConnectedToUnit(unitMap, "AvctZEnd");
                for (Map controllerMap : crl) {
                    ArrayList controllerCategories = (ArrayList) controllerMap.get("AvctCategory");
                    if (controllerCategories != null
                            && controllerCategories.contains("avctCategoryAppliance")) {
                        ts.add(controllerMap);
                    }
                }
            }
        }
        return ts;
    }

    /**
     * This returns the units on the Z end of connections whose A end is the rack, reduced to one
     * entry per oid. The first map seen for an oid wins, and the order follows the HashMap rather
     * than the query.
     */
    List<Map> getUnitsInRack(Map rackMap) throws DSViewException {
        List<Map> rl = getUnitsConnectedToUnit(rackMap, "AvctAEnd");

        HashMap<String, Map> ts = new HashMap<String, Map>();
        for (Map unitMap : rl) {
            // Every connected unit must carry an AvctOid here; a missing one ends the call with a
            // NullPointerException.
            String oid = unitMap.get("AvctOid").toString();
            if (!ts.containsKey(oid)) {
                ts.put(oid, unitMap);
            }
        }

        rl = new ArrayList<Map>(ts.values());

        return rl;
    }

    /**
     * myEnd names the end that holds unitMap, and each result is read from the opposite end. Any
     * value other than the two end names is thrown as a wrapped IllegalArgumentException.
     */
    List<Map> getUnitsConnectedToUnit(Map unitMap, String myEnd) throws DSViewException {
        String otherEnd;
        if (myEnd.equals("AvctAEnd")) {
            otherEnd = "AvctZEnd";
        } else if (myEnd.equals("AvctZEnd")) {
            otherEnd = "AvctAEnd";
        } else {
            throw new DSViewException(new IllegalArgumentException(myEnd
                                                                   + " is not a valid argument."));
        }
        List<Map> connectedUnits = new ArrayList<Map>();

        List connections = Collections.EMPTY_LIST;
        // The oid must be a Long; a unit without one gets an empty list and sends no query.
        Long targetOid = (Long) unitMap.get("AvctOid");
        if (targetOid == null) {
            return connectedUnits;
        }
        Map queryMap = createConnectionQuery(targetOid, myEnd);
        // A repository failure is passed on, so callers can tell it apart from having no
        // connections.
        connections = m_repositoryService.getElements(queryMap);

        for (Object objConnection : connections) {
            Map connection = (Map) objConnection;
            // Connections that lack the opposite end are skipped.
            Map otherUnit = (Map) connection.get(otherEnd);
            if (otherUnit != null) {
                connectedUnits.add(otherUnit);
            }
        }
        return connectedUnits;
    }

    /**
     * Builds a filter for connections whose given end is the unit with this oid. Example: end
     * AvctAEnd with oid 42 puts {AvctAEnd: {AvctClassification: avctUnit, AvctOid: 42}} under
     * AvctQueryAttributes.
     */
    private Map createConnectionQuery(Long unitOid, String connectionEnd) {
        Map<Object, Object> queryMap = new HashMap<Object, Object>();
        queryMap.put("AvctClassification", "avctQueryFilter");
        queryMap.put("AvctQueryClassification", "avctConnection");

        Map<Object, Object> queryAttributesMap = new HashMap<Object, Object>();
        Map<Object, Object> endMap = new HashMap<Object, Object>();
        endMap.put("AvctClassification", "avctUnit");
        endMap.put("AvctOid", unitOid);
        queryAttributesMap.put(connectionEnd, endMap);

        queryMap.put("AvctQueryAttributes", queryAttributesMap);
        return queryMap;
    }

    /**
     * A repository failure is turned into the immutable empty map instead of being thrown.
     */
    public Map getFullUnitMap(Long lUnitOid) {
        try {
            Map filterMap = new HashMap();
            filterMap.put("AvctOid", lUnitOid);
            Map queryMap = new HashMap();
            queryMap.put("AvctClassification", "avctQueryFilter");
            queryMap.put("AvctQueryClassification", "avctUnit");
            queryMap.put("AvctQueryAttributes", filterMap);

            return m_repositoryService.getElement(queryMap);

        } catch (DSViewException dse) {
            return Collections.EMPTY_MAP;
        }
    }

    public void setRepositoryService(RepositoryService service) {
        m_repositoryService = service;
    }
}
