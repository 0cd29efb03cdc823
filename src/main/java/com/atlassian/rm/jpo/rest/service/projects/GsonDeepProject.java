/*
 * Extends the flat project REST entity with a project's versions, issue type ids, issue status ids
 * and components. Each is copied out of a DeepProject into a list Gson can serialize, and
 * TRANSFORMATION lets callers map a stream of DeepProject straight to this type.
 */
package com.atlassian.rm.jpo.rest.service.projects;

import com.atlassian.rm.jpo.core.project.data.DeepProject;
import com.atlassian.rm.jpo.rest.service.component.GsonComponent;
import com.atlassian.rm.jpo.rest.service.version.data.GsonVersion;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public class GsonDeepProject extends GsonProject
{
    public static final Function<DeepProject, GsonDeepProject> TRANSFORMATION = GsonDeepProject::new;

    @Expose
    private List<GsonVersion> versions;

    @Expose
    private List<String> issueTypeIds;

    @Expose
    private List<String> issueStatusIds;

    @Expose
    private List<GsonComponent> components;

    /**
     * Deserialization constructor
     */
    @SuppressWarnings ("UnusedDeclaration")
    @Deprecated
    private GsonDeepProject()
    {
        // exists for deserialization
    }

    public GsonDeepProject(DeepProject deepProject)
    {
        super(deepProject);
        // Versions keep the order given by getOrderedVersions, each converted with
        // GsonVersion.TO_GSON.
        versions = deepProject.getOrderedVersions().stream().map(GsonVersion.TO_GSON).collect(Collectors.toList());
        // Copied into a new ArrayList, so this entity owns a mutable list; issue type ids keep the
        // source's iteration order, while status ids are sorted next.
        issueTypeIds = new ArrayList<>(deepProject.getIssueTypeIds());
        issueStatusIds = new ArrayList<>(deepProject.getIssueStatusIds());
        // Sorting is on the id strings, so it is lexicographic: for example "10" sorts before "9".
        Collections.sort(issueStatusIds);
        components = deepProject.getComponents().stream().map(GsonComponent.TO).collect(Collectors.toList());
    }
}
