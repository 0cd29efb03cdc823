/*
 * Turns one issue's schedule assignment into a document for the assignment index. Each call
 * fetches the current field naming, builds a field factory over it and marks the document as an
 * assignment entry. It then adds the issue key, fix and scheduled version, project, stage, skill,
 * team, resource, interval dates, workload and sprint index. Every optional assignment value read
 * here gets a fallback, so the documents differ in their set of fields only by the later-release
 * flag.
 */
package com.atlassian.rm.jpo.issueloading.lucene.issue.calculation;

import com.atlassian.rm.common.bridges.lucene.Document;
import com.atlassian.rm.common.env.lucene.EnvironmentIndexService;
import com.atlassian.rm.jpo.core.scheduling.retrafo.ScheduleAssignment;
import com.atlassian.rm.jpo.env.lucene.AssistantFieldFactory;
import com.atlassian.rm.jpo.env.lucene.IssueFieldNaming;
import com.atlassian.rm.jpo.env.lucene.IssueFieldNamingDefinition;

import static com.atlassian.rm.jpo.issueloading.lucene.common.LuceneIndexingConstants.EMPTY_INDEX_VALUE;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Factory for Documents for AssignmentIndex.
 */
@Component(value = "com.atlassian.rm.jpo.issueloading.lucene.issue.calculation.SolutionAssignmentDocumentFactory")
class SolutionAssignmentDocumentFactory
{
    private final EnvironmentIndexService environmentIndexService;
    private final IssueFieldNaming issueFieldNaming;
    private final SolutionFieldNaming solutionFieldNaming;
    private final AssignmentMarkerService assignmentMarkerService;

    @Autowired
    SolutionAssignmentDocumentFactory(final EnvironmentIndexService environmentIndexService,
                                      final IssueFieldNaming issueFieldNaming,
                                      final SolutionFieldNaming solutionFieldNaming,
                                      final AssignmentMarkerService assignmentMarkerService)
    {
        this.environmentIndexService = environmentIndexService;
        this.issueFieldNaming = issueFieldNaming;
        this.solutionFieldNaming = solutionFieldNaming;
        this.assignmentMarkerService = assignmentMarkerService;
    }

    Document create(final String issueKey, final ScheduleAssignment assignment,
                    final Set<String> laterReleaseIds)
    {
        // The naming definition and field factory are looked up on every call, not kept from
        // construction.
        final IssueFieldNamingDefinition fieldNamingDefinition = issueFieldNaming.get();
        final AssistantFieldFactory fieldFactory = AssistantFieldFactory.create(environmentIndexService, fieldNamingDefinition);
        final Document document = environmentIndexService.getDocumentFactory().create();

        assignmentMarkerService.markDocument(document);
        document.add(fieldFactory.createRawStringField(fieldNamingDefinition.getIdFieldName(), issueKey));

        // With version key "v1" in laterReleaseIds, the fix version becomes EMPTY_INDEX_VALUE and
        // the later-release field gets "t". With "v2" not in the set, the fix version is "v2" and
        // no later-release field is added.
        if (laterReleaseIds.contains(assignment.getVersionKey().orElse(null)))
        {
            document.add(fieldFactory.createRawStringField(fieldNamingDefinition.getFixVersionFieldName(), EMPTY_INDEX_VALUE));
            document.add(fieldFactory.createRawStringField(fieldNamingDefinition.getLaterReleaseFieldName(), "t"));
        }
        else
        {
            document.add(fieldFactory.createRawStringField(fieldNamingDefinition.getFixVersionFieldName(), assignment.getVersionKey().orElse(EMPTY_INDEX_VALUE)));
        }


        // Unlike the fix version, the scheduled version always holds the assignment's own version
        // key, even for a later release, so the version stays recorded in the document.
        document.add(fieldFactory.createRawStringField(solutionFieldNaming.getScheduledVersionId(), assignment.getVersionKey().orElse(EMPTY_INDEX_VALUE)));
        document.add(fieldFactory.createRawStringField(fieldNamingDefinition.getProjectFieldName(), assignment.getProjectKey()));
        document.add(fieldFactory.createRawStringField(solutionFieldNaming.getStage(), assignment.getStageKey().orElse(EMPTY_INDEX_VALUE)));
        document.add(fieldFactory.createRawStringField(solutionFieldNaming.getSkill(), assignment.getSkillKey().orElse(EMPTY_INDEX_VALUE)));
        document.add(fieldFactory.createRawStringField(fieldNamingDefinition.getTeamIdFieldName(), assignment.getTeamKey().orElse(EMPTY_INDEX_VALUE)));
        document.add(fieldFactory.createRawStringField(fieldNamingDefinition.getResourcesFieldName(), assignment.getResourceKey().orElse(EMPTY_INDEX_VALUE)));

        document.add(fieldFactory.createField(solutionFieldNaming.getIntervalStartDate(), assignment.getIntervalStart()));
        document.add(fieldFactory.createField(solutionFieldNaming.getIntervalEndDate(), assignment.getIntervalEnd()));
        // A missing workload is stored as EMPTY_INDEX_VALUE converted with Double.valueOf, so the
        // field stays numeric.
        document.add(fieldFactory.createField(solutionFieldNaming.getWorkLoad(), assignment.getWorkLoad()
                .orElse(Double.valueOf(EMPTY_INDEX_VALUE)).doubleValue()));
        // A missing sprint index or kanban day is stored as -1.
        document.add(fieldFactory.createField(solutionFieldNaming.getSprintIndex(), assignment.getSprintIndexOrKanbanDay()
                .orElse(-1).intValue()));

        return document;
    }

}
