/*
 * Stand-in for the Team Management plugin (not available): a stored person without their
 * abilities, which the store keeps apart.
 */
package com.atlassian.rm.standin.teams;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

final class PersonRecord
{
    private final long id;
    private final Optional<String> title;
    private final Optional<String> avatarUrl;
    private final Optional<JiraUserRecord> jiraUser;
    private final List<AbsenceRecord> absences;
    private final Optional<Long> startDate;
    private final Optional<Long> endDate;

    PersonRecord(final long id, final Optional<String> title, final Optional<String> avatarUrl,
                 final Optional<JiraUserRecord> jiraUser, final List<AbsenceRecord> absences,
                 final Optional<Long> startDate, final Optional<Long> endDate)
    {
        this.id = id;
        this.title = Objects.requireNonNull(title);
        this.avatarUrl = Objects.requireNonNull(avatarUrl);
        this.jiraUser = Objects.requireNonNull(jiraUser);
        this.absences = ImmutableList.copyOf(absences);
        this.startDate = Objects.requireNonNull(startDate);
        this.endDate = Objects.requireNonNull(endDate);
        if (startDate.isPresent() && endDate.isPresent())
        {
            TeamsStore.requireOrdered(startDate.get(), endDate.get());
        }
    }

    long getId()
    {
        return id;
    }

    Optional<String> getTitle()
    {
        return title;
    }

    Optional<String> getAvatarUrl()
    {
        return avatarUrl;
    }

    Optional<JiraUserRecord> getJiraUser()
    {
        return jiraUser;
    }

    List<AbsenceRecord> getAbsences()
    {
        return absences;
    }

    Optional<Long> getStartDate()
    {
        return startDate;
    }

    Optional<Long> getEndDate()
    {
        return endDate;
    }
}
