/*
 * Stand-in for Jira (the host application): its global rank, one order over rank ids. Issue ids
 * are the rank ids of issues; the plugin ranks its own items with other ids. The seed's "rank"
 * lists the initially ranked ids in order.
 */
package com.atlassian.rm.standin.jira;

import com.atlassian.rm.jpo.env.rank.EnvironmentRankResponse;
import com.atlassian.rm.jpo.env.rank.EnvironmentRankService;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.jira.InMemoryRankService")
public class InMemoryRankService implements EnvironmentRankService
{
    private final InMemoryJira jira;

    @Autowired
    public InMemoryRankService(final InMemoryJira jira)
    {
        this.jira = jira;
    }

    @Override
    public ImmutableList<Long> sort(final Set<Long> rankIds)
    {
        return jira.locked(d ->
        {
            final ImmutableList.Builder<Long> sorted = ImmutableList.builder();
            for (Long id : d.rankOrder.values())
            {
                if (rankIds.contains(id))
                {
                    sorted.add(id);
                }
            }
            return sorted.build();
        });
    }

    @Override
    public ImmutableMap<Long, String> getRankValues(final Set<Long> rankIds)
    {
        return jira.locked(d ->
        {
            final ImmutableMap.Builder<Long, String> values = ImmutableMap.builder();
            for (Map.Entry<String, Long> entry : d.rankOrder.entrySet())
            {
                if (rankIds.contains(entry.getValue()))
                {
                    values.put(entry.getValue(), entry.getKey());
                }
            }
            return values.build();
        });
    }

    @Override
    public EnvironmentRankResponse rankBefore(final List<Long> rankIds, final long anchorRankId)
    {
        return jira.locked(d ->
        {
            final String anchorValue = d.rankValues.get(anchorRankId);
            if (anchorValue == null)
            {
                return failAll(rankIds);
            }
            final List<Long> toMove = withoutAnchor(rankIds, anchorRankId);
            remove(d, toMove);
            final String lower = d.rankOrder.lowerKey(anchorValue);
            return place(d, toMove, lower == null ? "" : lower, anchorValue, anchorRankId, rankIds);
        });
    }

    @Override
    public EnvironmentRankResponse rankAfter(final List<Long> rankIds, final long anchorRankId)
    {
        return jira.locked(d ->
        {
            final String anchorValue = d.rankValues.get(anchorRankId);
            if (anchorValue == null)
            {
                return failAll(rankIds);
            }
            final List<Long> toMove = withoutAnchor(rankIds, anchorRankId);
            remove(d, toMove);
            return place(d, toMove, anchorValue, d.rankOrder.higherKey(anchorValue), anchorRankId, rankIds);
        });
    }

    @Override
    public EnvironmentRankResponse rankFirst(final List<Long> rankIds)
    {
        return jira.locked(d ->
        {
            final List<Long> toMove = new ArrayList<>(new LinkedHashSet<>(rankIds));
            remove(d, toMove);
            final String upper = d.rankOrder.isEmpty() ? null : d.rankOrder.firstKey();
            return place(d, toMove, "", upper, null, rankIds);
        });
    }

    @Override
    public EnvironmentRankResponse rankLast(final List<Long> rankIds)
    {
        return jira.locked(d ->
        {
            final List<Long> toMove = new ArrayList<>(new LinkedHashSet<>(rankIds));
            remove(d, toMove);
            final String lower = d.rankOrder.isEmpty() ? "" : d.rankOrder.lastKey();
            return place(d, toMove, lower, null, null, rankIds);
        });
    }

    @Override
    public void delete(final long rankId)
    {
        jira.locked(d ->
        {
            remove(d, ImmutableList.of(rankId));
            return null;
        });
    }

    static void appendLast(final JiraData d, final long rankId)
    {
        remove(d, ImmutableList.of(rankId));
        put(d, rankId, LexicalRank.between(d.rankOrder.isEmpty() ? "" : d.rankOrder.lastKey(), null));
    }

    /**
     * Ranks the ids of the seed's "rank" list in that order; call under the lock.
     */
    static void load(final JiraData d)
    {
        final List<Long> ids = new ArrayList<>(new LinkedHashSet<>(d.rank));
        final List<String> values = LexicalRank.spread(ids.size());
        for (int i = 0; i < ids.size(); i++)
        {
            put(d, ids.get(i), values.get(i));
        }
    }

    private static EnvironmentRankResponse place(final JiraData d, final List<Long> toMove, final String lower,
                                                 @Nullable final String upper, @Nullable final Long anchorRankId,
                                                 final List<Long> requested)
    {
        final ImmutableMap.Builder<Long, String> changed = ImmutableMap.builder();
        String previous = lower;
        for (Long id : toMove)
        {
            final String value = LexicalRank.between(previous, upper);
            put(d, id, value);
            changed.put(id, value);
            previous = value;
        }
        final ImmutableSet<Long> failed = anchorRankId != null && requested.contains(anchorRankId)
            ? ImmutableSet.of(anchorRankId)
            : ImmutableSet.of();
        return new EnvironmentRankResponse(changed.build(), failed);
    }

    private static EnvironmentRankResponse failAll(final List<Long> rankIds)
    {
        return new EnvironmentRankResponse(ImmutableMap.of(), ImmutableSet.copyOf(rankIds));
    }

    private static List<Long> withoutAnchor(final List<Long> rankIds, final long anchorRankId)
    {
        final List<Long> ids = new ArrayList<>(new LinkedHashSet<>(rankIds));
        ids.remove(Long.valueOf(anchorRankId));
        return ids;
    }

    private static void remove(final JiraData d, final List<Long> rankIds)
    {
        for (Long id : rankIds)
        {
            final String value = d.rankValues.remove(id);
            if (value != null)
            {
                d.rankOrder.remove(value);
            }
        }
    }

    private static void put(final JiraData d, final long rankId, final String value)
    {
        d.rankValues.put(rankId, value);
        d.rankOrder.put(value, rankId);
    }
}
