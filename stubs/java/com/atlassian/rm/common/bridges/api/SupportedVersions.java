/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): the versions
 * of the other plugin that a bridge implementation supports; all = true admits every version.
 */
package com.atlassian.rm.common.bridges.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SupportedVersions
{
    boolean all() default false;
}
