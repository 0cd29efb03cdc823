/*
 * Each announcement's state is a JSON object under the user property key "announcement." plus the
 * id. Both update methods read the current state first and rewrite the whole object, changing only
 * their own part. Closing therefore keeps the postpone time, and postponing keeps the closed flag.
 * Reads fall back to a blank state, neither closed nor postponed, when nothing usable is stored.
 */
package com.atlassian.rm.jpo.core.announce;

import com.atlassian.rm.common.basics.gson.GsonJsonTransformer;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.pluginuserproperties.PluginUserPropertiesService;
import com.google.gson.JsonElement;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Keeps each announcement's state as a plugin user property of the current user.
 */
@Component("com.atlassian.rm.jpo.core.announce.DefaultAnnouncementService")
public class DefaultAnnouncementService implements AnnouncementService
{
    /**
     * Prefix that keeps these keys apart from other properties; for example, id "welcome" is
     * stored under "announcement.welcome".
     */
    private static final String PROPERTY_PREFIX = "announcement.";

    private final PluginUserPropertiesService pluginUserPropertiesService;

    @Autowired
    public DefaultAnnouncementService(final PluginUserPropertiesService pluginUserPropertiesService)
    {
        this.pluginUserPropertiesService = pluginUserPropertiesService;
    }

    @Override
    public void announcementClosed(final String announcementId) throws Exception
    {
        // The id is checked before any read, because concatenating a null id would otherwise build
        // the key "announcement.null".
        AnnouncementState state = getState(Validation.notNull(announcementId));
        // The postpone time read above is carried over unchanged.
        setState(announcementId, new AnnouncementState(true, state.getLastPostponed()));
    }

    @Override
    public void announcementPostponed(final String announcementId) throws Exception
    {
        AnnouncementState state = getState(Validation.notNull(announcementId));
        // Every postpone overwrites the time with the current epoch milliseconds. The closed flag
        // is carried over, so postponing never reopens a closed announcement.
        setState(announcementId, new AnnouncementState(state.isClosed(), Optional.of(System.currentTimeMillis())));
    }

    @Override
    public Map<String, AnnouncementState> getAnnouncementStates(final Set<String> announcementIds) throws Exception
    {
        Map<String, AnnouncementState> states = new LinkedHashMap<>();
        // The ids are not null-checked here. The result follows the set's iteration order, and an
        // id with nothing stored maps to a blank state rather than being left out.
        for (String announcementId : announcementIds)
        {
            states.put(announcementId, getState(announcementId));
        }
        return states;
    }

    private AnnouncementState getState(final String announcementId) throws Exception
    {
        Optional<JsonElement> stored = pluginUserPropertiesService.get(PROPERTY_PREFIX + announcementId);
        // A missing property, or a stored value that is not a JSON object such as a string or an
        // array, counts as never acted on and does not fail the read.
        if (!stored.isPresent() || !stored.get().isJsonObject())
        {
            return new AnnouncementState(false, Optional.empty());
        }
        // The stored null lastPostponed becomes an empty Optional in toSystem.
        return GsonJsonTransformer.getGson().fromJson(stored.get(), GsonAnnouncementState.class).toSystem();
    }

    private void setState(final String announcementId, final AnnouncementState state) throws Exception
    {
        // The whole object is written, replacing whatever was stored under the key before.
        pluginUserPropertiesService.set(PROPERTY_PREFIX + announcementId,
                GsonJsonTransformer.getGson().toJsonTree(GsonAnnouncementState.from(state)));
    }
}
