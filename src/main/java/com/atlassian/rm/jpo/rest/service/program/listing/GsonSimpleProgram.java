/*
 * Carries a program's id and optional title as a Gson entity for REST output. The static function
 * builds one from a core Program, and the no-argument constructor lets Gson fill the fields when
 * reading JSON.
 */
package com.atlassian.rm.jpo.rest.service.program.listing;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.core.program.data.Program;
import com.google.gson.annotations.Expose;

import java.util.function.Function;

import javax.annotation.Nullable;

/**
 * Gson entity that represents a program
 */
public class GsonSimpleProgram implements GsonEntity
{

    /**
     * Boxed so Gson can leave it unset on deserialization, while the public constructor always
     * sets it from a primitive long.
     */
    @Expose
    private Long programId;
    @Expose
    @Nullable
    private String title;

    /**
     * Deserialization constructor
     */
    @SuppressWarnings ("UnusedDeclaration")
    @Deprecated
    public GsonSimpleProgram()
    {
    }

    public GsonSimpleProgram(long programId, @Nullable String title)
    {
        this.programId = programId;
        this.title = title;
    }

    public Long getProgramId()
    {
        return programId;
    }

    @Nullable
    public String getTitle()
    {
        return title;
    }

    /**
     * Extracts id and title into a {@link GsonSimpleProgram}
     */
    public static final Function<Program, GsonSimpleProgram> FROM_PROGRAM_FUNCTION = new Function<Program, GsonSimpleProgram>()
    {
        public GsonSimpleProgram apply(final Program input)
        {
            // The Optional title is unwrapped to null so it fits the nullable field, and a program
            // without a title keeps a null title here.
            return new GsonSimpleProgram(input.getId(), input.getTitle().orElse(null));
        }
    };
}
