/*
 * Helpers that separate real items from virtual ones: an entity of type ADDED counts as virtual,
 * and a key counts as real when it parses as a long.
 */
package com.atlassian.rm.jpo.core.scenario.common;

import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class ScenarioEntityUtil {

    /**
     * Retrieve all non virtualized ids from a list of scenario entities.
     *
     * @param entities list of entities to extract from
     * @return the non virtual ids
     */
    public static <T extends ScenarioEntity> List<Long> extractRealIdsAsLong(final Collection<T> entities) {
        // Each non-ADDED entity must have a numeric key; otherwise Long.parseLong throws
        // NumberFormatException and the whole call fails.
        return entities
                .stream()
                .filter(ScenarioEntityUtil::isRealEntity)
                .map(entity -> Long.parseLong(entity.getItemKey()))
                .collect(Collectors.toList());
    }

    public static <T extends ScenarioEntity> Collection<T> extractVirtualEntities(
            final Collection<T> entities) {
        return entities
                .stream()
                .filter(entity -> entity.getScenarioType() == ScenarioType.ADDED)
                .collect(Collectors.toList());
    }

    public static <T extends ScenarioEntity> boolean isRealEntity(final T entity) {
        return entity.getScenarioType() != ScenarioType.ADDED;
    }

    /**
     * Keys that don't parse are skipped while order and duplicates are kept; for example, ["7",
     * "SCEN-a", "7"] gives [7, 7].
     */
    public static Collection<Long> tryGetRealIds(final Iterable<String> itemKeys) {
        final List<Long> ids = new ArrayList<>();

        for (final String itemKey : itemKeys) {
            try {
                ids.add(Long.parseLong(itemKey));
            } catch (final NumberFormatException ex) {
                // ignore
            }
        }

        return ids;
    }


    /**
     * Accepts anything Long.parseLong accepts, including signed values such as "-5"; null gives
     * false because parseLong throws NumberFormatException for it.
     */
    public static boolean isRealId(final String itemKey) {
        try {
            Long.parseLong(itemKey);
            return true;
        } catch (final NumberFormatException ex) {
            return false;
        }
    }
}
