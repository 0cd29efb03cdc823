package com.atlassian.rm.jpo.core.scenario.version;

import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntitySignificanceValidator;

/**
 * A reason for a version's scenario row to stay although none of its fields is changed.
 */
public interface ScenarioVersionSignificanceValidator extends ScenarioEntitySignificanceValidator
{
}
