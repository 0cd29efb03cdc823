package com.atlassian.rm.jpo.bridges.teams.api.persons;

import java.util.Optional;

/**
 * The describing fields of a person that can be set when creating one.
 */
public interface PersonDescription
{
    Optional<String> getTitle();

    Optional<String> getAvatarUrl();
}
