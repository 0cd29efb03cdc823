/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): an index
 * document of the host: named fields, a name may hold several values.
 */
package com.atlassian.rm.common.bridges.lucene;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class Document
{
    private final Map<String, List<String>> fields = new LinkedHashMap<>();

    public void add(final Field field)
    {
        fields.computeIfAbsent(field.getName(), name -> new ArrayList<>()).add(field.getValue());
    }

    public List<String> getValues(final String name)
    {
        return Collections.unmodifiableList(fields.getOrDefault(name, Collections.emptyList()));
    }

    public Optional<String> get(final String name)
    {
        List<String> values = fields.get(name);
        return values == null || values.isEmpty() ? Optional.empty() : Optional.of(values.get(0));
    }

    @Override
    public String toString()
    {
        return "Document" + fields;
    }
}
