/*
 * Pairs a custom field id with its values as a string array, so one field can take several values
 * in one write.
 */
package com.atlassian.rm.jpo.env.customfields;

import java.util.Optional;

/**
 * A value of a custom field in the form the environment takes it: the field id and its values as
 * strings. Absent values clear the field.
 */
public interface GenericCustomField
{
    long getCustomFieldId();

    Optional<String[]> getValues();
}
