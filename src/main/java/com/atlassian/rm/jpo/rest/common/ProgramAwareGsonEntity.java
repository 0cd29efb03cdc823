package com.atlassian.rm.jpo.rest.common;

/**
 * A request body that names the program it concerns. The program permission check of a resource
 * method whose id origin is the entity reads the program id from here.
 */
public interface ProgramAwareGsonEntity
{
    Long getProgramId();
}
