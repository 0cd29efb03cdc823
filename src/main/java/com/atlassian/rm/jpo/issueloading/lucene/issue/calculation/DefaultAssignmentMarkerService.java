/*
 * Tags assignment documents with a fixed field and value through the environment's field factory.
 * isMarked checks for that exact pair.
 */
package com.atlassian.rm.jpo.issueloading.lucene.issue.calculation;

import com.atlassian.rm.common.bridges.lucene.Document;
import com.atlassian.rm.common.env.lucene.EnvironmentIndexService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Marks a document with a field of its own that environment documents never have.
 */
@Component("com.atlassian.rm.jpo.issueloading.lucene.issue.calculation.DefaultAssignmentMarkerService")
public class DefaultAssignmentMarkerService implements AssignmentMarkerService
{
    /**
     * Package-private so code in this package can refer to the field name.
     */
    static final String MARKER_FIELD = "jpo-assignment";
    private static final String MARKER_VALUE = "t";

    private final EnvironmentIndexService environmentIndexService;

    @Autowired
    public DefaultAssignmentMarkerService(final EnvironmentIndexService environmentIndexService)
    {
        this.environmentIndexService = environmentIndexService;
    }

    @Override
    public void markDocument(final Document document)
    {
        // The field is added each time this is called. Marking a document twice gives it two
        // marker fields.
        document.add(environmentIndexService.getFieldFactory().createRawStringField(MARKER_FIELD, MARKER_VALUE));
    }

    @Override
    public boolean isMarked(final Document document)
    {
        // A document without the field, or with any value other than the marker value, counts as
        // unmarked. It never throws for a missing field.
        return document.get(MARKER_FIELD).map(MARKER_VALUE::equals).orElse(false);
    }
}
