/*
 * Serializes a merged person for plan listings. The output has the item key as id, the scenario
 * change kind, an optional linked Jira user, the current and original title and avatar values, and
 * the person's abilities. Outside Gson, only TO_GSON builds instances. The package-private nested
 * classes each copy one core type and are filled from the outer constructor.
 */
package com.atlassian.rm.jpo.rest.service.person.list;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.gson.entities.GsonValueField;
import com.atlassian.rm.jpo.core.ability.data.MergedAbility;
import com.atlassian.rm.jpo.core.team.data.MergedPerson;
import com.atlassian.rm.jpo.core.team.data.MergedPersonDescription;
import com.atlassian.rm.jpo.env.persons.JiraUser;
import com.google.gson.annotations.Expose;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

public class GsonPerson implements GsonEntity
{
    public static final Function<MergedPerson, GsonPerson> TO_GSON = GsonPerson::new;

    @Expose
    private String id;

    @Expose
    @Nullable
    private String scenarioType;

    @Expose
    @Nullable
    private GsonJiraUser jiraUser;

    @Expose
    private GsonPersonValues values;

    @Expose
    private GsonPersonValues originals;

    @Expose
    private List<GsonAbility> abilities;

    /**
     * For Gson.
     */
    @Deprecated
    private GsonPerson()
    {
    }

    /**
     * Copies the person into plain fields. Optional values become null, and values and originals
     * come from two separate descriptions of the same shape.
     */
    private GsonPerson(final MergedPerson person)
    {
        this.id = person.getItemKey();
        this.scenarioType = person.getScenarioType().map(Enum::name).orElse(null);
        // A person with no Jira user writes jiraUser as null.
        this.jiraUser = person.getJiraUser().map(GsonJiraUser::new).orElse(null);
        this.values = new GsonPersonValues(person.getValues());
        this.originals = new GsonPersonValues(person.getOriginals());
        // Every ability is copied in source order. An empty ability list gives an empty list, not
        // null.
        this.abilities = person.getAbilities().stream().map(GsonAbility::new).collect(Collectors.toList());
    }

    /**
     * Returns the person's item key, which is the value written as id.
     */
    public String getId()
    {
        return id;
    }

    /**
     * Copies the Jira user's five properties as given. None of them is marked nullable here.
     */
    static class GsonJiraUser implements GsonEntity
    {
        @Expose
        private String title;

        @Expose
        private String email;

        @Expose
        private String avatarUrl;

        @Expose
        private String jiraUserId;

        @Expose
        private String jiraUsername;

        @Deprecated
        private GsonJiraUser()
        {
        }

        GsonJiraUser(final JiraUser jiraUser)
        {
            this.title = jiraUser.getTitle();
            this.email = jiraUser.getEmail();
            this.avatarUrl = jiraUser.getAvatarUrl();
            this.jiraUserId = jiraUser.getJiraUserId();
            this.jiraUsername = jiraUser.getJiraUsername();
        }
    }

    /**
     * Holds the title and avatar URL as value fields. The outer class keeps one instance for
     * current values and one for originals.
     */
    static class GsonPersonValues implements GsonEntity
    {
        @Expose
        private GsonValueField<String> title;

        @Expose
        private GsonValueField<String> avatarUrl;

        @Deprecated
        private GsonPersonValues()
        {
        }

        GsonPersonValues(final MergedPersonDescription description)
        {
            this.title = GsonValueField.fromCoreEntity(description.getTitle());
            this.avatarUrl = GsonValueField.fromCoreEntity(description.getAvatarUrl());
        }
    }

    /**
     * An ability points to its skill by item key and has its own scenario change kind, which is
     * null when absent.
     */
    static class GsonAbility implements GsonEntity
    {
        @Expose
        private String id;

        @Expose
        private String skillId;

        @Expose
        @Nullable
        private String scenarioType;

        @Deprecated
        private GsonAbility()
        {
        }

        GsonAbility(final MergedAbility ability)
        {
            this.id = ability.getItemKey();
            this.skillId = ability.getSkillItemKey();
            this.scenarioType = ability.getScenarioType().map(Enum::name).orElse(null);
        }
    }
}
