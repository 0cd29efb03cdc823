/*
 * Immutable view of a team within a program: team id, program id, the plan ids it appears in,
 * title and optional avatar. It is built through getBuilder, whose builder collects the values,
 * and build passes that builder to the constructor, which rejects a null plan id collection, title
 * or avatar.
 */
package com.atlassian.rm.jpo.core.planteam.data;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;

public class DefaultProgramTeam implements ProgramTeam
{
    private final long teamId;
    private final long programId;
    private final Collection<Long> planIds;
    private final String title;
    private final Optional<String> avatarUrl;

    /**
     * Title has no default in the builder, so build fails with NullPointerException unless
     * setTitle was called; avatarUrl starts as Optional.empty() and only fails if explicitly set
     * to null.
     */
    public DefaultProgramTeam(final AbstractBuilder builder)
    {
        this.teamId = builder.teamId;
        this.programId = builder.programId;
        this.planIds = Objects.requireNonNull(builder.planIds);
        this.title = Objects.requireNonNull(builder.title);
        this.avatarUrl = Objects.requireNonNull(builder.avatarUrl);
    }

    @Override
    public long getTeamId()
    {
        return teamId;
    }

    @Override
    public long getProgramId()
    {
        return programId;
    }

    @Override
    public Collection<Long> getPlanIds()
    {
        return planIds;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public Optional<String> getAvatarUrl()
    {
        return avatarUrl;
    }

    public static Builder getBuilder(final long teamId, final long programId, final Collection<Long> planIds)
    {
        return new Builder(teamId, programId, planIds);
    }

    public static abstract class AbstractBuilder<T extends AbstractBuilder<T>>
    {
        private long teamId;
        private long programId;
        private Collection<Long> planIds;
        private String title;
        private Optional<String> avatarUrl;

        /**
         * Plan ids are copied into a HashSet, so duplicates collapse, e.g. [3, 3, 5] becomes {3,
         * 5}, iteration order is not kept, and a null collection throws NullPointerException here.
         */
        protected AbstractBuilder(final long teamId, final long programId, final Collection<Long> planIds)
        {
            this.teamId = teamId;
            this.programId = programId;
            this.planIds = new HashSet<>(planIds);
            this.avatarUrl = Optional.empty();
        }

        public T setTeamId(final long teamId)
        {
            this.teamId = teamId;
            return (T) this;
        }

        public T setProgramId(final long programId)
        {
            this.programId = programId;
            return (T) this;
        }

        public T setPlanIds(final Collection<Long> planIds)
        {
            this.planIds = new HashSet<>(planIds);
            return (T) this;
        }

        /**
         * The varargs are wrapped with Arrays.asList and merged into the builder's existing set,
         * unlike setPlanIds, which replaces it.
         */
        public T addPlanIds(final Long... planIds)
        {
            return addPlanIds(Arrays.asList(planIds));
        }

        public T addPlanIds(final Collection<Long> planIds)
        {
            this.planIds.addAll(planIds);
            return (T) this;
        }

        public T setTitle(final String title)
        {
            this.title = title;
            return (T) this;
        }

        public T setAvatarUrl(final Optional<String> avatarUrl)
        {
            this.avatarUrl = avatarUrl;
            return (T) this;
        }

        public DefaultProgramTeam build()
        {
            return new DefaultProgramTeam(this);
        }
    }

    public static class Builder extends AbstractBuilder<Builder>
    {
        /**
         * Private, so getBuilder is the only way to obtain this builder.
         */
        private Builder(final long teamId, final long programId, final Collection<Long> planIds)
        {
            super(teamId, programId, planIds);
        }
    }
}
