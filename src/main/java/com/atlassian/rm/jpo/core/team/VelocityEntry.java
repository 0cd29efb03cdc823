/*
 * Immutable pair of a sprint name and the velocity paired with it. Unlike the request classes, it
 * does no null check on the name.
 */
package com.atlassian.rm.jpo.core.team;

public class VelocityEntry
{
    private final String sprintName;
    private final double velocity;

    public VelocityEntry(final String sprintName, final double velocity)
    {
        this.sprintName = sprintName;
        this.velocity = velocity;
    }

    public String getSprintName()
    {
        return sprintName;
    }

    public double getVelocity()
    {
        return velocity;
    }
}
