/*
 * Stand-in for the Team Management plugin's API (com.atlassian.rm.teams.api, not available): the
 * describing fields of a person, who may be a Jira user (U) or not.
 */
package com.atlassian.rm.teams.api.person;

import java.util.Optional;

public interface GeneralPersonDescription<U>
{
    Optional<String> getTitle();

    Optional<String> getAvatarUrl();

    Optional<U> getJiraUser();
}
