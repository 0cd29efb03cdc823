/*
 * Single value; SchedulingInput sets it only for Scrum teams.
 */
package com.atlassian.rm.jpo.core.scheduling.retrafo;

/**
 * What a Scrum team's first scheduled sprint starts at.
 */
public enum IterationStartType
{
    SCHEDULE_START
}
