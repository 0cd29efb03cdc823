package com.atlassian.rm.jpo.core.stage.data;

import com.atlassian.rm.common.basics.Identifiable;

/**
 * A stage row of a plan; its id is the row id, its item key in scenarios is the skill id.
 */
public interface Stage extends BaseStage, Identifiable
{
}
