/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): supplies the
 * JSON data a page reads when it loads.
 */
package com.atlassian.rm.common.plugin.views.common.data.common;

public interface GsonDataProvider<T>
{
    T getData() throws Exception;
}
