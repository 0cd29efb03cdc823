/*
 * Gives the names of the extra fields in assignment documents. Every name is the shared prefix
 * plus a short suffix.
 */
package com.atlassian.rm.jpo.issueloading.lucene.issue.calculation;

import org.springframework.stereotype.Component;

/**
 * The names of the fields the plugin adds to the assignment documents of a calculation, beside the
 * environment's issue field names.
 */
@Component("com.atlassian.rm.jpo.issueloading.lucene.issue.calculation.SolutionFieldNaming")
public class SolutionFieldNaming
{
    /**
     * For example, getWorkLoad returns "jpo-solution-load".
     */
    private static final String PREFIX = "jpo-solution-";

    public String getScheduledVersionId()
    {
        return PREFIX + "version";
    }

    public String getStage()
    {
        return PREFIX + "stage";
    }

    public String getSkill()
    {
        return PREFIX + "skill";
    }

    public String getIntervalStartDate()
    {
        return PREFIX + "start";
    }

    public String getIntervalEndDate()
    {
        return PREFIX + "end";
    }

    public String getWorkLoad()
    {
        return PREFIX + "load";
    }

    public String getSprintIndex()
    {
        // The sprint index is stored under the suffix "interval". Writers and readers must both
        // use this getter rather than the word.
        return PREFIX + "interval";
    }
}
