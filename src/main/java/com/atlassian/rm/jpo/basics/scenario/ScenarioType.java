package com.atlassian.rm.jpo.basics.scenario;

/**
 * What a scenario does to an item: adds it, changes some of its fields, or deletes it. The names
 * are stored as they are in the scenario tables.
 */
public enum ScenarioType
{
    ADDED,
    UPDATED,
    DELETED
}
