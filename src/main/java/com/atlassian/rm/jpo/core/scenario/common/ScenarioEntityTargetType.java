/*
 * Lists each kind of item a scenario can change, each tied to the scenario entity interface of
 * that kind. fromClass maps a class back to its kind by walking the constants in declaration order
 * and taking the first whose interface the class is assignable to.
 */
package com.atlassian.rm.jpo.core.scenario.common;

import com.atlassian.rm.jpo.core.scenario.ability.data.ScenarioAbility;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.ScenarioIssueLink;
import com.atlassian.rm.jpo.core.scenario.person.data.ScenarioPerson;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.data.ScenarioPlannedCapacity;
import com.atlassian.rm.jpo.core.scenario.resource.data.ScenarioResource;
import com.atlassian.rm.jpo.core.scenario.skill.data.ScenarioSkill;
import com.atlassian.rm.jpo.core.scenario.sprint.data.ScenarioSprint;
import com.atlassian.rm.jpo.core.scenario.stage.data.ScenarioStage;
import com.atlassian.rm.jpo.core.scenario.team.data.ScenarioTeam;
import com.atlassian.rm.jpo.core.scenario.theme.data.ScenarioTheme;
import com.atlassian.rm.jpo.core.scenario.version.data.ScenarioVersion;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.data.ScenarioXProjectVersion;

/**
 * The kinds of items a scenario can change. Change counts and change sequences are kept per kind;
 * the names are stored as they are.
 */
public enum ScenarioEntityTargetType
{
    /**
     * Declaration order is the search order of fromClass, so a class that implements two of these
     * interfaces gets the kind listed first.
     */
    Issue(ScenarioIssue.class),
    IssueLink(ScenarioIssueLink.class),
    Team(ScenarioTeam.class),
    Person(ScenarioPerson.class),
    Resource(ScenarioResource.class),
    Ability(ScenarioAbility.class),
    PlannedCapacity(ScenarioPlannedCapacity.class),
    Skill(ScenarioSkill.class),
    Stage(ScenarioStage.class),
    Sprint(ScenarioSprint.class),
    Theme(ScenarioTheme.class),
    Version(ScenarioVersion.class),
    XProjectVersion(ScenarioXProjectVersion.class);

    private final Class<?> entityType;

    ScenarioEntityTargetType(final Class<?> entityType)
    {
        this.entityType = entityType;
    }

    /**
     * The kind of the given scenario entity type (its interface or an implementation of it).
     *
     * @throws IllegalArgumentException for a type that is no scenario entity of a known kind
     */
    public static ScenarioEntityTargetType fromClass(final Class<?> type)
    {
        for (final ScenarioEntityTargetType targetType : values())
        {
            // isAssignableFrom holds when type is the interface itself or implements or extends
            // it; for example an implementation of ScenarioTeam gets Team.
            if (targetType.entityType.isAssignableFrom(type))
            {
                return targetType;
            }
        }
        // Reached for any class that no constant's interface accepts, such as Object or String.
        throw new IllegalArgumentException("No scenario entity target type for " + type.getName());
    }
}
