/*
 * Gives every test class in the JVM one shared StandInDSView and one add-on, set up and started
 * once in a static initializer. It also provides helpers that add units and links to that
 * repository and look elements up by one attribute. Because the repository is shared across tests,
 * each test uses its own unit names. unit returns the stored copy so that it carries the AvctOid
 * the repository assigned.
 */
package com.valtarex.containment;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.standin.StandInDSView;
import com.valtarex.dsview.standin.StandInRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in host of this test JVM, with the plug-in set up on it and started, as the host
 * does; and units and links put into its repository.
 */
public class PluginHost
{
    public static final StandInDSView DSVIEW;
    public static final containmentPlugAddOn ADD_ON;

    /**
     * Any failure here is rethrown as ExceptionInInitializerError, so this class and every test
     * that imports from it fail to load instead of running against a half-built host.
     */
    static
    {
        try
        {
            DSVIEW = new StandInDSView();
            ADD_ON = new containmentPlugAddOn();
            Map setupMap = new HashMap();
            setupMap.put("dsviewInterface", DSVIEW);
            ADD_ON.setup(setupMap);
            ADD_ON.getNmmManagementInterface().start();
        }
        catch (Exception e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static StandInRepository repository()
    {
        return DSVIEW.getRepositoryService();
    }

    /**
     * Adds a unit on the given server and returns it as the repository holds it.
     */
    public static Map unit(String name, String type, long serverOid, String... categories)
            throws DSViewException
    {
        Map unit = new HashMap();
        unit.put("AvctClassification", "avctUnit");
        unit.put("AvctName", name);
        unit.put("AvctType", type);
        unit.put("AvctServerOid", serverOid);
        // The categories are copied into an ArrayList, which can grow or shrink, unlike the
        // fixed-size Arrays.asList view.
        unit.put("AvctCategory", new ArrayList(Arrays.asList(categories)));
        repository().addElement(unit);
        // The lookup by name takes the first match, so names must be unique in the shared
        // repository or an older unit with the same name may come back.
        return find("avctUnit", "AvctName", name).get(0);
    }

    public static void link(String type, Map aEnd, Map zEnd)
    {
        Map connection = new HashMap();
        connection.put("AvctClassification", "avctConnection");
        connection.put("AvctType", type);
        // Callers pass the maps returned by unit, so each end carries its AvctOid.
        connection.put("AvctAEnd", aEnd);
        connection.put("AvctZEnd", zEnd);
        repository().addElement(connection);
    }

    /**
     * Builds the query-filter map the repository reads: one classification, plus one attribute and
     * the value it must match.
     */
    public static List<Map> find(String classification, String attribute, Object value)
            throws DSViewException
    {
        Map attributes = new HashMap();
        attributes.put(attribute, value);
        Map query = new HashMap();
        query.put("AvctClassification", "avctQueryFilter");
        query.put("AvctQueryClassification", classification);
        query.put("AvctQueryAttributes", attributes);
        return repository().getElements(query);
    }

    public static String oid(Map unit)
    {
        // Throws NullPointerException for a map without AvctOid, such as one that was not taken
        // from the repository.
        return unit.get("AvctOid").toString();
    }
}
