/*
 * The two optional values used to create a person: title and avatar URL.
 */
package com.atlassian.rm.jpo.bridges.teams.api.persons;

import java.util.Optional;

public interface PersonDescription
{
    Optional<String> getTitle();

    Optional<String> getAvatarUrl();
}
