/*
 * Records, per kind of item, which key each copied row got in the target scenario, so later
 * duplicators can map references to earlier copies.
 */
package com.atlassian.rm.jpo.core.scenario.common.duplication;

import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * The keys the items copied so far got in the target scenario, per kind of item.
 */
public class ScenarioDuplicationState
{
    private final Map<ScenarioEntityTargetType, Map<String, String>> duplicateKeys =
            new EnumMap<>(ScenarioEntityTargetType.class);

    public void register(final ScenarioEntityTargetType targetType, final String originalItemKey,
                         final String duplicateItemKey)
    {
        Map<String, String> keys = duplicateKeys.get(targetType);
        if (keys == null)
        {
            keys = new HashMap<>();
            duplicateKeys.put(targetType, keys);
        }
        // A second registration of the same original key replaces the earlier duplicate key.
        keys.put(originalItemKey, duplicateItemKey);
    }

    /**
     * The key the copied item of the given kind got in the target; any other value (a stored
     * item's key, which stays the same, or null) comes back unchanged.
     */
    @SuppressWarnings("unchecked")
    public <T> T getDuplicateItemKey(final ScenarioEntityTargetType targetType, final T itemKey)
    {
        final Map<String, String> keys = duplicateKeys.get(targetType);
        // Only String keys are looked up. For example, after register(Team, "a", "b"), a Team
        // lookup of "a" gives "b", while "c", a Long or null come back as passed.
        if (keys != null && itemKey instanceof String && keys.containsKey(itemKey))
        {
            return (T) keys.get(itemKey);
        }
        return itemKey;
    }
}
