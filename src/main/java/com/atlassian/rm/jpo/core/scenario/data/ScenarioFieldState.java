/*
 * A plain enum with no fields or methods; its three constants are the whole state.
 */
package com.atlassian.rm.jpo.core.scenario.data;

/**
 * The state of one field of a scenario entity: changed to a (possibly empty) value, untouched, or
 * reset to the value of the stored item.
 */
public enum ScenarioFieldState
{
    CHANGED,
    UNCHANGED,
    RESET
}
