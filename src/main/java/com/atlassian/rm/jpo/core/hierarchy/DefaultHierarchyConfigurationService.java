/*
 * Supplies the issue type hierarchy. get uses the stored configuration, or a default of three
 * empty levels if none is stored, and in both cases moves the environment's epic issue type onto
 * the epic level. getEnrichedHierarchy starts from get and then adds every sub-task issue type to
 * the first level and every issue type not yet on any level to the second. Levels are addressed by
 * position: 0 is sub-task, 1 is story and 2 is epic. DefaultHierarchyConfiguration requires at
 * least three levels, so these indexes always exist. Each change copies the level list and swaps
 * in new level objects rather than editing the existing ones.
 */
package com.atlassian.rm.jpo.core.hierarchy;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.core.hierarchy.data.DefaultHierarchyConfiguration;
import com.atlassian.rm.jpo.core.hierarchy.data.DefaultHierarchyLevel;
import com.atlassian.rm.jpo.core.hierarchy.data.HierarchyConfiguration;
import com.atlassian.rm.jpo.core.hierarchy.data.HierarchyLevel;
import com.atlassian.rm.jpo.env.issuetypes.EnvironmentIssueTypeService;
import com.atlassian.rm.jpo.env.issuetypes.IssueType;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Default implementation for {@link HierarchyConfigurationService}.
 *
 */
@Component("com.atlassian.rm.jpo.core.hierarchy.DefaultHierarchyConfigurationService")
public class DefaultHierarchyConfigurationService implements HierarchyConfigurationService
{

   private final HierarchyConfigurationPersistence persistence;
   private final EnvironmentIssueTypeService environmentIssueTypeService;

   @Autowired
   public DefaultHierarchyConfigurationService(final HierarchyConfigurationPersistence persistence,
                                               final EnvironmentIssueTypeService environmentIssueTypeService)
   {
      this.persistence = persistence;
      this.environmentIssueTypeService = environmentIssueTypeService;
   }

   @Override
   public void set(HierarchyConfiguration hierarchyConfiguration) throws Exception
   {
      // Stored exactly as given; the epic issue type is added only when reading, never here.
      persistence.set(hierarchyConfiguration);
   }

   /**
    * If no hierarchy configuration was stored yet, a default hierarchy is used, otherwise the stored one. In both
    * cases the hierarchy is enriched with the current environments epic issue type.
    *
    * @return The current hierarchy configuration reflecting the current users environment (e.g. epic issue type)
    * @throws Exception
    */
   @Override
   public HierarchyConfiguration get() throws Exception
   {
      HierarchyConfiguration hierarchyConfiguration;

      Optional<HierarchyConfiguration> storedConfiguration = persistence.get();
      if (storedConfiguration.isPresent())
      {
         hierarchyConfiguration = storedConfiguration.get();
      }
      else
      {
         hierarchyConfiguration = getInitialHierarchyConfiguration();
      }
      // Both the stored and the default configuration go through the epic step.
      hierarchyConfiguration = createHierarchyWithEpicIssueType(hierarchyConfiguration);

      return hierarchyConfiguration;
   }

   private HierarchyConfiguration getInitialHierarchyConfiguration()
   {
      try
      {
         // These arguments are non-null and every list is empty, so no level can share an issue
         // type with another. Any DataValidationException is therefore turned into an unchecked
         // IllegalStateException instead of being declared.
         HierarchyLevel subTaskLevel = new DefaultHierarchyLevel("Sub-task", new ArrayList<>(), Optional.empty());
         HierarchyLevel storyLevel = new DefaultHierarchyLevel("Story", new ArrayList<>(), Optional.empty());
         HierarchyLevel epicLevel = new DefaultHierarchyLevel("Epic", new ArrayList<>(), Optional.empty());
         return new DefaultHierarchyConfiguration(Lists.newArrayList(subTaskLevel, storyLevel, epicLevel));
      }
      catch (DataValidationException e)
      {
         throw new IllegalStateException(e);
      }
   }

   /**
    * Adds the epic issue type of the current environment to a hierarchy configuration.
    *
    * @param hierarchyConfiguration a hierarchy
    * @return a hierarchy configuration including the epic issue type id of the current environment.
    */
   private HierarchyConfiguration createHierarchyWithEpicIssueType(HierarchyConfiguration hierarchyConfiguration)
   {
      Optional<IssueType> epicIssueType = environmentIssueTypeService.getEpicIssueType();
      // Without an epic issue type in the environment, the configuration is returned unchanged.
      if (epicIssueType.isPresent())
      {
         String epicIssueTypeId = epicIssueType.get().getId();
         // Copying the list keeps the levels.set calls below from changing the configuration that
         // was passed in.
         List<HierarchyLevel> newLevels = new ArrayList<>(hierarchyConfiguration.getLevels());
         try
         {
            // Removal must run first. For example, if epic id 10000 sits on the story level,
            // adding it to index 2 without removing it would put it on two levels, and the
            // constructor below would reject that.
            removeEpicIssueTypeFromNonEpicLevels(newLevels, epicIssueTypeId);
            addEpicIssueTypeToEpicLevel(newLevels, epicIssueTypeId);
            return new DefaultHierarchyConfiguration(newLevels);
         }
         catch (DataValidationException e)
         {
            throw new IllegalStateException(e);
         }
      }
      return hierarchyConfiguration;
   }

