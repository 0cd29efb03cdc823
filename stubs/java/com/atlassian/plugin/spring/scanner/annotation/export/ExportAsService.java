/*
 * Stand-in for the plugin framework's ExportAsService annotation: in Jira it publishes a component
 * to other plugins under the given interfaces. In the host example every component is already a
 * bean of the one Spring context, so the annotation only documents the export.
 */
package com.atlassian.plugin.spring.scanner.annotation.export;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ExportAsService
{
    Class<?>[] value() default {};
}
