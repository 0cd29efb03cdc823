/*
 * Stand-in for the Team Management plugin (not available): a snapshot of a stored resource with
 * its person, as the plugin's API hands it out.
 */
package com.atlassian.rm.standin.teams;

import com.atlassian.rm.teams.api.person.FullPersonDescription;
import com.atlassian.rm.teams.api.person.JiraUser;
import com.atlassian.rm.teams.api.person.Person;
import com.atlassian.rm.teams.api.resource.DeepResource;
import com.atlassian.rm.teams.api.resource.FullResourceDescription;

final class DeepResourceView implements DeepResource<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>>
{
    private final ResourceRecord resource;
    private final DeepPersonView person;

    DeepResourceView(final ResourceRecord resource, final DeepPersonView person)
    {
        this.resource = resource;
        this.person = person;
    }

    @Override
    public long getId()
    {
        return resource.getId();
    }

    @Override
    public Person<JiraUser, FullPersonDescription<JiraUser>> getPerson()
    {
        return person;
    }

    @Override
    public FullResourceDescription getDescription()
    {
        return resource;
    }
}
