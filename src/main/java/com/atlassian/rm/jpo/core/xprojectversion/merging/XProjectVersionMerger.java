/*
 * Combines stored cross-project versions with scenario rows in two passes over a key index. Each
 * resulting MergedXProjectVersion carries the scenario's title change as its values and the stored
 * title as its originals.
 */
package com.atlassian.rm.jpo.core.xprojectversion.merging;

import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.data.ScenarioXProjectVersion;
import com.atlassian.rm.jpo.core.xprojectversion.data.XProjectVersion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Lays a scenario's cross-project version changes over the stored ones: stored versions first, in
 * the given order, then the scenario's other rows.
 */
public final class XProjectVersionMerger
{
    /**
     * Private constructor, so only the static merge is used.
     */
    private XProjectVersionMerger()
    {
    }

    public static List<MergedXProjectVersion> merge(final Collection<XProjectVersion> xProjectVersions,
                                                    final Collection<ScenarioXProjectVersion> scenarioXProjectVersions)
            throws DataValidationException
    {
        // LinkedHashMap keeps the scenario's order for the leftover rows. If two rows share a key,
        // the later one replaces the earlier.
        final Map<String, ScenarioXProjectVersion> scenarioByKey = new LinkedHashMap<>();
        for (final ScenarioXProjectVersion scenarioXProjectVersion : scenarioXProjectVersions)
        {
            scenarioByKey.put(scenarioXProjectVersion.getItemKey(), scenarioXProjectVersion);
        }

        final List<MergedXProjectVersion> merged = new ArrayList<>();
        for (final XProjectVersion xProjectVersion : xProjectVersions)
        {
            final XProjectVersionDescription originals =
                    new XProjectVersionDescription(ValueField.createDefined(xProjectVersion.getTitle()));
            // Uses remove, not get, so a row matched here is not emitted again by the second loop.
            // A stored id is matched by its decimal string, so id 7 matches key "7".
            final ScenarioXProjectVersion change = scenarioByKey.remove(String.valueOf(xProjectVersion.getId()));
            // The scenario title replaces the stored one only when it is flagged as changed. A
            // matching row without a title change still gives the item its scenario type, but
            // keeps the originals as values.
            final XProjectVersionDescription values = change != null && change.getDescription().getTitle().isChanged()
                    ? new XProjectVersionDescription(ValueField.createDefined(change.getDescription().getTitle().getValue()))
                    : originals;
            // Example: stored ids 5 and 7, one scenario row for "7" that renames it to Q3, and one
            // added row. The result is 5 unchanged with no scenario type, then 7 with title Q3
            // over its stored original, then the added row with no plan.
            merged.add(new MergedXProjectVersion(String.valueOf(xProjectVersion.getId()),
                    change == null ? Optional.empty() : Optional.of(change.getScenarioType()),
                    Optional.of(xProjectVersion.getPlanId()), values, originals));
        }
        // Rows without stored counterpart (added ones, or rows read without the stored versions)
        // keep only what the scenario knows.
        for (final ScenarioXProjectVersion change : scenarioByKey.values())
        {
            // With no stored row the originals are undefined. The values are also undefined unless
            // the scenario set a title.
            final XProjectVersionDescription values = change.getDescription().getTitle().isChanged()
                    ? new XProjectVersionDescription(ValueField.createDefined(change.getDescription().getTitle().getValue()))
                    : new XProjectVersionDescription(ValueField.createUndefined());
            merged.add(new MergedXProjectVersion(change.getItemKey(), Optional.of(change.getScenarioType()), Optional.empty(),
                    values, new XProjectVersionDescription(ValueField.createUndefined())));
        }
        return merged;
    }
}
