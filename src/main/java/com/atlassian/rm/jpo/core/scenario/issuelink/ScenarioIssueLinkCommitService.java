/*
 * Commits scenario issue links to Jira through the environment link service, plugging add, update
 * and delete steps into the base commit service. Every Jira call runs through the registry as a
 * GenericTransactional whose rollback undoes that call from data saved beforehand, such as the
 * created id or the link's old type. Add accepts only endpoints that already have real issue ids
 * and a link type, and reports the new link id. Update and delete first load the existing link by
 * the scenario item key, parsed as a link id. After an add, convertScenarioEntityToUpdated stores
 * the generated id through the link persistence.
 */
package com.atlassian.rm.jpo.core.scenario.issuelink;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.transaction.GenericTransactional;
import com.atlassian.rm.common.persistence.transaction.Registry;
import com.atlassian.rm.common.persistence.transaction.TransactionHandler;
import com.atlassian.rm.jpo.basics.issuelink.MergedIssueLink;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.BaseScenarioEntityCommitService;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityUtil;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioUncommittedForeignKeyException;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.ScenarioEntityChangeSequenceService;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.ScenarioIssueLink;
import com.atlassian.rm.jpo.env.EnvironmentEntityNotFoundException;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueLinkService;
import com.atlassian.rm.jpo.env.issues.IssueLink;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Writes the issue link changes of a scenario to Jira: an added link is created, a changed link
 * gets its new type, a deleted link is removed. A failing transaction undoes the Jira change.
 */
@Component("com.atlassian.rm.jpo.core.scenario.issuelink.ScenarioIssueLinkCommitService")
public class ScenarioIssueLinkCommitService extends BaseScenarioEntityCommitService<ScenarioIssueLink, MergedIssueLink>
{
    private final EnvironmentIssueLinkService environmentIssueLinkService;
    private final ScenarioIssueLinkPersistence scenarioIssueLinkPersistence;

    @Autowired
    public ScenarioIssueLinkCommitService(final TransactionHandler transactionHandler,
                                          final ScenarioEntityChangeSequenceService changeSequenceService,
                                          final ScenarioIssueLinkPersistence scenarioIssueLinkPersistence,
                                          final ScenarioIssueLinkChangeCollector scenarioIssueLinkChangeCollector,
                                          final EnvironmentIssueLinkService environmentIssueLinkService)
    {
        // The one link persistence object fills all five persistence roles the base class asks
        // for.
        super(transactionHandler, changeSequenceService, scenarioIssueLinkPersistence, scenarioIssueLinkPersistence,
                scenarioIssueLinkPersistence, scenarioIssueLinkPersistence, scenarioIssueLinkPersistence,
                scenarioIssueLinkChangeCollector);
        this.environmentIssueLinkService = environmentIssueLinkService;
        this.scenarioIssueLinkPersistence = scenarioIssueLinkPersistence;
    }

    @Override
    public ScenarioEntityTargetType getScenarioEntityTargetType()
    {
        return ScenarioEntityTargetType.IssueLink;
    }

    @Override
    protected AddResult add(final Registry registry, final ScenarioIssueLink entity, final Scenario scenario)
            throws Exception
    {
        // Both ends are checked before the link type or any Jira call, so a link to an issue that
        // is not committed yet fails without changes.
        final long sourceId = realIssueId(entity.getSourceItemKey());
        final long targetId = realIssueId(entity.getTargetItemKey());
        final Optional<Long> linkType = entity.getDescription().getLinkType().getValue();
        if (!linkType.isPresent())
        {
            throw new DataValidationException(
                    String.format("scenario issue link %s has no link type", entity.getItemKey()));
        }
        // perform and rollback share the anonymous object's state, so rollback knows whether a
        // link was actually created.
        final long linkId = registry.run(new GenericTransactional<Long>()
        {
            private Optional<Long> createdLinkId = Optional.empty();

            @Override
            public Long perform() throws Exception
            {
                final long id = environmentIssueLinkService.createLink(sourceId, targetId, linkType.get());
                // Recorded only after createLink returns; if creation throws, rollback finds
                // nothing and deletes nothing.
                createdLinkId = Optional.of(id);
                return id;
            }

            @Override
            public void rollback() throws Exception
            {
                if (createdLinkId.isPresent())
                {
                    environmentIssueLinkService.deleteLink(createdLinkId.get());
                }
            }
        });
        // The new Jira link id is passed on as a string.
        return DefaultAddResult.createDefault(String.valueOf(linkId));
    }

