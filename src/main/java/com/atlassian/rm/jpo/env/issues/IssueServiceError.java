/*
 * Reports the partial failures of an issue write as a set of Reason values, each pairing an
 * ErrorCode with related ids. Reason is an immutable value whose equals and hashCode cover both
 * parts, so equal reasons collapse into one in a set. getReasons is a default method that
 * delegates to getErrorReasons, so implementers provide only the latter.
 */
package com.atlassian.rm.jpo.env.issues;

import java.util.Objects;
import java.util.Set;

import com.google.common.collect.ImmutableSet;

/**
 * The parts of an issue create or update that failed, while the rest was written.
 */
public interface IssueServiceError
{
    /**
     * Reason.toString prints name(), so renaming a constant changes that text.
     */
    enum ErrorCode
    {
        TEAM_RELATION_FAILED,
        RESOURCES_RELATION_FAILED,
        LABEL_ASSIGNMENT_FAILED,
        VERSION_RELATION_FAILED,
        STORYPOINTS_FIELD_NOT_CONFIGURED,
        THEME_RELATION_FAILED,
        DISTRIBUTION_RELATION_FAILED,
        PARENT_RELATION_FAILED,
        ORIGINAL_DISTRIBUTION_RELATION_FAILED,
        LATER_RELEASE_FAILED,
        ORIGINAL_STORYPOINTS_FAILED,
        BASELINE_START_FAILED,
        BASELINE_END_FAILED,
        ASSIGNEE_RELATION_FAILED,
        SPRINT_ASSIGNMENT_FAILED,
        JIRA_TIMETRACKING_DISABLED,
        COMPONENT_RELATION_FAILED,
        CUSTOM_FIELD_NOT_CONFIGURED,
        CUSTOM_FIELD_FAILED_TRANSFORMATION,
        ISSUE_ASSIGNMENT_FAILED
    }

    /**
     * One failure: its code and, for custom field failures, the ids of the fields concerned.
     */
    final class Reason
    {
        private final ErrorCode errorCode;
        private final Set<Long> relatedIds;

        /**
         * Shorthand for a reason with no related ids; it equals new Reason(code,
         * ImmutableSet.of()).
         */
        public Reason(final ErrorCode errorCode)
        {
            this(errorCode, ImmutableSet.of());
        }

        public Reason(final ErrorCode errorCode, final Set<Long> relatedIds)
        {
            this.errorCode = errorCode;
            // Copied into an immutable set so a reason cannot change after it has been put into a
            // hash set.
            this.relatedIds = ImmutableSet.copyOf(relatedIds);
        }

        public ErrorCode getErrorCode()
        {
            return errorCode;
        }

        public Set<Long> getRelatedIds()
        {
            return relatedIds;
        }

        @Override
        public boolean equals(final Object o)
        {
            // instanceof is false for null, so equals(null) returns false without a separate
            // check. Because Reason is final, no subclass can break symmetry.
            if (!(o instanceof Reason))
            {
                return false;
            }
            final Reason other = (Reason) o;
            return errorCode == other.errorCode && relatedIds.equals(other.relatedIds);
        }

        @Override
        public int hashCode()
        {
            return Objects.hash(errorCode, relatedIds);
        }

        @Override
        public String toString()
        {
            // For example, this gives CUSTOM_FIELD_NOT_CONFIGURED with no ids, or
            // CUSTOM_FIELD_FAILED_TRANSFORMATION[10100, 10200] when ids are present.
            return relatedIds.isEmpty() ? errorCode.name() : errorCode + relatedIds.toString();
        }
    }

    Set<Reason> getErrorReasons();

    default Set<Reason> getReasons()
    {
        return getErrorReasons();
    }
}
