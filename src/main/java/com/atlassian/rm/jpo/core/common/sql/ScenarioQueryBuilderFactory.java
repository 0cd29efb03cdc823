/*
 * Wraps a caller's insert or update clause in a builder whose setters change that clause in place
 * and return the builder for chaining. The caller still executes the clause. The factory holds no
 * state, so each call gives a fresh builder bound to one clause.
 */
package com.atlassian.rm.jpo.core.common.sql;

import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.querydsl.core.dml.StoreClause;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.dsl.BooleanPath;

import org.springframework.stereotype.Component;

/**
 * Writes the fields of a scenario description into an insert or update of a scenario table. Each
 * value column has a "changed" flag column next to it:
 * <ul>
 * <li>a CHANGED field writes its value (null when empty) and sets the flag;</li>
 * <li>a RESET field clears the value and the flag, so the stored item's value shows again;</li>
 * <li>an UNCHANGED field writes nothing, so an update keeps what the row holds.</li>
 * </ul>
 */
@Component("com.atlassian.rm.jpo.core.common.sql.ScenarioQueryBuilderFactory")
public class ScenarioQueryBuilderFactory
{
    public ScenarioQueryBuilder builder(final StoreClause<?> storeClause)
    {
        return new ScenarioQueryBuilder(storeClause);
    }

    public static class ScenarioQueryBuilder
    {
        /**
         * Shared with the caller: every setter writes straight into this clause.
         */
        private final StoreClause<?> storeClause;

        private ScenarioQueryBuilder(final StoreClause<?> storeClause)
        {
            this.storeClause = storeClause;
        }

        /**
         * Example: a changed field holding 5 sets column=5 and flag=true; a changed empty field
         * sets column NULL and flag=true; a deleted field sets column NULL and flag=false.
         */
        public <T> ScenarioQueryBuilder setColumnValueIfChanged(final Path<T> column, final BooleanPath changedColumn,
                                                                final ScenarioField<T> field)
        {
            // Changed is checked first, so a field that reports both changed and deleted is
            // written as changed.
            if (field.isChanged())
            {
                if (field.getValue().isPresent())
                {
                    storeClause.set(column, field.getValue().get());
                }
                else
                {
                    storeClause.setNull(column);
                }
                storeClause.set(changedColumn, Boolean.TRUE);
            }
            else if (field.isDeleted())
            {
                storeClause.setNull(column);
                storeClause.set(changedColumn, Boolean.FALSE);
            }
            // A field that is neither changed nor deleted leaves both columns out of the clause,
            // including on insert.
            return this;
        }

        /**
         * For fields kept in another table: only the flag is written here.
         */
        public ScenarioQueryBuilder setIndicatorValue(final BooleanPath changedColumn, final ScenarioField<?> field)
        {
            // Same precedence as above: changed wins over deleted, and any other state writes
            // nothing.
            if (field.isChanged())
            {
                storeClause.set(changedColumn, Boolean.TRUE);
            }
            else if (field.isDeleted())
            {
                storeClause.set(changedColumn, Boolean.FALSE);
            }
            return this;
        }
    }
}
