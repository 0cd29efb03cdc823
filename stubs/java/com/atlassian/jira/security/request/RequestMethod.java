/*
 * Stand-in for Jira's com.atlassian.jira.security.request.RequestMethod (the host program): the
 * HTTP methods a web action may name.
 */
package com.atlassian.jira.security.request;

public enum RequestMethod
{
    GET,
    POST,
    PUT,
    DELETE,
    HEAD,
    OPTIONS
}
