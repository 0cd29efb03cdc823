package com.atlassian.rm.jpo.core.customfield;

import com.atlassian.rm.jpo.env.customfields.CustomField;
import com.atlassian.rm.jpo.env.customfields.Option;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * The Jira custom fields a plan can use, and the options of the select-type ones.
 */
public interface CustomFieldService
{
    /**
     * The custom fields of a supported type that the current user may see, ordered by id.
     */
    List<CustomField> getAvailableCustomFieldsVisibleByCurrentUser() throws Exception;

    /**
     * The known fields among the ids, in the order of the ids.
     */
    List<CustomField> getCustomFields(List<Long> customFieldIds) throws Exception;

    List<Option<String>> getOptions(Collection<Long> optionIds) throws Exception;

    List<Option<String>> getAllOptions();

    /**
     * Every option of the field, disabled ones included.
     */
    List<Option<String>> getOptionsForCustomField(long customFieldId);

    /**
     * The options of the field that apply to the issue's project and issue type.
     */
    List<Option<String>> getOptionsForCustomField(long customFieldId, long issueId) throws Exception;

    /**
     * The options of the field in the context of the project and issue type (null matches any),
     * disabled ones included so that existing values can be shown.
     */
    List<Option<String>> getOptionsForCustomField(long customFieldId, @Nullable Long projectId,
                                                  @Nullable String issueTypeId);

    /**
     * Like getOptionsForCustomField with a context, but only the options a value may be set to:
     * disabled ones are left out.
     */
    List<Option<String>> getSettableOptionsForCustomField(long customFieldId, @Nullable Long projectId,
                                                          @Nullable String issueTypeId);

    /**
     * The options of each field that apply to any of the projects (all projects when none are
     * given), by custom field id.
     */
    Map<Long, Set<Option<String>>> getAllVisibleOptionsForCustomField(Collection<Long> customFieldIds,
                                                                      Collection<Long> projectIds);
}
