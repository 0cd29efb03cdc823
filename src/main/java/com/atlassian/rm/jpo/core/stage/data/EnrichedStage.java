/*
 * Pairs a stored stage with a display title, which StageEnricher takes from the stage's skill.
 * Both values pass through Validation.notNull when the object is built and cannot change
 * afterwards.
 */
package com.atlassian.rm.jpo.core.stage.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

public class EnrichedStage
{
    private final Stage stage;
    private final String title;

    public EnrichedStage(final Stage stage, final String title) throws DataValidationException
    {
        this.stage = Validation.notNull(stage);
        this.title = Validation.notNull(title);
    }

    public Stage getStage()
    {
        return stage;
    }

    public String getTitle()
    {
        return title;
    }
}
