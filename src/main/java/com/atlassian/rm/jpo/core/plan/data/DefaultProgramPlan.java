/*
 * Plan record that is made only through its nested Builder, which writes straight into one private
 * instance. Fields that are never set keep their defaults: id 0, not read-only, and empty
 * Optionals. Identity is the id alone, so equals and hashCode ignore title, program and version.
 */
package com.atlassian.rm.jpo.core.plan.data;

import java.util.Optional;

public final class DefaultProgramPlan implements ProgramPlan
{
    private long id;
    private Optional<Long> programId = Optional.empty();
    private Optional<String> title = Optional.empty();
    private boolean readOnly;
    private Optional<PortfolioPlanVersion> portfolioPlanVersion = Optional.empty();

    /**
     * Private, so instances come only from Builder.
     */
    private DefaultProgramPlan()
    {
    }

    @Override
    public long getId()
    {
        return id;
    }

    @Override
    public Optional<String> getTitle()
    {
        return title;
    }

    @Override
    public Optional<Long> getProgramId()
    {
        return programId;
    }

    @Override
    public Optional<PortfolioPlanVersion> getPortfolioPlanVersion()
    {
        return portfolioPlanVersion;
    }

    @Override
    public boolean isReadOnly()
    {
        return readOnly;
    }

    /**
     * Two plans with the same id are equal even if their other fields differ. hashCode uses the
     * same id, which keeps hash-based collections consistent.
     */
    @Override
    public boolean equals(final Object o)
    {
        return o instanceof DefaultProgramPlan && id == ((DefaultProgramPlan) o).id;
    }

    @Override
    public int hashCode()
    {
        return Long.hashCode(id);
    }

    public static final class Builder
    {
        private final DefaultProgramPlan plan = new DefaultProgramPlan();

        public Builder setId(final long id)
        {
            plan.id = id;
            return this;
        }

        public Builder setProgramId(final Optional<Long> programId)
        {
            plan.programId = programId;
            return this;
        }

        public Builder setTitle(final Optional<String> title)
        {
            plan.title = title;
            return this;
        }

        public Builder setReadOnly(final boolean readOnly)
        {
            plan.readOnly = readOnly;
            return this;
        }

        public Builder setPortfolioPlanVersion(final Optional<PortfolioPlanVersion> portfolioPlanVersion)
        {
            plan.portfolioPlanVersion = portfolioPlanVersion;
            return this;
        }

        /**
         * Returns the very instance the setters write to. Setter calls made after build change the
         * built plan, and a second build returns the same object.
         */
        public DefaultProgramPlan build()
        {
            return plan;
        }
    }
}
