/*
 * Read interface for a stored theme; DefaultTheme implements it as an immutable value.
 */
package com.atlassian.rm.jpo.core.theme.data;

import java.util.Optional;

/**
 * A theme: a named (and coloured) goal that issues of plans can be assigned to. Plans take themes
 * through plan themes.
 */
public interface Theme
{
    long getId();

    String getTitle();

    /**
     * Empty when no color is set.
     */
    Optional<String> getColor();
}
