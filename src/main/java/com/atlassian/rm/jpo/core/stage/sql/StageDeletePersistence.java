/*
 * Gives the cascading base class the database provider and the QStage factory, so it can delete
 * STAGE rows.
 */
package com.atlassian.rm.jpo.core.stage.sql;

import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.stage.schema.QStage;
import com.atlassian.rm.jpo.core.stage.schema.QStageFactory;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Removes stage rows by id, or every stage of a deleted plan. No table depends on stage rows by
 * id: plan skills name their stage by skill id, and QueryDslStagePersistence detaches them first.
 */
@Component("com.atlassian.rm.jpo.core.stage.sql.StageDeletePersistence")
public class StageDeletePersistence extends BaseCascadingDeletePersistence<QStage>
{
    @Autowired
    public StageDeletePersistence(final DatabaseProvider databaseProvider, final QStageFactory qStageFactory)
    {
        // The dependency list is empty, which relies on no table referencing stage rows by id. If
        // one ever does, its delete persistence belongs in this list.
        super(databaseProvider, qStageFactory, Collections.emptyList());
    }
}
