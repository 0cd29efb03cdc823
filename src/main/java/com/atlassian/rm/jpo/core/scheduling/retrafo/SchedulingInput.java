package com.atlassian.rm.jpo.core.scheduling.retrafo;

import com.atlassian.rm.jpo.basics.issue.Issue;
import com.atlassian.rm.jpo.core.plan.data.DeepPlan;
import com.atlassian.rm.jpo.core.team.data.DeepMergedPlanTeam;
import com.atlassian.rm.standin.solver.SolverProblem;
import com.google.common.collect.ImmutableMap;

import java.util.Map;
import java.util.Objects;

/**
 * A problem for the solver together with what the plugin needs to turn the solver's answer back
 * into a schedule: the plan, its issues and its teams by item key.
 */
public final class SchedulingInput
{
    private final DeepPlan plan;
    private final SolverProblem problem;
    private final Map<String, Issue> issues;
    private final Map<String, DeepMergedPlanTeam> teams;
    private final Map<String, Integer> sprintWeeks;

    public SchedulingInput(final DeepPlan plan, final SolverProblem problem, final Map<String, Issue> issues,
                           final Map<String, DeepMergedPlanTeam> teams, final Map<String, Integer> sprintWeeks)
    {
        this.plan = Objects.requireNonNull(plan, "plan");
        this.problem = Objects.requireNonNull(problem, "problem");
        this.issues = ImmutableMap.copyOf(issues);
        this.teams = ImmutableMap.copyOf(teams);
        this.sprintWeeks = ImmutableMap.copyOf(sprintWeeks);
    }

    public DeepPlan getPlan()
    {
        return plan;
    }

    public SolverProblem getProblem()
    {
        return problem;
    }

    /**
     * The issues of the problem by item key.
     */
    public Map<String, Issue> getIssues()
    {
        return issues;
    }

    /**
     * The teams of the problem by item key.
     */
    public Map<String, DeepMergedPlanTeam> getTeams()
    {
        return teams;
    }

    /**
     * The sprint length in weeks of each team, by item key.
     */
    public Map<String, Integer> getSprintWeeks()
    {
        return sprintWeeks;
    }
}
