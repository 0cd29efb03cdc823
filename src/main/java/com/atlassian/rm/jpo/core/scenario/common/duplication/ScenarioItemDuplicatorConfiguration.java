/*
 * Annotation put on a duplicator class naming its kind and the kinds it must run after; runtime
 * retention lets DefaultScenarioDuplicationService read it by reflection.
 */
package com.atlassian.rm.jpo.core.scenario.common.duplication;

import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Says which kind of item a ScenarioItemDuplicator copies, and which kinds must be copied before
 * (because the copied rows refer to them).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ScenarioItemDuplicatorConfiguration
{
    ScenarioEntityTargetType duplicates();

    /**
     * Empty by default, meaning no ordering constraint.
     */
    ScenarioEntityTargetType[] requires() default {};
}
