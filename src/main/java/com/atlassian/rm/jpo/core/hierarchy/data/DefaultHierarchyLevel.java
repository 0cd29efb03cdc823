package com.atlassian.rm.jpo.core.hierarchy.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Default implementation for interface {@link HierarchyLevel}.
 *
 */
public class DefaultHierarchyLevel implements HierarchyLevel
{

   private final String title;
   private final List<String> issueTypeIds;
   private final Optional<String> iconUrl;

   public DefaultHierarchyLevel(String title, List<String> issueTypeIds, Optional<String> iconUrl)
         throws DataValidationException
   {
      Validation.notNull(title);
      Validation.notNull(issueTypeIds);
      Validation.notNull(iconUrl);
      this.title = title;
      // The list is kept as passed; the copy factories below always build a new list, so they
      // never change the source level.
      this.issueTypeIds = issueTypeIds;
      this.iconUrl = iconUrl;
   }

   @Override
   public String getTitle()
   {
      return title;
   }

   @Override
   public List<String> getIssueTypeIds()
   {
      return issueTypeIds;
   }

   @Override
   public Optional<String> getIconUrl()
   {
      return iconUrl;
   }

   @Override
   public boolean equals(Object o)
   {
      if (this == o)
      {
         return true;
      }
      if (o == null || getClass() != o.getClass())
      {
         return false;
      }

      DefaultHierarchyLevel that = (DefaultHierarchyLevel) o;

      // List comparison follows order: ids [A, B] and [B, A] make unequal levels.
      return new EqualsBuilder()
            .append(title, that.title)
            .append(issueTypeIds, that.issueTypeIds)
            .append(iconUrl, that.iconUrl)
            .isEquals();
   }

   @Override
   public int hashCode()
   {
      // Uses the same three fields as equals; change both together.
      return new HashCodeBuilder(17, 37)
            .append(title)
            .append(issueTypeIds)
            .append(iconUrl)
            .toHashCode();
   }

   /**
    * Creates a new hierarchy level with the same parameters as the passed level, but which includes the issue type id
    * as well.
    *
    * @param level level to copy and to which the new issue type id is added.
    * @param issueTypeId issue type id to add to the new level.
    * @return the new hierarchy level instance
    * @throws DataValidationException
    */
   public static HierarchyLevel createCopyAddingIssueTypeId(HierarchyLevel level, String issueTypeId)
         throws DataValidationException
   {
      // Wraps the single id so both add operations share one path.
      return createCopyAddingIssueTypeIds(level, Lists.newArrayList(issueTypeId));
   }

   /**
    * Creates a new hierarchy level with the same parameters as the passed level, but which includes the issue type ids
    * as well.
    *
    * @param level level to copy and to which the new issue type ids are added.
    * @param issueTypeIds issue type ids to add to the new level.
    * @return the new hierarchy level instance
    * @throws DataValidationException
    */
   public static HierarchyLevel createCopyAddingIssueTypeIds(HierarchyLevel level, List<String> issueTypeIds)
         throws DataValidationException
   {
      List<String> newIssueTypeIds = new ArrayList<>(level.getIssueTypeIds());
      // Appends without removing duplicates: adding A to [A] gives [A, A].
      newIssueTypeIds.addAll(issueTypeIds);
      return new DefaultHierarchyLevel(level.getTitle(), newIssueTypeIds, level.getIconUrl());
   }

   /**
    * Creates a new hierarchy level with the same parameters as the passed level except the given issue type id.
    *
    * @param level level to copy and remove issue type id.
    * @param issueTypeId issue type id to remove.
    * @return the new hierarchy level instance
    * @throws DataValidationException
    */
   public static HierarchyLevel createCopyRemovingIssueTypeId(HierarchyLevel level, String issueTypeId)
         throws DataValidationException
   {
      List<String> newIssueTypeIds = new ArrayList<>(level.getIssueTypeIds());
      // List.remove(Object) drops only the first match: removing A from [A, B, A] gives [B, A]. An
      // id that is absent gives an unchanged copy.
      newIssueTypeIds.remove(issueTypeId);
      return new DefaultHierarchyLevel(level.getTitle(), newIssueTypeIds, level.getIconUrl());
   }
}
