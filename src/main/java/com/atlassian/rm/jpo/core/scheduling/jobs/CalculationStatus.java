/*
 * Status values shared by running jobs, stored results and program progress.
 */
package com.atlassian.rm.jpo.core.scheduling.jobs;

/**
 * Where a calculation of a plan or scenario stands; NONE when never calculated or cleared.
 */
public enum CalculationStatus
{
    NONE,
    RUNNING,
    FINISHED,
    FAILED,
    CANCELLED
}
