/*
 * Converts a JiraProject into its JSON form of id, key, name and avatar URL.
 */
package com.atlassian.rm.jpo.rest.service.projects;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.env.projects.JiraProject;
import com.google.gson.annotations.Expose;

import java.util.function.Function;

public class GsonProject implements GsonEntity
{
    @Expose
    private Long id;

    @Expose
    private String key;

    @Expose
    private String name;

    @Expose
    private String avatarUrl;

    /**
     * Method reference to the converting constructor, so callers can map a stream of JiraProject
     * values straight to GsonProject.
     */
    public static final Function<JiraProject, GsonProject> TRANSFORMATION = GsonProject::new;

    /**
     * For Gson and subclasses.
     */
    protected GsonProject()
    {
    }

    public GsonProject(final JiraProject project)
    {
        this.id = project.getId();
        this.key = project.getKey();
        this.name = project.getName();
        this.avatarUrl = project.getAvatarUrl();
    }
}
