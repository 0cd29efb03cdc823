/*
 * Holds an ordered list of hierarchy levels and checks two rules when it is built: there are at
 * least three levels, and no issue type id appears in more than one level. The list is stored and
 * returned as the same object that was passed in.
 */
package com.atlassian.rm.jpo.core.hierarchy.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.google.common.base.Joiner;
import com.google.common.collect.Sets;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Default implementation for interface {@link HierarchyConfiguration}.
 *
 */
public class DefaultHierarchyConfiguration implements HierarchyConfiguration
{

   private final List<HierarchyLevel> levels;

   public DefaultHierarchyConfiguration(List<HierarchyLevel> levels) throws DataValidationException
   {
      // The service addresses levels 0 to 2 by position, so a shorter list is rejected here.
      if (levels.size() < 3)
      {
         throw new DataValidationException("Hierarchy configuration must have at least 3 levels");
      }
      checkNoDuplicateIssueTypesBetweenLevels(levels);
      this.levels = levels;
   }

   private void checkNoDuplicateIssueTypesBetweenLevels(List<HierarchyLevel> levels)
         throws DataValidationException
   {
      // Gathers the ids of all earlier levels, so each level is checked against every level before
      // it. For example, levels [A] and [B, A] fail on the second level and report A. Because each
      // level is turned into a set first, an id repeated inside a single level is not rejected.
      Set<String> issueTypeIds = new HashSet<>();
      for (HierarchyLevel level : levels)
      {
         Set<String> levelIssueTypeIds = new HashSet<>(level.getIssueTypeIds());
         Set<String> duplicateIssueTypeIds = Sets.intersection(issueTypeIds, levelIssueTypeIds);
         if (!duplicateIssueTypeIds.isEmpty())
         {
            throw new DataValidationException(String.format("Hierarchy level %s has issue types that are already present in another level: %s", level.getTitle(), Joiner.on(", ").join(duplicateIssueTypeIds)));
         }
         issueTypeIds.addAll(levelIssueTypeIds);
      }
   }

   @Override
   public List<HierarchyLevel> getLevels()
   {
      return levels;
   }
}
