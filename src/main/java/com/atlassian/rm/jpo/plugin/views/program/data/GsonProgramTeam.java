package com.atlassian.rm.jpo.plugin.views.program.data;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.core.planteam.data.ProgramTeam;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.annotation.Nullable;

/**
 * JSON form of a team used by the plans of a program.
 */
public class GsonProgramTeam implements GsonEntity
{
    @Expose
    private long id;

    @Expose
    private String title;

    @Expose
    @Nullable
    private String avatarUrl;

    @Expose
    private List<Long> planIds;

    @Deprecated
    private GsonProgramTeam()
    {
    }

    private GsonProgramTeam(final long id, final String title, @Nullable final String avatarUrl, final List<Long> planIds)
    {
        this.id = id;
        this.title = title;
        this.avatarUrl = avatarUrl;
        this.planIds = planIds;
    }

    public static final Function<ProgramTeam, GsonProgramTeam> TO_GSON = team -> new GsonProgramTeam(team.getTeamId(),
            team.getTitle(), team.getAvatarUrl().orElse(null), new ArrayList<>(team.getPlanIds()));
}
