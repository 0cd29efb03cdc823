/*
 * Stand-in for Jira's com.atlassian.jira.security.request.SupportedMethods (the host program): the
 * HTTP methods a web action command accepts. The host example serves the actions by GET only.
 */
package com.atlassian.jira.security.request;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface SupportedMethods
{
    RequestMethod[] value();
}
