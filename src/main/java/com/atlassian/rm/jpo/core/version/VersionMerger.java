/*
 * Turns stored version data into immutable versions. merge starts from the Jira version plus the
 * plan's cross-project link and delta, then lays any scenario row over them one field at a time.
 * fromScenario builds a version that exists only as a scenario row. The class holds no state, so
 * the two static methods can be called in any order.
 */
package com.atlassian.rm.jpo.core.version;

import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.version.data.ScenarioVersion;
import com.atlassian.rm.jpo.core.scenario.version.data.ScenarioVersionDescription;
import com.atlassian.rm.jpo.core.version.data.DefaultOrderKeyAwareVersion;
import com.atlassian.rm.jpo.core.version.data.DefaultVersionDescription;
import com.atlassian.rm.jpo.core.version.data.VersionDescription;
import com.atlassian.rm.jpo.env.projects.ReleaseStatus;
import com.atlassian.rm.jpo.env.versions.EnvironmentVersion;

import java.util.Optional;

/**
 * Builds versions from the Jira version, the plan's data about it and a scenario's changes. The
 * originals are the Jira and plan data; the values are the originals with the scenario's changed
 * fields laid over them. Order keys are left empty.
 */
final class VersionMerger
{
    /**
     * Private, so the class stays a holder of static methods.
     */
    private VersionMerger()
    {
    }

    static DefaultOrderKeyAwareVersion merge(final EnvironmentVersion environmentVersion,
                                             final Optional<Long> xProjectVersionId,
                                             final Optional<Long> delta,
                                             final Optional<ScenarioVersion> scenarioVersion) throws DataValidationException
    {
        // Every original field is defined even when it holds no value, which sets these originals
        // apart from the all-undefined originals of a scenario-only version. The title is wrapped
        // with Optional.of, which throws if the Jira name is null. The cross-project id becomes
        // its decimal string, so Optional.of(42L) gives "42", and an absent id gives a defined
        // empty field.
        final VersionDescription originals = new DefaultVersionDescription(
                ValueField.createDefined(Optional.of(environmentVersion.getName())),
                ValueField.createDefined(environmentVersion.getDescription()),
                ValueField.createDefined(environmentVersion.getStartDate()),
                ValueField.createDefined(environmentVersion.getReleaseDate()),
                ValueField.createDefined(xProjectVersionId.map(String::valueOf)),
                ValueField.createDefined(delta));
        // Without a scenario row, the values are the very same object as the originals.
        final VersionDescription values = scenarioVersion.isPresent()
                ? overlay(originals, scenarioVersion.get().getDescription())
                : originals;
        // The item key is the Jira id as a string, so 10100 gives "10100"; the scenario type is
        // present only when a scenario row exists.
        return new DefaultOrderKeyAwareVersion(
                String.valueOf(environmentVersion.getId()),
                scenarioVersion.map(ScenarioVersion::getScenarioType),
                environmentVersion.getProjectId(),
                environmentVersion.getReleaseStatus(),
                values,
                originals,
                Optional.empty());
    }

    /**
     * A version that exists only in the scenario; it has no originals. Empty for a row without
     * project.
     */
    static Optional<DefaultOrderKeyAwareVersion> fromScenario(final ScenarioVersion scenarioVersion)
            throws DataValidationException
    {
        // Only rows of type ADDED that name a project become versions here, because the built
        // version must carry a project id.
        if (scenarioVersion.getScenarioType() != ScenarioType.ADDED || !scenarioVersion.getProjectId().isPresent())
        {
            return Optional.empty();
        }
        final VersionDescription undefined = new DefaultVersionDescription(ValueField.createUndefined(),
                ValueField.createUndefined(), ValueField.createUndefined(), ValueField.createUndefined(),
                ValueField.createUndefined(), ValueField.createUndefined());
        final ScenarioVersionDescription description = scenarioVersion.getDescription();
        // Each field takes the scenario value whether or not it is marked as changed, since there
        // is no Jira value to fall back on.
        final VersionDescription values = new DefaultVersionDescription(
                ValueField.createDefined(description.getTitle().getValue()),
                ValueField.createDefined(description.getDescription().getValue()),
                ValueField.createDefined(description.getStartDate().getValue()),
                ValueField.createDefined(description.getEndDate().getValue()),
                ValueField.createDefined(description.getXProjectVersion().getValue()),
                ValueField.createDefined(description.getDelta().getValue()));
        // A scenario-only version is always unreleased, and it is keyed by the scenario's item key
        // rather than by a Jira id.
        return Optional.of(new DefaultOrderKeyAwareVersion(
                scenarioVersion.getItemKey(),
                Optional.of(ScenarioType.ADDED),
                scenarioVersion.getProjectId().get(),
                ReleaseStatus.UNRELEASED,
                values,
                undefined,
                Optional.empty()));
    }

    private static VersionDescription overlay(final VersionDescription originals, final ScenarioVersionDescription changes)
            throws DataValidationException
    {
        return new DefaultVersionDescription(
                overlay(originals.getTitle(), changes.getTitle()),
                overlay(originals.getDescription(), changes.getDescription()),
                overlay(originals.getStartDate(), changes.getStartDate()),
                overlay(originals.getEndDate(), changes.getEndDate()),
                overlay(originals.getXProjectVersion(), changes.getXProjectVersion()),
                overlay(originals.getDelta(), changes.getDelta()));
    }

    private static <T> ValueField<T> overlay(final ValueField<T> original, final ScenarioField<T> change)
            throws DataValidationException
    {
        // A change replaces the original only when it is flagged as changed. For example, if only
        // the end date changed, the title, description, start date, link and delta stay as read,
        // and the end date takes the scenario's value even when that value is empty.
        return change.isChanged() ? ValueField.createDefined(change.getValue()) : original;
    }
}
