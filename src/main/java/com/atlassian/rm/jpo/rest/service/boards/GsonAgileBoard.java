/*
 * Flattens an AgileBoard into four JSON fields for the client: its id, its name, its type as a
 * string, and whether the board uses story points.
 */
package com.atlassian.rm.jpo.rest.service.boards;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.env.boards.AgileBoard;
import com.google.gson.annotations.Expose;

public class GsonAgileBoard implements GsonEntity
{
    @Expose
    private Long id;

    @Expose
    private String name;

    @Expose
    private String type;

    @Expose
    private Boolean usingStoryPoints;

    @Deprecated // for Gson
    private GsonAgileBoard()
    {
    }

    public GsonAgileBoard(final AgileBoard board)
    {
        this.id = board.getId();
        this.name = board.getName();
        // The type is sent as the String from name(), not as a nested object.
        this.type = board.getType().name();
        this.usingStoryPoints = board.isUsingStoryPoints();
    }
}
