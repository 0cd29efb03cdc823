/*
 * Immutable program as read from the PROGRAM table, with title and description optional because
 * their columns may be null.
 */
package com.atlassian.rm.jpo.core.program.data;

import com.atlassian.rm.common.basics.Identifiable;

import java.util.Optional;

/**
 * A group of plans that are viewed and calculated together. A private program is only its owner's.
 */
public final class Program implements Identifiable
{
    /**
     * Primary key of the program row; plans point to it through their program id.
     */
    private final long id;
    private final Optional<String> title;
    private final Optional<String> description;
    private final String owner;
    /**
     * Also false when the stored column is null, since the mapping treats only TRUE as private.
     */
    private final boolean privateAccess;

    public Program(final long id, final Optional<String> title, final Optional<String> description, final String owner,
                   final boolean privateAccess)
    {
        this.id = id;
        this.title = title;
        this.description = description;
        this.owner = owner;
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

    public String getOwner()
    {
        return owner;
    }

    public boolean isPrivateAccess()
    {
        return privateAccess;
    }
}
