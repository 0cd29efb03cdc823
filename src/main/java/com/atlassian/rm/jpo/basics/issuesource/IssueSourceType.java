/*
 * The constant names are mixed case, so name() gives Board, Project, Filter or Custom exactly as
 * written.
 */
package com.atlassian.rm.jpo.basics.issuesource;

/**
 * Where the issues of a plan come from. The value of a source is a project id, a board id, a
 * filter id, or for Custom a JQL query.
 */
public enum IssueSourceType
{
    Board,
    Project,
    Filter,
    Custom
}
