package com.atlassian.rm.jpo.issueloading.lucene.issue.configuration;

import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.google.common.collect.ImmutableSet;

import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public class DefaultLuceneIssueQueryDataConfiguration implements LuceneIssueQueryDataConfiguration
{
    private final IssueQueryDataConfiguration baseConfiguration;
    private final Set<String> explicitlyIncludedFields;
    private final Optional<Long> planId;
    private final Optional<Long> programId;
    private final Optional<Long> scenarioId;

    public DefaultLuceneIssueQueryDataConfiguration(final IssueQueryDataConfiguration baseConfiguration,
                                                    final Set<String> explicitlyIncludedFields,
                                                    final Optional<Long> planId, final Optional<Long> programId,
                                                    final Optional<Long> scenarioId)
    {
        this.baseConfiguration = Objects.requireNonNull(baseConfiguration, "baseConfiguration");
        this.explicitlyIncludedFields = ImmutableSet.copyOf(explicitlyIncludedFields);
        this.planId = Objects.requireNonNull(planId, "planId");
        this.programId = Objects.requireNonNull(programId, "programId");
        this.scenarioId = Objects.requireNonNull(scenarioId, "scenarioId");
    }

    @Override
    public IssueQueryDataConfiguration getBaseConfiguration()
    {
        return baseConfiguration;
    }

    @Override
    public Set<String> getExplicitlyIncludedFields()
    {
        return explicitlyIncludedFields;
    }

    @Override
    public boolean isFieldIncluded(final String fieldName)
    {
        return explicitlyIncludedFields.contains(fieldName);
    }

    @Override
    public Optional<Long> getPlanId()
    {
        return planId;
    }

    @Override
    public Optional<Long> getProgramId()
    {
        return programId;
    }

    @Override
    public Optional<Long> getScenarioId()
    {
        return scenarioId;
    }
}
