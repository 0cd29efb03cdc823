/*
 * Stand-in for the internal library com.atlassian.rm.common (env layer): the plugin's properties stored on
 * host issues.
 */
package com.atlassian.rm.common.env.issues;

import com.atlassian.rm.common.env.EnvironmentServiceException;

import java.util.Optional;
import java.util.Set;

public interface EnvironmentIssuePropertyService
{
    Optional<Long> get(Long issueId, IssueProperty property) throws EnvironmentServiceException;

    /**
     * Sets the value, or removes it when the value is empty.
     */
    void set(Long issueId, IssueProperty property, Optional<Long> value) throws EnvironmentServiceException;

    Optional<String> get(Long issueId, TextIssueProperty property) throws EnvironmentServiceException;

    /**
     * Sets the text, or removes it when the value is empty.
     */
    void set(Long issueId, TextIssueProperty property, Optional<String> value) throws EnvironmentServiceException;

    Set<Long> get(Long issueId, CollectionIssueProperty property) throws EnvironmentServiceException;

    /**
     * Replaces the whole set.
     */
    void set(Long issueId, CollectionIssueProperty property, Set<Long> values) throws EnvironmentServiceException;

    void add(Long issueId, long value, CollectionIssueProperty property) throws EnvironmentServiceException;

    void remove(Long issueId, long value, CollectionIssueProperty property) throws EnvironmentServiceException;

    /**
     * The ids of the issues whose set holds the value.
     */
    Set<Long> findIssueIds(CollectionIssueProperty property, long value) throws EnvironmentServiceException;
}
