/*
 * Declares storage of the themes a plan takes and of the theme each issue is assigned to within a
 * plan. Most methods run on a connection the caller supplies, while get(planId, themeId) and
 * setIssueTheme start their own work. remove deletes the plan's issue assignments to the theme
 * along with the plan theme, so removing a theme this way leaves no assignments to it in that
 * plan.
 */
package com.atlassian.rm.jpo.core.plantheme;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.plantheme.data.DeepPlanTheme;
import com.atlassian.rm.jpo.core.theme.data.ThemeFilter;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * The themes plans take, with their weights, and the theme each issue of a plan is assigned to.
 */
public interface PlanThemePersistence
{
    /**
     * The plan themes of the filter's plan (of every plan when it has none), limited to the theme
     * ids among the filter's item keys when it has some.
     */
    List<DeepPlanTheme> find(ConnectionAdapter connection, ThemeFilter filter) throws PersistenceException;

    /**
     * Every theme the plan takes; QueryDslPlanThemePersistence returns them ordered by plan theme
     * id, and an empty list when the plan takes none.
     */
    List<DeepPlanTheme> getAllDeepForPlan(ConnectionAdapter connection, long planId) throws PersistenceException;

    /**
     * Empty when the plan does not take the theme.
     */
    Optional<DeepPlanTheme> get(ConnectionAdapter connection, long planId, long themeId) throws PersistenceException;

    /**
     * Like {@link #get(ConnectionAdapter, long, long)}, joining the transaction open on the thread.
     */
    Optional<DeepPlanTheme> get(long planId, long themeId) throws Exception;

    /**
     * Adds the theme to the plan; returns the id of the plan theme row.
     */
    long add(ConnectionAdapter connection, long planId, long themeId, Optional<Double> weight) throws PersistenceException;

    /**
     * Sets the weight, or clears it when the weight is empty; in QueryDslPlanThemePersistence, a
     * plan that lacks the theme is left as it is and no error is raised.
     */
    void updateWeight(ConnectionAdapter connection, long planId, long themeId, Optional<Double> weight)
            throws PersistenceException;

    /**
     * Takes the theme out of the plan, with the plan's issue assignments to it.
     *
     * @return whether the plan had the theme
     */
    boolean remove(ConnectionAdapter connection, long planId, long themeId) throws PersistenceException;

    /**
     * Whether any plan takes the theme.
     */
    boolean isUsedByAnyPlan(ConnectionAdapter connection, long themeId) throws PersistenceException;

    /**
     * Assigns the issue to the theme within the plan; an empty theme removes the assignment.
     */
    void setIssueTheme(long planId, long issueId, Optional<Long> themeId) throws Exception;

    /**
     * The theme id of each given issue that has one in the plan.
     */
    Map<Long, Long> getIssueThemes(ConnectionAdapter connection, long planId, Collection<Long> issueIds)
            throws PersistenceException;
}
