package com.atlassian.rm.jpo.rest.permissions;

/**
 * Where a permission check finds the id of the plan or program: a path parameter, a query
 * parameter, or the request body.
 */
public enum IdOrigin
{
    PATH_PARAM,
    QUERY_PARAM,
    ENTITY
}
