/*
 * Applies one scenario theme change at a time to the live theme and plan-theme tables, through
 * connections from the registry. The base commit service is given the scenario theme persistence
 * in five roles plus the change collector, and it calls add, update or delete for each entity.
 * convertScenarioEntityToUpdated lets the base turn a scenario row into an updated row that
 * carries the generated theme id. A theme's item key is its numeric theme id as a string: add
 * returns it, and update and delete parse it back.
 */
package com.atlassian.rm.jpo.core.scenario.theme;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.transaction.Registry;
import com.atlassian.rm.common.persistence.transaction.TransactionHandler;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.plantheme.PlanThemePersistence;
import com.atlassian.rm.jpo.core.plantheme.data.DeepPlanTheme;
import com.atlassian.rm.jpo.core.scenario.common.BaseScenarioEntityCommitService;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.ScenarioEntityChangeSequenceService;
import com.atlassian.rm.jpo.core.scenario.theme.data.ScenarioTheme;
import com.atlassian.rm.jpo.core.scenario.theme.data.ScenarioThemeDescription;
import com.atlassian.rm.jpo.core.theme.ThemePersistence;
import com.atlassian.rm.jpo.core.theme.data.MergedPlanTheme;
import com.atlassian.rm.jpo.core.theme.data.Theme;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Commits a scenario's theme change: an added theme is created (and joins the plan unless
 * addToPlan is false), an updated one gets its new title, color and plan weight (and joins the
 * plan if addToPlan is true), a deleted one leaves the plan and is removed once no plan has it.
 */
@Component ("com.atlassian.rm.jpo.core.scenario.theme.ScenarioThemeCommitService")
public class ScenarioThemeCommitService extends BaseScenarioEntityCommitService<ScenarioTheme, MergedPlanTheme>
{
    private final ThemePersistence themePersistence;
    private final PlanThemePersistence planThemePersistence;
    private final ScenarioThemePersistence scenarioThemePersistence;

    @Autowired
    public ScenarioThemeCommitService(final TransactionHandler transactionHandler,
                                      final ScenarioEntityChangeSequenceService changeSequenceService,
                                      final ScenarioThemePersistence scenarioThemePersistence,
                                      final ThemePersistence themePersistence,
                                      final PlanThemePersistence planThemePersistence,
                                      final ScenarioThemeChangeCollector scenarioThemeChangeCollector)
    {
        super(transactionHandler, changeSequenceService, scenarioThemePersistence, scenarioThemePersistence,
                scenarioThemePersistence, scenarioThemePersistence, scenarioThemePersistence, scenarioThemeChangeCollector);
        this.themePersistence = themePersistence;
        this.planThemePersistence = planThemePersistence;
        this.scenarioThemePersistence = scenarioThemePersistence;
    }

    @Override
    public ScenarioEntityTargetType getScenarioEntityTargetType()
    {
        return ScenarioEntityTargetType.Theme;
    }

    @Override
    protected AddResult add(final Registry registry, final ScenarioTheme entity, final Scenario scenario) throws Exception
    {
        final ScenarioThemeDescription description = entity.getDescription();
        // A theme cannot be created without a title, so an added row with an empty title fails
        // validation before anything is written.
        if (!description.getTitle().getValue().isPresent())
        {
            throw new DataValidationException(String.format("Theme %s has no title.", entity.getItemKey()));
        }
        // Color may be empty and is passed on as an Optional.
        final long themeId = registry.run(connection ->
                themePersistence.create(connection, description.getTitle().getValue().get(), description.getColor().getValue()));
        // For an add, a missing addToPlan counts as true: absent or true links the new theme to
        // the plan with the scenario's weight, and only false skips the link.
        if (description.isAddToPlan().orElse(true))
        {
            registry.run(connection ->
                    planThemePersistence.add(connection, scenario.getPlanId(), themeId, description.getWeight().getValue()));
        }
        // The new theme id becomes the result's key as a string; for example, id 42 gives "42".
        return DefaultAddResult.createDefault(String.valueOf(themeId));
    }

    @Override
    protected ScenarioOperationResult delete(final Registry registry, final ScenarioTheme entity, final Scenario scenario)
            throws Exception
    {
        // The item keys of committed themes are theme ids; a non-numeric key throws
        // NumberFormatException here.
        final long themeId = Long.parseLong(entity.getItemKey());
        // The unlink and the usage check run in one registry call, so the check already sees this
        // plan's link removed.
        registry.run(connection -> {
            planThemePersistence.remove(connection, scenario.getPlanId(), themeId);
            // The theme row is deleted only when no plan still uses it, so a theme shared with
            // other plans survives.
            if (!planThemePersistence.isUsedByAnyPlan(connection, themeId))
            {
                themePersistence.delete(connection, themeId);
            }
        });
        return ScenarioOperationResult.empty();
    }

    @Override
    protected UpdateResult update(final Registry registry, final ScenarioTheme entity, final Scenario scenario) throws Exception
    {
        final long themeId = Long.parseLong(entity.getItemKey());
        final ScenarioThemeDescription description = entity.getDescription();
        registry.run(connection -> {
            final Optional<Theme> theme = themePersistence.get(connection, themeId);
            if (!theme.isPresent())
            {
                // An update to a theme that no longer exists fails with the not-found exception.
                throw new ThemeNotFoundException();
            }
            // The theme row is rewritten only when the title or color changed; any unchanged value
            // is taken from the stored theme.
            if (description.getTitle().isChanged() || description.getColor().isChanged())
            {
                // A changed but empty title keeps the stored title rather than clearing it.
                final String title = description.getTitle().isChanged() && description.getTitle().getValue().isPresent()
                        ? description.getTitle().getValue().get()
                        : theme.get().getTitle();
                // Unlike the title, the color can be cleared: a changed, empty color is written as
                // empty.
                final Optional<String> color = description.getColor().isChanged()
                        ? description.getColor().getValue()
                        : theme.get().getColor();
                themePersistence.update(connection, themeId, title, color);
            }
            // Whether the theme is already in the plan decides the path; an existing link only
            // takes weight changes.
            final Optional<DeepPlanTheme> planTheme = planThemePersistence.get(connection, scenario.getPlanId(), themeId);
            if (planTheme.isPresent())
            {
                if (description.getWeight().isChanged())
                {
                    planThemePersistence.updateWeight(connection, scenario.getPlanId(), themeId, description.getWeight().getValue());
                }
            }
            else if (description.isAddToPlan().orElse(false))
            {
                // For an update, a missing addToPlan counts as false, the opposite of add, so the
                // theme joins the plan only when asked; the weight is taken even when it did not
                // change.
                planThemePersistence.add(connection, scenario.getPlanId(), themeId, description.getWeight().getValue());
            }
        });
        return DefaultUpdateResult.createDefault();
    }

    @Override
    protected ScenarioOperationResult convertScenarioEntityToUpdated(final Registry registry, final long scenarioId,
                                                                     final String itemKey, final Long generatedItemId,
                                                                     final ScenarioTheme entity) throws Exception
    {
        // The scenario row is converted with the committed item key, the generated id and the
        // entity's description, and with no extra data.
        return registry.run(connection -> scenarioThemePersistence.convertToUpdated(connection, scenarioId, itemKey,
                generatedItemId, entity.getDescription(), Optional.empty()));
    }

    /**
     * The theme of an updated scenario row no longer exists.
     */
    private static final class ThemeNotFoundException extends EntityNotFoundException
    {
    }
}
