/*
 * Stores the issue link types that count as dependency links in one table and reads them back as
 * DependencyIssueLinkType values. get selects each row's link type id and outward flag, ordered by
 * the table's id column, and maps the tuples to data objects. Both set overloads share the same
 * two steps: delete every row, then batch-insert the given list. Writing is therefore a full
 * replace, never a merge. One overload opens its own connection through DatabaseProvider.run; the
 * other works on a connection the caller already holds.
 */
package com.atlassian.rm.jpo.core.dependency.sql;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.dependency.DependencyIssueLinkTypesPersistence;
import com.atlassian.rm.jpo.core.dependency.data.DependencyIssueLinkType;
import com.atlassian.rm.jpo.core.dependency.schema.QDependencyIssueLinkTypes;
import com.atlassian.rm.jpo.core.dependency.schema.QDependencyIssueLinkTypesFactory;
import com.querydsl.core.Tuple;
import com.querydsl.sql.dml.SQLDeleteClause;
import com.querydsl.sql.dml.SQLInsertClause;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Stores issue link types in database that are recognized as dependency links.
 *
 */
@Component ("com.atlassian.rm.jpo.core.dependency.sql.QueryDslDependencyIssueLinkTypesPersistence")
public class QueryDslDependencyIssueLinkTypesPersistence implements DependencyIssueLinkTypesPersistence
{

   // The same alias is used to build the query and to read the tuples back, because tuple.get
   // looks values up by the expressions of a table built with this alias.
   private static final String ALIAS = "depIssueLinkType";

   private final QDependencyIssueLinkTypesFactory qDependencyIssueLinkTypesFactory;
   private final DatabaseProvider databaseProvider;

   @Autowired
   public QueryDslDependencyIssueLinkTypesPersistence(final DatabaseProvider databaseProvider,
                                                      final QDependencyIssueLinkTypesFactory qDependencyIssueLinkTypesFactory)
   {
      this.databaseProvider = databaseProvider;
      this.qDependencyIssueLinkTypesFactory = qDependencyIssueLinkTypesFactory;
   }

   @Override
   public List<DependencyIssueLinkType> get() throws Exception {
      return databaseProvider.run(connection -> {
         QDependencyIssueLinkTypes schema = getSchema();
         List<Tuple> resultTuples = connection.query()
               .select(schema.issueLinkTypeId(), schema.isOutward())
               .from(schema)
               .orderBy(schema.id().asc())
               .fetch();
         return tuplesToDependencyIssueLinkTypes(resultTuples);
      });
   }

   @Override
   public void set(final List<DependencyIssueLinkType> dependencyIssueLinkTypes) throws Exception {
      databaseProvider.run(connection -> {
         // Delete must come before insert; in the reverse order the new rows would be removed
         // along with the old ones.
         deleteAll(connection);
         insert(dependencyIssueLinkTypes, connection);
      });
   }

   @Override
   public void set(List<DependencyIssueLinkType> dependencyIssueLinkTypes, ConnectionAdapter connection) throws Exception {
      deleteAll(connection);
      insert(dependencyIssueLinkTypes, connection);
   }

   private void deleteAll(ConnectionAdapter connection) {
      QDependencyIssueLinkTypes schema = getSchema();
      // The delete has no where condition, so it removes every row in the table.
      SQLDeleteClause deleteClause = connection.query().delete(schema);
      deleteClause.execute();
   }

   private void insert(final List<DependencyIssueLinkType> dependencyIssueLinkTypes, ConnectionAdapter connection) {
      // An empty list skips the insert entirely, so set with an empty list just clears the table.
      if (!dependencyIssueLinkTypes.isEmpty()) {
         QDependencyIssueLinkTypes schema = getSchema();
         SQLInsertClause insertClause = connection.query().insert(schema);
         for (DependencyIssueLinkType dependencyIssueLinkType : dependencyIssueLinkTypes) {
            insertClause
                  .set(schema.issueLinkTypeId(), dependencyIssueLinkType.getIssueLinkTypeId())
                  .set(schema.isOutward(), dependencyIssueLinkType.isOutward())
                  .addBatch();
         }
         // Each addBatch above queues one row; execute sends all queued rows together.
         insertClause.execute();
      }
   }

   private List<DependencyIssueLinkType> tuplesToDependencyIssueLinkTypes(List<Tuple> resultTuples) {
      // Builds the table the same way getSchema does, so these expressions match the ones used in
      // the select.
      QDependencyIssueLinkTypes schema = qDependencyIssueLinkTypesFactory.table(ALIAS);
      return resultTuples.stream()
            .map(tuple -> new DependencyIssueLinkType(
                  tuple.get(schema.issueLinkTypeId()),
                  tuple.get(schema.isOutward())
            ))
            .collect(Collectors.toList());
   }

   private QDependencyIssueLinkTypes getSchema() {
      return qDependencyIssueLinkTypesFactory.table(ALIAS);
   }
}
