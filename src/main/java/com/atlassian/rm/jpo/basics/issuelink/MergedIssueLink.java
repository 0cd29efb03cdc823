/*
 * Adds both ends of the link, by item key, to the scenario item view. Its getValues and
 * getOriginals give IssueLinkDescription objects holding the link type.
 */
package com.atlassian.rm.jpo.basics.issuelink;

import com.atlassian.rm.jpo.basics.scenario.ScenariofiableItem;

/**
 * An issue link as a scenario sees it: the Jira link with the scenario's changes applied. The
 * values hold the scenario's link type, the originals the one in Jira. The scenario type is empty
 * for a link the scenario did not touch.
 */
public interface MergedIssueLink extends ScenariofiableItem<IssueLinkDescription>
{
    String getSourceItemKey();

    String getTargetItemKey();
}