   private void removeEpicIssueTypeFromNonEpicLevels(List<HierarchyLevel> levels, String epicIssueTypeId)
         throws DataValidationException
   {
      for (int i = 0; i < levels.size(); i++)
      {
         // index 2 is the epic level
         if (i != 2)
         {
            HierarchyLevel level = levels.get(i);
            if (level.getIssueTypeIds().contains(epicIssueTypeId))
            {
               // List.remove(Object) drops only the first occurrence of the id from the copied
               // list.
               HierarchyLevel levelWithoutEpicIssueType = DefaultHierarchyLevel.createCopyRemovingIssueTypeId(level, epicIssueTypeId);
               levels.set(i, levelWithoutEpicIssueType);
            }
         }
      }
   }

   private void addEpicIssueTypeToEpicLevel(List<HierarchyLevel> levels, String epicIssueTypeId)
         throws DataValidationException
   {
      HierarchyLevel epicLevel = levels.get(2);
      // Skipping when the id is already present keeps it from being appended a second time.
      if (epicLevel.getIssueTypeIds().contains(epicIssueTypeId))
      {
         return;
      }
      HierarchyLevel epicLevelWithEpicIssueType = DefaultHierarchyLevel.createCopyAddingIssueTypeId(epicLevel, epicIssueTypeId);
      levels.set(2, epicLevelWithEpicIssueType);
   }

   @Override
   public HierarchyConfiguration getEnrichedHierarchy() throws Exception
   {
      List<HierarchyLevel> hierarchyLevels = new ArrayList<>(get().getLevels());
      // Sub-tasks must be added first. The story step takes every type not yet on any level, so it
      // must already see the sub-task types on index 0. Example: with types A (sub-task), B (epic)
      // and C, A goes to level 0, B is already on level 2, and only C reaches level 1.
      enrichSubTaskLevel(hierarchyLevels);
      enrichStoryLevel(hierarchyLevels);
      // The constructor checks the enriched levels again for fewer than three levels and for ids
      // shared between levels.
      return new DefaultHierarchyConfiguration(hierarchyLevels);
   }

   private void enrichSubTaskLevel(List<HierarchyLevel> hierarchyLevels) throws DataValidationException
   {
      Collection<IssueType> subTaskIssueTypes = environmentIssueTypeService.getAllSubTaskIssueTypes();
      addIssueTypesToLevel(hierarchyLevels, 0, subTaskIssueTypes);
   }

   private void enrichStoryLevel(List<HierarchyLevel> hierarchyLevels) throws DataValidationException
   {
      List<IssueType> allIssueTypes = environmentIssueTypeService.getAllIssueTypes();
      Collection<IssueType> storyIssueTypes = getStoryIssueTypes(allIssueTypes, hierarchyLevels);
      addIssueTypesToLevel(hierarchyLevels, 1, storyIssueTypes);
   }

   private void addIssueTypesToLevel(List<HierarchyLevel> levels, int levelIndex, Collection<IssueType> issueTypes)
         throws DataValidationException
   {
      List<String> issueTypeIds = getIssueTypeIds(issueTypes);
      HierarchyLevel level = levels.get(levelIndex);
      HierarchyLevel enrichedLevel = DefaultHierarchyLevel.createCopyAddingIssueTypeIds(level, issueTypeIds);
      levels.set(levelIndex, enrichedLevel);
   }

   private List<String> getIssueTypeIds(Collection<IssueType> issueTypes)
   {
      // Ids keep the collection's iteration order, and that order carries into the appended level
      // list.
      return issueTypes.stream().map(IssueType::getId).collect(Collectors.toList());
   }

   private Collection<IssueType> getStoryIssueTypes(List<IssueType> allIssueTypes,
                                                    List<HierarchyLevel> hierarchyLevels)
   {
      // Keeps only the types whose id appears on no level. Each type is checked against every
      // level's id list.
      return allIssueTypes.stream().filter(issueType -> {
         for (HierarchyLevel hierarchyLevel : hierarchyLevels)
         {
            if (hierarchyLevel.getIssueTypeIds().contains(issueType.getId()))
            {
               return false;
            }
         }
         return true;
      }).collect(Collectors.toList());
   }
}
