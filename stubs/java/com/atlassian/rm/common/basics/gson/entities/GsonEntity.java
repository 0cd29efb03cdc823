/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): marks a class
 * as a JSON entity, (de)serialised by Gson from its @Expose fields.
 */
package com.atlassian.rm.common.basics.gson.entities;

public interface GsonEntity
{
}
