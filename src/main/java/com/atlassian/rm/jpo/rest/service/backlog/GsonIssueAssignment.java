/*
 * Flattens a domain IssueAssignment into nullable JSON fields through the TRANSFORMATION function:
 * each optional key or value becomes its content, or null when absent. The project id is sent only
 * when no version key is present. Interval start and end are dropped when they are absent or equal
 * to Long.MIN_VALUE or Long.MAX_VALUE. Instances are created only by TRANSFORMATION, and the
 * getters read the result.
 */
package com.atlassian.rm.jpo.rest.service.backlog;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.basics.issue.IssueAssignment;
import com.google.common.annotations.VisibleForTesting;
import com.google.gson.annotations.Expose;

import java.util.Optional;
import java.util.function.Function;

import javax.annotation.Nullable;

public class GsonIssueAssignment implements GsonEntity
{
    private static final Log LOGGER = Log.with( GsonIssueAssignment.class );
    /**
     * Returns the value only when it is present and not an extreme long. For example,
     * Optional.of(1000L) gives 1000, while Optional.of(Long.MAX_VALUE),
     * Optional.of(Long.MIN_VALUE) and an empty Optional all give null.
     */
    @Nullable
    private static Long excludeFencepostInstants( final Optional<Long> value )
    {
        if ( (value.isPresent()) &&
             (value.get() != Long.MAX_VALUE) &&
             (value.get() != Long.MIN_VALUE) )
        {
            return value.get();
        }
        return null;
    }

    public static final Function<IssueAssignment, GsonIssueAssignment> TRANSFORMATION =
        new Function<IssueAssignment, GsonIssueAssignment>()
    {
        @Override
        public GsonIssueAssignment apply( IssueAssignment assignment )
        {
            GsonIssueAssignment gson = new GsonIssueAssignment();
            gson.resource = assignment.getResourceKey().orElse( null );
            gson.skill = assignment.getSkillKey().orElse( null );
            gson.interval = assignment.getSprintIndex().orElse( null );
            gson.load = assignment.getWorkLoad().orElse( null );
            gson.version = assignment.getVersionKey().orElse( null );
            gson.team = assignment.getTeamKey().orElse( null );
            // When a version key is present, project stays null even if the assignment has a
            // project key.
            if ( !assignment.getVersionKey().isPresent() )
            {
                gson.project = getProjectId( assignment ).orElse( null );
            }
            // Open-ended intervals stored as MIN_VALUE or MAX_VALUE reach the client as null
            // rather than as extreme numbers.
            gson.start = excludeFencepostInstants( assignment.getIntervalStart() );
            gson.end = excludeFencepostInstants( assignment.getIntervalEnd() );
            return gson;
        }

        private Optional<Long> getProjectId( final IssueAssignment assignment )
        {
            return assignment.getProjectKey();
        }
    };

    @Expose
    private String version;

    @Expose
    private String resource;

    @Expose
    private String skill;

    @Expose
    private Integer interval;

    @Expose
    private Double load;

    @Expose
    private Long project;

    @Expose
    private String team;

    @Expose
    private Long start;

    @Expose
    private Long end;

    private GsonIssueAssignment()
    {
    }

    public String getVersion()
    {
        return version;
    }

    public String getResource()
    {
        return resource;
    }

    public String getSkill()
    {
        return skill;
    }

    public Integer getInterval()
    {
        return interval;
    }

    public Double getLoad()
    {
        return load;
    }

    public Long getStart()
    {
        return start;
    }

    public Long getEnd()
    {
        return end;
    }

    @VisibleForTesting
    public Long getProject()
    {
        return project;
    }
}
