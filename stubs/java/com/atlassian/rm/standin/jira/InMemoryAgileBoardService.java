/*
 * Stand-in for Jira (the host application): the boards of its agile part.
 */
package com.atlassian.rm.standin.jira;

import com.atlassian.rm.jpo.env.boards.AgileBoard;
import com.atlassian.rm.jpo.env.boards.EnvironmentAgileBoardService;

import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.jira.InMemoryAgileBoardService")
public class InMemoryAgileBoardService implements EnvironmentAgileBoardService
{
    private final InMemoryJira jira;

    @Autowired
    public InMemoryAgileBoardService(final InMemoryJira jira)
    {
        this.jira = jira;
    }

    @Override
    public List<AgileBoard> getAgileBoards(@Nullable final String query)
    {
        final String needle = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        return jira.locked(d -> d.boards.stream()
            .filter(board -> board.name.toLowerCase(Locale.ROOT).contains(needle))
            .map(InMemoryAgileBoardService::toBoard)
            .sorted(Comparator.comparing(AgileBoard::getName, String.CASE_INSENSITIVE_ORDER)
                .thenComparing(AgileBoard::getId))
            .collect(Collectors.toList()));
    }

    @Override
    public Optional<AgileBoard> getAgileBoard(final long boardId)
    {
        return jira.locked(d -> Optional.ofNullable(d.board(boardId)).map(InMemoryAgileBoardService::toBoard));
    }

    static AgileBoard toBoard(final JiraData.Board board)
    {
        return new AgileBoard(board.id, board.name, AgileBoard.Type.valueOf(board.type.toUpperCase(Locale.ROOT)),
            board.usingStoryPoints, Optional.ofNullable(board.filterId), new LinkedHashSet<>(board.projectIds));
    }
}
