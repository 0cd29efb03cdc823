/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): the resource
 * needs an authenticated user of the host, and nothing tied to a plan.
 */
package com.atlassian.rm.common.rest.permissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface EnvironmentPermissions
{
}
