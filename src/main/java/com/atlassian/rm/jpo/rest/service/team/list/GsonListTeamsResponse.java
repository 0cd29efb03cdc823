/*
 * Response body for a team listing that pairs a list of deep team entries with a list of person
 * entries, both marked @Expose for Gson; only the teams list has a getter.
 */
package com.atlassian.rm.jpo.rest.service.team.list;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.rest.service.person.list.GsonPerson;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class GsonListTeamsResponse implements GsonEntity
{

    @Expose
    private final List<GsonDeepTeam> teams;

    @Expose
    private final List<GsonPerson> persons;

    /**
     * The no-argument constructor starts both lists empty, so an instance built this way never
     * holds null lists.
     */
    GsonListTeamsResponse()
    {
        this(new ArrayList<>(), new ArrayList<>());
    }

    public GsonListTeamsResponse(List<GsonDeepTeam> teams, List<GsonPerson> persons)
    {
        this.teams = teams;
        this.persons = persons;
    }

    public List<GsonDeepTeam> getTeams()
    {
        return teams;
    }
}
