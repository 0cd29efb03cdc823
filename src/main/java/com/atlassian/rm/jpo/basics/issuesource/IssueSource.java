/*
 * Joins an issue source's description with an identity from Identifiable into one type.
 */
package com.atlassian.rm.jpo.basics.issuesource;

import com.atlassian.rm.common.basics.Identifiable;

public interface IssueSource extends IssueSourceDescription, Identifiable
{
}