    @Override
    protected ScenarioOperationResult delete(final Registry registry, final ScenarioIssueLink entity,
                                             final Scenario scenario)
            throws Exception
    {
        // The link is loaded before deleting, so its source, target and type are at hand to
        // recreate it on rollback.
        final IssueLink link = getJiraLink(entity);
        registry.run(new GenericTransactional<Boolean>()
        {
            private boolean deleted;

            @Override
            public Boolean perform() throws Exception
            {
                // Rollback recreates the link only when this call reported a deletion.
                deleted = environmentIssueLinkService.deleteLink(link.getId());
                return deleted;
            }

            @Override
            public void rollback() throws Exception
            {
                if (deleted)
                {
                    // The link is recreated from the saved source, target and type.
                    environmentIssueLinkService.createLink(link.getSourceId(), link.getTargetId(), link.getLinkTypeId());
                }
            }
        });
        return ScenarioOperationResult.empty();
    }

    @Override
    protected UpdateResult update(final Registry registry, final ScenarioIssueLink entity, final Scenario scenario)
            throws Exception
    {
        final ScenarioField<Long> linkType = entity.getDescription().getLinkType();
        // A type that is not marked changed, or that has no value, writes nothing to Jira, yet a
        // default update result is still returned.
        if (linkType.isChanged() && linkType.getValue().isPresent())
        {
            // Loaded before the update, so the link's current type id is kept for rollback.
            final IssueLink link = getJiraLink(entity);
            registry.run(new GenericTransactional<Void>()
            {
                @Override
                public Void perform() throws Exception
                {
                    environmentIssueLinkService.updateLinkType(link.getId(), linkType.getValue().get());
                    return null;
                }

                @Override
                public void rollback() throws Exception
                {
                    // Rollback writes back the type the link had before perform ran.
                    environmentIssueLinkService.updateLinkType(link.getId(), link.getLinkTypeId());
                }
            });
        }
        return DefaultUpdateResult.createDefault();
    }

    @Override
    protected ScenarioOperationResult convertScenarioEntityToUpdated(final Registry registry, final long scenarioId,
                                                                     final String itemKey, final Long generatedItemId,
                                                                     final ScenarioIssueLink entity)
            throws Exception
    {
        // Runs on the registry's connection and stores the generated item id; the last argument is
        // passed as empty.
        return registry.run(connection -> scenarioIssueLinkPersistence.convertToUpdated(connection, scenarioId,
                itemKey, generatedItemId, entity.getDescription(), Optional.empty()));
    }

    private IssueLink getJiraLink(final ScenarioIssueLink entity) throws Exception
    {
        // The scenario item key is parsed as a Jira link id, so a non-numeric key throws
        // NumberFormatException before any lookup.
        final List<IssueLink> links = environmentIssueLinkService.get(
                Collections.singletonList(Long.parseLong(entity.getItemKey())));
        if (links.isEmpty())
        {
            throw new EnvironmentEntityNotFoundException(String.format("issue link %s does not exist", entity.getItemKey()));
        }
        // Only the first returned link is used.
        return links.get(0);
    }

    /**
     * Returns the key as a Jira issue id, but only when ScenarioEntityUtil.isRealId accepts it;
     * any other key throws ScenarioUncommittedForeignKeyException.
     */
    private static long realIssueId(final String itemKey) throws ScenarioUncommittedForeignKeyException
    {
        if (!ScenarioEntityUtil.isRealId(itemKey))
        {
            throw new ScenarioUncommittedForeignKeyException(String.format("issue %s is not committed yet", itemKey));
        }
        return Long.parseLong(itemKey);
    }
}
