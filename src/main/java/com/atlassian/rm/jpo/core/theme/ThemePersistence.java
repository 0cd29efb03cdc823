/*
 * Defines theme storage: lookup by filter or id, creation, update and deletion. Every call runs on
 * the connection the caller passes in, and failures surface as PersistenceException, or any
 * Exception for delete.
 */
package com.atlassian.rm.jpo.core.theme;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.theme.data.Theme;
import com.atlassian.rm.jpo.core.theme.data.ThemeFilter;

import java.util.List;
import java.util.Optional;

/**
 * Stores themes.
 */
public interface ThemePersistence
{
    /**
     * The themes of the filter's plan (all themes when it has none), limited to the theme ids among
     * the filter's item keys when it has some; ordered by id.
     */
    List<Theme> find(ConnectionAdapter connection, ThemeFilter filter) throws PersistenceException;

    /**
     * Empty when no theme has the given id.
     */
    Optional<Theme> get(ConnectionAdapter connection, long id) throws PersistenceException;

    /**
     * The title is a plain String, the color optional.
     */
    long create(ConnectionAdapter connection, String title, Optional<String> color) throws PersistenceException;

    void update(ConnectionAdapter connection, long id, String title, Optional<String> color) throws PersistenceException;

    /**
     * Deletes the theme, takes it out of every plan and removes the issue assignments to it.
     */
    boolean delete(ConnectionAdapter connection, long id) throws Exception;
}
