/*
 * Serves custom-field data as JSON over REST under /customfield, handing each request to
 * CustomFieldService and converting the domain results into Gson entities. Every option endpoint
 * passes its options through mapOptionsToGson, which turns each Option into a GsonOption and wraps
 * the list in a GsonArrayList. The bulk and visible-option calls group those lists per custom
 * field as GsonOptions. The field listing is guarded by the plugin permission annotation, and
 * every option endpoint by the environment permission annotation. The endpoint holds no state
 * beyond the injected service.
 */
package com.atlassian.rm.jpo.rest.service.customfield;

import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.common.rest.entities.GsonLists;
import com.atlassian.rm.common.rest.permissions.EnvironmentPermissions;
import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.core.customfield.CustomFieldService;
import com.atlassian.rm.jpo.env.customfields.CustomField;
import com.atlassian.rm.jpo.env.customfields.Option;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPluginPermissions;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

@Path("/customfield")
@Component("com.atlassian.rm.jpo.rest.service.customfield.CustomFieldRestEndpoint")
@Consumes({ MediaType.APPLICATION_JSON })
@Produces({ MediaType.APPLICATION_JSON })
public class CustomFieldRestEndpoint
{
    private final CustomFieldService customFieldService;

    @Inject
    public CustomFieldRestEndpoint(final CustomFieldService customFieldService)
    {
        this.customFieldService = customFieldService;
    }

    @GET
    @Path("getAll")
    @PortfolioPluginPermissions
    public Response getAvailableCustomFields() throws Exception
    {
        // Only fields the service reports as visible to the current user are listed, and each is
        // converted through GsonCustomField.TO in the service's order.
        final List<CustomField> customFieldIds = customFieldService.getAvailableCustomFieldsVisibleByCurrentUser();
        final GsonArrayList<GsonCustomField> retVal =
                GsonLists.newArrayList(customFieldIds.stream().map(GsonCustomField.TO::apply).collect(Collectors.toList()));

        return Responses.ok(retVal);
    }

    @POST
    @Path("getOptions")
    @EnvironmentPermissions
    public Response getOptionsByIds(GsonGetCustomFieldOptionsForIdsRequest request) throws Exception
    {
        List<Option<String>> options = customFieldService.getOptions(request.getOptionIds());
        GsonArrayList<GsonOption> retVal = mapOptionsToGson(options);
        return Responses.ok(retVal);
    }

    @GET
    @Path("getAllOptions")
    @EnvironmentPermissions
    public Response getAllOptions()
    {
        List<Option<String>> options = customFieldService.getAllOptions();
        GsonArrayList<GsonOption> retVal = mapOptionsToGson(options);
        return Responses.ok(retVal);
    }

    @GET
    @Path("{id}/getOptionsForIssue/{issueId}")
    @EnvironmentPermissions
    public Response getAllOptions(@PathParam("id") final Long customFieldId, @PathParam("issueId") final long issueId) throws Exception
    {
        // Both the field id and the issue id come from the path, and the issue id is bound to a
        // primitive long, so its path segment has to parse as a number.
        List<Option<String>> options = customFieldService.getOptionsForCustomField(customFieldId, issueId);
        final GsonArrayList<GsonOption> retVal = mapOptionsToGson(options);

        return Response.ok(retVal).build();
    }

    @POST
    @Path("getOptionsInBulk")
    @EnvironmentPermissions
    public Response getOptionsInBulk(GsonGetCustomFieldOptionsInBulkRequest request)
    {
        // Each entry of the bulk request becomes one GsonOptions, in the same order. A field id
        // repeated in the request therefore appears repeatedly in the response, and an empty
        // request list yields an empty array.
        List<GsonOptions> result = request.getCustomFieldOptionsRequests().stream()
                .map(this::getOptionsForCustomField)
                .collect(Collectors.toList());

        GsonArrayList<GsonOptions> retVal = GsonLists.newArrayList(result);

        return Response.ok(retVal).build();
    }

    @POST
    @Path("getSettableOptions")
    @EnvironmentPermissions
    public Response getSettableOptions(GsonGetCustomFieldOptionsRequest request)
    {
        // Passes the request's field, project and issue type ids unchanged to the service and
        // returns the options as one flat array, not grouped per field.
        List<Option<String>> options = customFieldService.getSettableOptionsForCustomField(request.getCustomFieldId(),
                request.getProjectId(), request.getIssueTypeId());
        return Response.ok(GsonLists.<GsonOption>newArrayList(mapOptionsToGson(options))).build();
    }

    @POST
    @Path("getVisibleOptions")
    @EnvironmentPermissions
    public Response getOptions(GsonGetCustomFieldVisibleOptionsRequest request)
    {
        // The service answers with a map from custom field id to that field's option set. Each
        // entry becomes one GsonOptions keyed by the same id, in the map's iteration order, so a
        // field with no entry in the map gets no GsonOptions.
        Map<Long, Set<Option<String>>> resultMap
                = customFieldService.getAllVisibleOptionsForCustomField(request.getCustomFieldIds(), request.getProjectIds());

        List<GsonOptions> result = resultMap.entrySet().stream()
                .map(entry -> new GsonOptions(entry.getKey(), mapOptionsToGson(entry.getValue())))
                .collect(Collectors.toList());

        return Response.ok(GsonLists.<GsonOptions>newArrayList(result)).build();
    }

    private GsonOptions getOptionsForCustomField(GsonGetCustomFieldOptionsRequest request)
    {
        long customFieldId = request.getCustomFieldId();
        Long projectId = request.getProjectId();
        String issueTypeId = request.getIssueTypeId();

        List<Option<String>> options;
        // The field-only lookup runs only when both project and issue type are absent. If either
        // is given, the three-argument lookup runs and may receive null for the other, e.g.
        // projectId 10 with no issue type calls getOptionsForCustomField(id, 10, null).
        if (issueTypeId == null && projectId == null)
        {
            options = customFieldService.getOptionsForCustomField(customFieldId);
        }
        else
        {
            options = customFieldService.getOptionsForCustomField(customFieldId, projectId, issueTypeId);
        }
        return new GsonOptions(customFieldId, mapOptionsToGson(options));
    }

    private GsonArrayList<GsonOption> mapOptionsToGson(Collection<Option<String>> options)
    {
        // Converts every option with GsonOption.fromArjOption in the collection's iteration order,
        // so a Set from the visible-options call comes out in that set's own order.
        return GsonLists.newArrayList(options.stream().map(GsonOption::fromArjOption).collect(Collectors.toList()));
    }
}
