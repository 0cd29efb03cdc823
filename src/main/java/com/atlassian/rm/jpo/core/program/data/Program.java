package com.atlassian.rm.jpo.core.program.data;

import com.atlassian.rm.common.basics.Identifiable;

import java.util.Objects;
import java.util.Optional;

/**
 * A program: a group of plans that are looked at and calculated together. A program with private
 * access can only be seen by its owner.
 */
public final class Program implements Identifiable
{
    private final long id;
    private final Optional<String> title;
    private final Optional<String> description;
    private final String owner;
    private final boolean privateAccess;

    public Program(final long id, final Optional<String> title, final Optional<String> description, final String owner,
                   final boolean privateAccess)
    {
        this.id = id;
        this.title = Objects.requireNonNull(title, "title");
        this.description = Objects.requireNonNull(description, "description");
        this.owner = Objects.requireNonNull(owner, "owner");
        this.privateAccess = privateAccess;
    }

    @Override
    public long getId()
    {
        return id;
    }

    public Optional<String> getTitle()
    {
        return title;
    }

    public Optional<String> getDescription()
    {
        return description;
    }

    /**
     * @return the key of the user who owns the program
     */
    public String getOwner()
    {
        return owner;
    }

    public boolean isPrivateAccess()
    {
        return privateAccess;
    }

    @Override
    public boolean equals(final Object o)
    {
        return o instanceof Program && id == ((Program) o).id;
    }

    @Override
    public int hashCode()
    {
        return Long.hashCode(id);
    }
}
