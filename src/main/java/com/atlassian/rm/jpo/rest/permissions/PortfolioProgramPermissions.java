/*
 * Program counterpart of the plan permission annotation, with no mode; kept at runtime and allowed
 * on resource classes and methods.
 */
package com.atlassian.rm.jpo.rest.permissions;

import com.atlassian.rm.jpo.api.permissions.data.Permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The current user needs the given permission on the program whose id is taken from the given origin.
 * A method annotation replaces one on the class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface PortfolioProgramPermissions
{
    Permission value() default Permission.VIEW;

    IdOrigin origin() default IdOrigin.ENTITY;

    // Name of the parameter that holds the program id; "id" unless set.
    String originParameterName() default "id";
}
