/*
 * Stand-in for the network-management server that loads this plug-in: a small in-memory host that
 * lets the plug-in's code run, written from what the plug-in calls; not the real product.
 */
package com.valtarex.dsview.standin;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.external.nmmapi.RepositoryService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The host's repository, in memory. Every element has a Long AvctOid; a connection keeps the OIDs
 * of its ends and shows each end as a copy of that unit's current map. Results are copies.
 */
public class StandInRepository implements RepositoryService
{
    private static final String[] OID_KEYS = { "AvctOid", "AvctServerOid", "AvctUnitZoneOid" };
    private static final String[] END_KEYS = { "AvctAEnd", "AvctZEnd" };
    private static final Map<String, String> SCOPE_TYPES = new HashMap<String, String>();

    static
    {
        SCOPE_TYPES.put("avctTopologyUpdateContainment", "avctContainment");
        SCOPE_TYPES.put("avctTopologyUpdateDataMonitoring", "avctDataMonitoring");
    }

    private final Map<Long, Map> m_elements = new LinkedHashMap<Long, Map>();
    private long m_nextOid = 1;
    private Object m_failing;

    public StandInRepository()
    {
        Map server = new HashMap();
        server.put("AvctClassification", "avctServer");
        server.put("AvctAddress", "localhost");
        server.put("AvctOid", 1L);
        store(server);
    }

    /**
     * An avctQueryFilter query gives the elements of its classification that match every query
     * attribute; an avctSearchFilter query those where a search field, as text, equals the search
     * string.
     */
    public List getElements(Map query) throws DSViewException
    {
        String kind = (String) query.get("AvctClassification");
        boolean filter = "avctQueryFilter".equals(kind);
        if (!filter && !"avctSearchFilter".equals(kind))
        {
            throw new DSViewException("Unknown query: " + kind);
        }
        Object classification = query.get(filter ? "AvctQueryClassification"
                                                  : "AvctSearchClassification");
        if (classification.equals(m_failing))
        {
            throw new DSViewException("Repository unavailable for " + classification);
        }
        List results = new ArrayList();
        for (Map element : m_elements.values())
        {
            if (!classification.equals(element.get("AvctClassification")))
            {
                continue;
            }
            Map view = view(element);
            if (filter ? matches(view, (Map) query.get("AvctQueryAttributes"))
                       : found(view, (List) query.get("AvctSearchFields"),
                               query.get("AvctSearchString")))
            {
                results.add(view);
            }
        }
        return results;
    }

    public Map getElement(Map query) throws DSViewException
    {
        List results = getElements(query);
        return results.isEmpty() ? null : (Map) results.get(0);
    }

    /**
     * Host side: queries of this classification fail, as with an unreachable repository; null
     * for none.
     */
    public void setFailing(Object classification)
    {
        m_failing = classification;
    }

    public void addElement(Map element)
    {
        store(element);
    }

    /**
     * The element with the map's AvctOid takes the map's entries; a null end clears that end.
     */
    public void updateElement(Map element) throws DSViewException
    {
        Map stored = m_elements.get(toLong(element.get("AvctOid")));
        if (stored == null)
        {
            throw new DSViewException("No element " + element.get("AvctOid"));
        }
        stored.putAll(internal(element));
    }

    /**
     * For each scope, the unit's connections of that type where it is the A end are replaced by
     * those of that type in the unit's AvctZConnections.
     */
    public void updateTopology(Map unit, Map info)
    {
        Long unitOid = toLong(unit.get("AvctOid"));
        List connections = (List) unit.get("AvctZConnections");
        for (Object scope : (List) info.get("AvctTopologyUpdateScope"))
        {
            String type = SCOPE_TYPES.get(scope);
            Iterator<Map> iter = m_elements.values().iterator();
            while (iter.hasNext())
            {
                Map element = iter.next();
                if ("avctConnection".equals(element.get("AvctClassification"))
                        && Objects.equals(type, element.get("AvctType"))
                        && unitOid.equals(element.get("AvctAEnd")))
                {
                    iter.remove();
                }
            }
            for (Object object : connections == null ? Collections.EMPTY_LIST : connections)
            {
                Map connection = new HashMap((Map) object);
                if (Objects.equals(type, connection.get("AvctType")))
                {
                    connection.put("AvctAEnd", unit);
                    store(connection);
                }
            }
        }
    }

    private void store(Map element)
    {
        Map stored = internal(element);
        Long oid = (Long) stored.get("AvctOid");
        if (oid == null)
        {
            oid = m_nextOid;
            stored.put("AvctOid", oid);
        }
        m_nextOid = Math.max(m_nextOid, oid + 1);
        m_elements.put(oid, stored);
    }

    /**
     * The stored form: OIDs as Long, connection ends as their units' OIDs.
     */
    private Map internal(Map element)
    {
        Map stored = new HashMap(element);
        for (String key : OID_KEYS)
        {
            if (stored.get(key) != null)
            {
                stored.put(key, toLong(stored.get(key)));
            }
        }
        for (String key : END_KEYS)
        {
            if (stored.get(key) instanceof Map)
            {
                stored.put(key, toLong(((Map) stored.get(key)).get("AvctOid")));
            }
        }
        return stored;
    }

    private Map view(Map element)
    {
        Map view = new HashMap(element);
        if (view.get("AvctCategory") != null)
        {
            view.put("AvctCategory", new ArrayList((List) view.get("AvctCategory")));
        }
        for (String key : END_KEYS)
        {
            if (view.get(key) instanceof Long)
            {
                Map end = m_elements.get(view.get(key));
                view.put(key, end == null ? null : view(end));
            }
        }
        return view;
    }

    /**
     * A list in the element matches when it holds the wanted value, a connection end when its
     * AvctOid is the wanted one's.
     */
    private static boolean matches(Map view, Map attributes)
    {
        for (Object object : attributes.entrySet())
        {
            Map.Entry attribute = (Map.Entry) object;
            Object value = view.get(attribute.getKey());
            Object wanted = attribute.getValue();
            boolean match;
            if (value instanceof List)
            {
                match = ((List) value).contains(wanted);
            }
            else if (value instanceof Map && wanted instanceof Map)
            {
                match = Objects.equals(((Map) value).get("AvctOid"), ((Map) wanted).get("AvctOid"));
            }
            else
            {
                match = Objects.equals(value, wanted);
            }
            if (!match)
            {
                return false;
            }
        }
        return true;
    }

    private static boolean found(Map view, List fields, Object text)
    {
        for (Object field : fields)
        {
            Object value = view.get(field);
            if (value != null && String.valueOf(value).equals(text))
            {
                return true;
            }
        }
        return false;
    }

    private static Long toLong(Object value)
    {
        return value == null ? null : ((Number) value).longValue();
    }
}
