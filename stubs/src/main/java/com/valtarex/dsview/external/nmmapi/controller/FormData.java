/*
 * Stand-in for the network-management server's deck framework (the host that loads this
 * plug-in), written from what the plug-in calls; not the real product's code.
 */
package com.valtarex.dsview.external.nmmapi.controller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The values of a deck's properties; a list property holds several values and a map of options.
 */
public class FormData
{
    private final Map<String, List<String>> m_values = new HashMap<String, List<String>>();

    private final Map<String, Map> m_options = new HashMap<String, Map>();

    public String getPropertyValue(String property)
    {
        List<String> values = getPropertyValues(property);
        return values.isEmpty() ? null : values.get(0);
    }

    public void setPropertyValue(String property, String value)
    {
        setPropertyValues(property, Collections.singletonList(value));
    }

    public List<String> getPropertyValues(String property)
    {
        List<String> values = m_values.get(property);
        return values == null ? new ArrayList<String>() : values;
    }

    public void setPropertyValues(String property, List values)
    {
        m_values.put(property, new ArrayList<String>(values));
    }

    /**
     * Null for a property that has no options.
     */
    public Map getPropertyOptionsMap(String property)
    {
        return m_options.get(property);
    }

    public void addOptions(String property)
    {
        m_options.put(property, new LinkedHashMap());
    }
}
