/*
 * Read-only value of one custom field, identified by its numeric id. Each value slot is an
 * Optional, so a field of any type fits the same shape and the unused slots stay empty.
 */
package com.atlassian.rm.jpo.basics.issue;

import java.util.List;
import java.util.Optional;

/**
 * The value of one custom field on an issue. Each kind of value has its own slot; the field's type
 * decides which one is used.
 */
public interface IssueCustomField
{
    long getCustomFieldId();

    Optional<String> getStringValue();

    Optional<String> getTextValue();

    Optional<List<String>> getMultiStringValue();

    Optional<Double> getDoubleValue();

    Optional<Long> getLongValue();
}
