package com.atlassian.rm.jpo.core.plan.data;

import java.util.Objects;
import java.util.Optional;

/**
 * An immutable {@link ProgramPlan}, made with its {@link Builder}.
 */
public final class DefaultProgramPlan implements ProgramPlan
{
    private final long id;
    private final Optional<Long> programId;
    private final Optional<String> title;
    private final boolean readOnly;
    private final Optional<PortfolioPlanVersion> portfolioPlanVersion;

    private DefaultProgramPlan(final Builder builder)
    {
        this.id = builder.id;
        this.programId = builder.programId;
        this.title = builder.title;
        this.readOnly = builder.readOnly;
        this.portfolioPlanVersion = builder.portfolioPlanVersion;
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
        private long id;
        private Optional<Long> programId = Optional.empty();
        private Optional<String> title = Optional.empty();
        private boolean readOnly;
        private Optional<PortfolioPlanVersion> portfolioPlanVersion = Optional.empty();

        public Builder setId(final long id)
        {
            this.id = id;
            return this;
        }

        public Builder setProgramId(final Optional<Long> programId)
        {
            this.programId = Objects.requireNonNull(programId, "programId");
            return this;
        }

        public Builder setTitle(final Optional<String> title)
        {
            this.title = Objects.requireNonNull(title, "title");
            return this;
        }

        public Builder setReadOnly(final boolean readOnly)
        {
            this.readOnly = readOnly;
            return this;
        }

        public Builder setPortfolioPlanVersion(final Optional<PortfolioPlanVersion> portfolioPlanVersion)
        {
            this.portfolioPlanVersion = Objects.requireNonNull(portfolioPlanVersion, "portfolioPlanVersion");
            return this;
        }

        public DefaultProgramPlan build()
        {
            return new DefaultProgramPlan(this);
        }
    }
}
