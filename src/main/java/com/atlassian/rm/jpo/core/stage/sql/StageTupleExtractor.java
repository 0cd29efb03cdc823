/*
 * Turns Querydsl tuples read from the stage table into Stage objects, one per tuple and in the
 * tuple order.
 */
package com.atlassian.rm.jpo.core.stage.sql;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.core.stage.data.DefaultStage;
import com.atlassian.rm.jpo.core.stage.data.DefaultStageDescription;
import com.atlassian.rm.jpo.core.stage.data.Stage;
import com.atlassian.rm.jpo.core.stage.schema.QStage;
import com.querydsl.core.Tuple;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.stereotype.Component;

/**
 * Extracts the tuples to stage instances
 */
@Component("com.atlassian.rm.jpo.core.stage.sql.StageTupleExtractor")
public class StageTupleExtractor
{
	public List<Stage> extract(final QStage table, final List<Tuple> tuples) throws DataValidationException
	{
		List<Stage> stages = new ArrayList<>();
		for (Tuple tuple : tuples)
		{
			stages.add(extract(table, tuple));
		}
		return stages;
	}

	public Stage extract(final QStage table, final Tuple tuple) throws DataValidationException
	{
		// Weight and color are nullable columns and become Optional values, while id, plan and
		// skill id are passed on exactly as read from the tuple.
		return new DefaultStage(tuple.get(table.id()),
			tuple.get(table.plan()),
			tuple.get(table.skillId()),
			new DefaultStageDescription(Optional.ofNullable(tuple.get(table.weight())),
				Optional.ofNullable(tuple.get(table.color()))));
	}

}
