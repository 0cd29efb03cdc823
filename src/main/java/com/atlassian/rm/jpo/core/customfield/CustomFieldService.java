/*
 * Contract for looking up custom fields and their select options. It ranges from all options, to
 * one field's options, to those valid for one issue, project or issue type, or a set of projects.
 */
package com.atlassian.rm.jpo.core.customfield;

import com.atlassian.rm.jpo.env.customfields.CustomField;
import com.atlassian.rm.jpo.env.customfields.Option;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

public interface CustomFieldService
{
    /**
     * The custom fields of a supported type that the current user may see, ordered by id.
     */
    List<CustomField> getAvailableCustomFieldsVisibleByCurrentUser() throws Exception;

    /**
     * Fetches the fields with the given ids.
     */
    List<CustomField> getCustomFields(List<Long> customFieldIds) throws Exception;

    /**
     * Fetches the options with the given ids, whichever fields they belong to.
     */
    List<Option<String>> getOptions(Collection<Long> optionIds) throws Exception;

    List<Option<String>> getAllOptions();

    List<Option<String>> getOptionsForCustomField(long customFieldId);

    /**
     * The field's options as they apply to one issue.
     */
    List<Option<String>> getOptionsForCustomField(long customFieldId, long issueId) throws Exception;

    /**
     * The options of the field in the context of the project and issue type (null matches any),
     * disabled ones included so that existing values can be shown.
     */
    List<Option<String>> getOptionsForCustomField(long customFieldId, @Nullable Long projectId,
                                                  @Nullable String issueTypeId);

    /**
     * Same project and issue type context as above, limited to options a value can be set to.
     */
    List<Option<String>> getSettableOptionsForCustomField(long customFieldId, @Nullable Long projectId,
                                                          @Nullable String issueTypeId);

    /**
     * For each field id, the options visible in any of the given projects.
     */
    Map<Long, Set<Option<String>>> getAllVisibleOptionsForCustomField(Collection<Long> customFieldIds,
                                                                      Collection<Long> projectIds);
}
