/*
 * Reads custom fields and their options from the environment. It offers single and bulk lookups by
 * id, listings of all fields or options, and filters by project, issue type or issue. None of its
 * methods declare checked exceptions.
 */
package com.atlassian.rm.jpo.env.customfields;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Options are returned as Option<String>, each carrying its field id and, for cascading fields,
 * the id of its parent option.
 */
public interface EnvironmentCustomFieldService
{
    /**
     * The known fields among the ids, in the order of the ids.
     */
    List<CustomField> getCustomFields(List<Long> customFieldIds);

    /**
     * Empty when no field has this id.
     */
    Optional<CustomField> getCustomField(long customFieldId);

    /**
     * Every custom field of a supported type, ordered by id.
     */
    List<CustomField> getAllCustomFields();

    /**
     * The fields whose context applies to one of the projects and one of the issue types (a field
     * without projects or types in its context applies to all of them).
     */
    Collection<CustomField> getAvailableCustomFields(Set<Long> projectIds, List<String> issueTypeIds);

    /**
     * True if the story points field applies to the project and issue type.
     */
    boolean isStoryPointsFieldConfigured(long projectId, String issueTypeId);

    /**
     * Looks options up by their own ids, not by the field they belong to.
     */
    List<Option<String>> getOptions(Collection<Long> optionIds);

    /**
     * Not filtered by field, project or issue type.
     */
    List<Option<String>> getAllOptions();

    /**
     * Every option of the field, disabled ones included.
     */
    List<Option<String>> getOptionsForCustomField(long customFieldId);

    /**
     * The options of the field that apply in the context of the project and issue type; a null
     * project or type matches any.
     */
    List<Option<String>> getOptionsForCustomField(long customFieldId, @Nullable Long projectId, @Nullable String issueTypeId);

    /**
     * The options of the field that apply to the issue's project and type.
     */
    List<Option<String>> getOptionsForIssue(long customFieldId, long issueId);

    /**
     * The options of each field that apply to one of the projects (all projects when the set is
     * empty), by field id.
     */
    Map<Long, Set<Option<String>>> getOptionsForCustomFields(Collection<Long> customFieldIds, Collection<Long> projectIds);
}
