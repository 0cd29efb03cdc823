package com.atlassian.rm.jpo.rest.common;

public interface ProgramAwareGsonEntity
{
    Long getProgramId();
}
