/*
 * Stand-in for SAL's WebSudoRequired annotation: in Jira it asks an administrator to confirm the
 * password again before the resource runs. The host example has no sign-in, so it only marks the
 * resource.
 */
package com.atlassian.sal.api.websudo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface WebSudoRequired
{
}
