package com.atlassian.rm.jpo.core.scenario.common;

import java.util.LinkedHashMap;
import java.util.UUID;

import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.scenario.common.ScenarioItemKeyHandler")
public class ScenarioItemKeyHandler {

    public static final String VIRTUAL_ID_PREFIX = "SCEN";

    // Gives "SCEN-" plus a 36-character UUID, which never parses as a long, so isRealId is false
    // for it.
    public String generateRandomUniqueVirtualId() {
        return String.format("%s-%s", VIRTUAL_ID_PREFIX, UUID.randomUUID().toString());
    }

    /**
     * Combine scenario id and item key to create a unique identifier across everything.
     *
     * @param itemKey    item key eg. 5
     * @param scenarioId id of the scenario eg. 10
     * @return combined identifier string eg. s:10-i:5
     */
    public String combine(final Long itemKey, final long scenarioId) {
        // A null itemKey becomes the text "null", for example "s:10-i:null".
        return combine(String.valueOf(itemKey), scenarioId);
    }

    /**
     * Combine scenario id and item key to create a unique identifier across everything.
     *
     * @param itemKey    item key eg. 5
     * @param scenarioId id of the scenario eg. 10
     * @return combined identifier string eg. s:10-i:5
     */
    public String combine(final String itemKey, final long scenarioId) {
        return String.format("s:%d-i:%s", scenarioId, itemKey);
    }

    // Maps each combined id to its raw key in iteration order; duplicate item keys collapse into
    // one entry.
    public LinkedHashMap<String, String> combine(final Iterable<String> itemKeys, final long scenarioId) {
        final LinkedHashMap<String, String> combinedMap = new LinkedHashMap<>();
        for (final String itemKey : itemKeys) {
            combinedMap.put(combine(itemKey, scenarioId), itemKey);
        }
        return combinedMap;
    }

    // Only the prefix is checked, so any key starting with "SCEN" matches. A null key throws
    // NullPointerException.
    public static boolean isScenarioItemKey(final String itemKey) {
        return itemKey.startsWith(VIRTUAL_ID_PREFIX);
    }
}
