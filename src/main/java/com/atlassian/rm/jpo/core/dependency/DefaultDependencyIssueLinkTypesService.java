/*
 * Validates and stores the setting of which issue link types count as dependencies, handing reads
 * and writes to DependencyIssueLinkTypesPersistence. set checks the whole list for a repeated link
 * type id before anything is written, so a rejected list never reaches persistence.
 */
package com.atlassian.rm.jpo.core.dependency;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.core.dependency.data.DependencyIssueLinkType;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.dependency.DefaultDependencyIssueLinkTypesService")
class DefaultDependencyIssueLinkTypesService implements DependencyIssueLinkTypesService
{
    private final DependencyIssueLinkTypesPersistence persistence;

    @Autowired
    DefaultDependencyIssueLinkTypesService(final DependencyIssueLinkTypesPersistence persistence)
    {
        this.persistence = persistence;
    }

    @Override
    public List<DependencyIssueLinkType> get() throws Exception
    {
        return persistence.get();
    }

    @Override
    public void set(final List<DependencyIssueLinkType> dependencyIssueLinkTypes) throws Exception
    {
        // A link type is read in one direction only, so it may appear at most once.
        final Set<Long> seen = new HashSet<>();
        for (DependencyIssueLinkType type : dependencyIssueLinkTypes)
        {
            // Set.add returns false for an id already seen: with ids 10, 12, 10 the third entry
            // throws. The isOutward flag plays no part, so one id listed with both directions is
            // also rejected.
            if (!seen.add(type.getIssueLinkTypeId()))
            {
                throw new DataValidationException(
                        String.format("issue link type %s is listed more than once", type.getIssueLinkTypeId()));
            }
        }
        // Reached only when every id was unique; an empty list passes the check and is handed on
        // as is.
        persistence.set(dependencyIssueLinkTypes);
    }
}
