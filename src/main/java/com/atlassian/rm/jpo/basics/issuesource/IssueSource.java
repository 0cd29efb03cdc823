package com.atlassian.rm.jpo.basics.issuesource;

import com.atlassian.rm.common.basics.Identifiable;

/**
 * A stored issue source of a plan.
 */
public interface IssueSource extends IssueSourceDescription, Identifiable
{
}
