/*
 * Contract for reading and changing the global rank. Reads sort ids or return their rank values,
 * and the rank calls move a list of ids to a place and report what moved and what failed. Because
 * rank values compare as strings, a value "10" comes before "9".
 */
package com.atlassian.rm.jpo.env.rank;

import com.atlassian.rm.common.env.EnvironmentServiceException;

import java.util.List;
import java.util.Set;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

/**
 * The environment's global rank: one order over rank ids (any long). Each ranked id has a rank
 * value; comparing values as strings gives the rank order.
 */
public interface EnvironmentRankService
{
    /**
     * The ranked ids among the given ones, in rank order; ids without a rank are left out.
     */
    ImmutableList<Long> sort(Set<Long> rankIds) throws EnvironmentServiceException;

    /**
     * The rank value of each ranked id among the given ones, in rank order.
     */
    ImmutableMap<Long, String> getRankValues(Set<Long> rankIds) throws EnvironmentServiceException;

    /**
     * Moves the ids, in the given order, right before the anchor. If the anchor has no rank,
     * nothing moves and every id fails.
     */
    EnvironmentRankResponse rankBefore(List<Long> rankIds, long anchorRankId) throws EnvironmentServiceException;

    /**
     * Moves the ids, in the given order, right after the anchor. If the anchor has no rank,
     * nothing moves and every id fails.
     */
    EnvironmentRankResponse rankAfter(List<Long> rankIds, long anchorRankId) throws EnvironmentServiceException;

    EnvironmentRankResponse rankFirst(List<Long> rankIds) throws EnvironmentServiceException;

    EnvironmentRankResponse rankLast(List<Long> rankIds) throws EnvironmentServiceException;

    void delete(long rankId) throws EnvironmentServiceException;
}
