/*
 * Splits sprints into groups in which each newly added sprint overlaps the group's newest sprint
 * by no more than a day. Partitions sit in a queue that is rotated round-robin. Each sprint goes
 * into the first partition, counted from the current head, that accepts it, and a new partition is
 * opened when none does.
 */
package com.atlassian.rm.jpo.core.team.suggestion.boardbased;

import com.atlassian.rm.jpo.env.sprints.EnvironmentAgileSprint;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.springframework.stereotype.Component;

@Component(value = "com.atlassian.rm.jpo.core.team.suggestion.boardbased.SprintPartitioner")
class SprintPartitioner
{
    List<List<EnvironmentAgileSprint>> partitionSprints(List<EnvironmentAgileSprint> agileSprints)
    {
        Queue<List<EnvironmentAgileSprint>> partitions = new LinkedList<>();
        // The queue is seeded with one empty partition, so an empty input returns a single empty
        // list.
        partitions.add(new ArrayList<>());

        for (EnvironmentAgileSprint sprint : agileSprints)
        {
            List<EnvironmentAgileSprint> next = getNextPartitionOrAddNew(sprint, partitions);
            // Inserting at index 0 keeps the newest sprint first, because fitsInPartition compares
            // against that sprint. Each partition therefore ends up in reverse input order.
            next.add(0, sprint);
        }
        return new ArrayList<>(partitions);
    }

    private List<EnvironmentAgileSprint> getNextPartitionOrAddNew(EnvironmentAgileSprint sprint, Queue<List<EnvironmentAgileSprint>> partitions)
    {
        int cnt = 0;
        int size = partitions.size();
        // The loop rotates at most size times. Example: after A is placed in P1, a sprint B that
        // overlaps A rotates P1 once, cnt reaches 1, which equals size, and a new P2 is added.
        while (!fitsInPartition(partitions.peek(), sprint) && cnt < size)
        {
            partitions.add(partitions.poll());
            cnt++;
        }

        if (cnt == size)
        {
            List<EnvironmentAgileSprint> newPartition = new ArrayList<>();
            partitions.add(newPartition);
            return newPartition;
        }
        else
        {
            List<EnvironmentAgileSprint> nextPartition = partitions.peek();
            // The chosen partition moves to the back, so the next sprint tries the other
            // partitions first.
            partitions.add(partitions.poll());
            return nextPartition;
        }
    }

    private boolean fitsInPartition(List<EnvironmentAgileSprint> partition, EnvironmentAgileSprint sprint)
    {
        // Only the partition's latest sprint is checked, not its earlier ones. An empty partition
        // accepts any sprint.
        return partition.isEmpty() || !sprint.isOverlappingMoreThanOneDay(partition.get(0));
    }
}
