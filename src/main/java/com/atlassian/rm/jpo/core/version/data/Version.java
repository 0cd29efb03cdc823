/*
 * Adds the project id and the Jira release status to the scenario item contract, whose values and
 * originals are VersionDescription objects.
 */
package com.atlassian.rm.jpo.core.version.data;

import com.atlassian.rm.jpo.basics.scenario.ScenariofiableItem;
import com.atlassian.rm.jpo.env.projects.ReleaseStatus;

/**
 * A version (release) of a project as a plan or scenario sees it: the Jira version with the plan's
 * data and the scenario's changes as values, the Jira and plan data as originals. The item key is
 * the Jira version id, or a virtual key for a version added in a scenario.
 */
public interface Version extends ScenariofiableItem<VersionDescription>
{
    /**
     * The project the version belongs to; a scenario-only version takes it from its scenario row.
     */
    long getProjectId();

    /**
     * The version's state in Jira; a version added in a scenario is unreleased.
     */
    ReleaseStatus getReleaseStatus();
}
