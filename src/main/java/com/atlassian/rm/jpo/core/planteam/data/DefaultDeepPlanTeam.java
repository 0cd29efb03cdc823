package com.atlassian.rm.jpo.core.planteam.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.env.teams.DeepResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * A team that contributes to a plan, together with its title, avatar and resources.
 */
public class DefaultDeepPlanTeam extends DefaultPlanTeam implements DeepPlanTeam
{
    private final String title;
    private final Optional<String> avatarUrl;
    private final boolean shareable;
    private final List<DeepResource> resources;

    /**
     * The superclass validates the description fields first, so their failures are reported before
     * title, avatar or resources.
     */
    protected DefaultDeepPlanTeam(final AbstractBuilder builder) throws DataValidationException
    {
        super(builder);
        this.title = Validation.notNull(builder.title);
        this.avatarUrl = Validation.notNull(builder.avatarUrl);
        this.shareable = builder.shareable;
        // The list is kept as given, not copied, so later changes to the caller's list show
        // through getResources.
        this.resources = Validation.notNull(builder.resources);
    }

    /**
     * Returns the title of the team
     * @return the title
     */
    @Override
    public String getTitle()
    {
        return this.title;
    }

    /**
     * Returns the optional avatarUrl of the team
     * @return the optional avatarUrl
     */
    @Override
    public Optional<String> getAvatarUrl()
    {
        return this.avatarUrl;
    }

    /**
     * Returns true if the team is a shared team or false if it is local.
     * @return true if the team is a shared team or false if it is local
     */
    @Override
    public boolean isShareable()
    {
        return shareable;
    }

    /**
     * Returns the resources for this team.
     *
     * @return the resources, not null
     */
    @Override
    public List<DeepResource> getResources()
    {
        return resources;
    }

    public static class Builder extends AbstractBuilder<Builder>
    {
        public Builder(final long id, final long teamId, final long planId, final SchedulingMode schedulingMode, final String title, final boolean shareable)
        {
            super(id, teamId, planId, schedulingMode, title, shareable);
        }
    }

    public static abstract class AbstractBuilder<T extends AbstractBuilder<T>> extends DefaultPlanTeam.AbstractBuilder<T>
    {
        protected final String title;
        protected final boolean shareable;
        protected Optional<String> avatarUrl = Optional.empty();
        /**
         * Each builder starts with its own empty mutable list, so a team built without
         * setResources has an empty list rather than null.
         */
        protected List<DeepResource> resources = new ArrayList<>();

        public AbstractBuilder(final long id, final long teamId, final long planId, final SchedulingMode schedulingMode,
                final String title, final boolean shareable)
        {
            super(id, teamId, planId, schedulingMode);
            // title is not checked here; a null title fails only at build.
            this.title = title;
            this.shareable = shareable;
        }

        public T setResources(final List<DeepResource> resources)
        {
            this.resources = resources;
            // Unchecked cast; it holds only when T is the concrete builder subclass, as in
            // Builder.
            return (T) this;
        }

        public T setAvatarUrl(final Optional<String> avatarUrl)
        {
            this.avatarUrl = avatarUrl;
            return (T) this;
        }

        /**
         * Narrower return type so a chain on this builder yields a DefaultDeepPlanTeam.
         */
        @Override
        public DefaultDeepPlanTeam build() throws DataValidationException
        {
            return new DefaultDeepPlanTeam(this);
        }
    }
}
