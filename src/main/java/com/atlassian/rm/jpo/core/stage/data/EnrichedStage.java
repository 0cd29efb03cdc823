package com.atlassian.rm.jpo.core.stage.data;

/**
 * A stored stage together with the title of the shared skill it stands for.
 */
public interface EnrichedStage extends Stage
{
    String getTitle();
}
