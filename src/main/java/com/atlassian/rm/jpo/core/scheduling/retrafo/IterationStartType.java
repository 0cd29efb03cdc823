package com.atlassian.rm.jpo.core.scheduling.retrafo;

/**
 * What a Scrum team's first scheduled sprint starts at: the start of the schedule, or the start of
 * the team's sprint that is open at that time.
 */
public enum IterationStartType
{
    SCHEDULE_START,
    ACTIVE_SPRINT
}
