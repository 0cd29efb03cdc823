/*
 * Immutable version value that adds a project, a release status and an optional rank to the shared
 * scenario item base. Changing the rank builds a new instance through withOrderKey, which keeps
 * every other field. equals and hashCode let instances be used in hash sets and maps.
 */
package com.atlassian.rm.jpo.core.version.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.data.BaseScenariofiableItem;
import com.atlassian.rm.jpo.env.projects.ReleaseStatus;

import java.util.Objects;
import java.util.Optional;

/**
 * Versions are compared by all their data, so the same version read for two plans with equal data
 * counts once.
 */
public class DefaultOrderKeyAwareVersion extends BaseScenariofiableItem<VersionDescription> implements OrderKeyAwareVersion
{
    private final long projectId;
    private final ReleaseStatus releaseStatus;
    /**
     * Empty when the version has no rank yet, and never null, because the constructor checks it.
     */
    private final Optional<String> orderKey;

    public DefaultOrderKeyAwareVersion(final String itemKey,
                                       final Optional<ScenarioType> scenarioType,
                                       final long projectId,
                                       final ReleaseStatus releaseStatus,
                                       final VersionDescription values,
                                       final VersionDescription originals,
                                       final Optional<String> orderKey) throws DataValidationException
    {
        super(itemKey, scenarioType, values, originals);
        // projectId is a primitive and needs no null check; the status and the order key are
        // checked and throw DataValidationException on null.
        this.projectId = projectId;
        this.releaseStatus = Validation.notNull(releaseStatus);
        this.orderKey = Validation.notNull(orderKey);
    }

    /**
     * The same version with another order key.
     */
    public DefaultOrderKeyAwareVersion withOrderKey(final Optional<String> newOrderKey) throws DataValidationException
    {
        // Reuses the current values and originals objects, so the copy differs only in its order
        // key. For example, a copy with Optional.of("a") is not equal to one with
        // Optional.empty().
        return new DefaultOrderKeyAwareVersion(getItemKey(), getScenarioType(), projectId, releaseStatus, getValues(),
                getOriginals(), newOrderKey);
    }

    @Override
    public long getProjectId()
    {
        return projectId;
    }

    @Override
    public ReleaseStatus getReleaseStatus()
    {
        return releaseStatus;
    }

    @Override
    public Optional<String> getOrderKey()
    {
        return orderKey;
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof DefaultOrderKeyAwareVersion))
        {
            return false;
        }
        final DefaultOrderKeyAwareVersion that = (DefaultOrderKeyAwareVersion) o;
        // Also compares the originals and the scenario type, so the same version read with and
        // without a scenario row gives two distinct entries.
        return projectId == that.projectId && releaseStatus == that.releaseStatus && getItemKey().equals(that.getItemKey())
                && getScenarioType().equals(that.getScenarioType()) && getValues().equals(that.getValues())
                && getOriginals().equals(that.getOriginals()) && orderKey.equals(that.orderKey);
    }

    @Override
    public int hashCode()
    {
        // Hashes only the item key, project, values and order key, a subset of what equals
        // compares, so equal versions always hash alike. Versions that differ only in status,
        // scenario type or originals share a hash but still compare unequal.
        return Objects.hash(getItemKey(), projectId, getValues(), orderKey);
    }
}
