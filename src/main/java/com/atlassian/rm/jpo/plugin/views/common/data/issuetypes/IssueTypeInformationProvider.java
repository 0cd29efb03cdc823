/*
 * Builds the view's issue type data as a GsonIssueTypeInformation from two separate reads of the
 * environment issue type service. The first read is the list of non-sub-task issue types, each
 * converted with GsonIssueType.FROM_FUNCTION. The second is the id of the epic issue type. The two
 * helpers do not depend on each other.
 */
package com.atlassian.rm.jpo.plugin.views.common.data.issuetypes;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.plugin.views.common.data.common.GsonDataProvider;
import com.atlassian.rm.common.rest.permissions.EnvironmentPermissions;
import com.atlassian.rm.jpo.env.issuetypes.EnvironmentIssueTypeService;
import com.atlassian.rm.jpo.env.issuetypes.IssueType;
import com.atlassian.rm.jpo.rest.service.issuetypes.GsonIssueType;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.plugin.views.common.data.issuetypes.IssueTypeInformationProvider")
@EnvironmentPermissions
public class IssueTypeInformationProvider implements GsonDataProvider<GsonIssueTypeInformation>
{
    private final EnvironmentIssueTypeService environmentIssueTypeService;

    @Autowired
    public IssueTypeInformationProvider (EnvironmentIssueTypeService environmentIssueTypeService)
    {
        this.environmentIssueTypeService = environmentIssueTypeService;
    }

    @Override
    public GsonIssueTypeInformation getData () throws PersistenceException
    {
        return new GsonIssueTypeInformation(
                getGsonIssueTypes(),
                getEpicIssueTypeId()
        );
    }

    private List<GsonIssueType> getGsonIssueTypes ()
    {
        // Sub-task issue types are left out here, so they never reach the client list.
        List<IssueType> issueTypes = environmentIssueTypeService.getAllNonSubTaskIssueTypes();
        return issueTypes.stream().map(GsonIssueType.FROM_FUNCTION).collect(Collectors.toList());
    }

    private String getEpicIssueTypeId ()
    {
        // When the service reports no epic issue type, the id is null rather than an empty string,
        // so consumers must handle a missing value.
        return environmentIssueTypeService.getEpicIssueType().map(IssueType::getId).orElse(null);
    }
}
