/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): marks a getter
 * that page templates read.
 */
package com.atlassian.rm.common.plugin.views.common.velocity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface VelocityAccess
{
}
