/*
 * The tests check StatementsManager on Teradata scripts. prepareStatements fills the statement and
 * CTE sets, getSelectQuerys lists the selects nested in one statement, and analyzeCustomStatement
 * records the selects that use a star. Expected values are statement text as the parser prints it,
 * so the tests also depend on that formatting.
 */
package com.quarazo.sqlparser.wrapper.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import gudusoft.gsqlparser.EDbVendor;
import gudusoft.gsqlparser.TCustomSqlStatement;
import gudusoft.gsqlparser.TGSqlParser;

import java.util.Set;

import org.junit.jupiter.api.Test;

class StatementsManagerTest {

    /**
     * JUnit creates a new test instance for each test method, so one test's sets never carry over
     * into another.
     */
    private final StatementsManager manager = new StatementsManager();

    @Test
    void collectsStatementsAndCtesOfAScript() {
        manager.prepareStatements("CREATE TABLE t1 AS (SELECT a FROM s) WITH DATA;\n"
                + "CREATE VIEW v1 AS SELECT a FROM s;\n"
                + "INSERT INTO t2 SELECT a FROM s;\n"
                + "UPDATE t3 SET a = 1;\n"
                + "WITH c AS (SELECT a FROM s) SELECT a FROM c;\n"
                + "DELETE FROM t4;");

        // Only CREATE TABLE, CREATE VIEW, INSERT and UPDATE are kept, while the WITH select and
        // the DELETE are not. The CREATE TABLE text has no WITH DATA.
        assertEquals(Set.of("CREATE TABLE t1 AS (SELECT a FROM s)", "CREATE VIEW v1 AS SELECT a FROM s",
                "INSERT INTO t2 SELECT a FROM s", "UPDATE t3 SET a = 1"), manager.getStatementsList());
        // A CTE is listed as name AS (query), without the WITH keyword.
        assertEquals(Set.of("c AS (SELECT a FROM s)"), manager.getCTEList());
    }

    @Test
    void keepsTheCtesOfEverySelectOfTheScript() {
        manager.prepareStatements("WITH a AS (SELECT 1 AS x) SELECT * FROM a; WITH b AS (SELECT 2 AS y) SELECT * FROM b;");
        assertEquals(Set.of("a AS (SELECT 1 AS x)", "b AS (SELECT 2 AS y)"), manager.getCTEList());

        // A second call replaces the CTE set instead of adding to it, so b from the first script
        // is gone.
        manager.prepareStatements("WITH a AS (SELECT 1 AS x) SELECT * FROM a; SELECT 2;");
        assertEquals(Set.of("a AS (SELECT 1 AS x)"), manager.getCTEList());
    }

    @Test
    void scriptThatDoesNotParseLeavesEmptySets() {
        manager.prepareStatements("INSERT INTO t2 SELECT a FROM s;");
        // A script that fails to parse empties the sets that the previous call filled instead of
        // keeping them.
        manager.prepareStatements("LOCKING ROW FOR ACCESS SELECT a FROM s;");

        assertEquals(Set.of(), manager.getStatementsList());
        assertEquals(Set.of(), manager.getCTEList());
    }

    @Test
    void listsTheSelectsOfSetOperationsAndFromSubqueries() {
        // Both branches of the UNION are listed, and the FROM subquery is listed on its own as
        // well as inside its select. The whole UNION select is not listed.
        assertEquals(Set.of("SELECT a FROM s", "SELECT c FROM u", "SELECT b FROM (SELECT c FROM u) q"),
                manager.getSelectQuerys("INSERT INTO t SELECT a FROM s UNION SELECT b FROM (SELECT c FROM u) q;"));
        assertEquals(Set.of("SELECT b FROM c", "SELECT a FROM (SELECT b FROM c) q"),
                manager.getSelectQuerys("CREATE TABLE t AS (SELECT a FROM (SELECT b FROM c) q) WITH DATA;"));
        // A statement that holds no select gives an empty set.
        assertEquals(Set.of(), manager.getSelectQuerys("EXEC (@sql);"));
    }

    @Test
    void recordsTheSelectsThatUseAStar() {
        String script = "CREATE TABLE t AS (SELECT * FROM (SELECT a FROM s) q) WITH DATA; SELECT b FROM u; SELECT * FROM v;";
        manager.prepareStatements(script);
        TGSqlParser parser = new TGSqlParser(EDbVendor.dbvteradata);
        parser.sqltext = script;
        parser.parse();
        // The star select sits inside CREATE TABLE, so analyzeCustomStatement must reach nested
        // selects from each top-level statement.
        for (TCustomSqlStatement statement : parser.sqlstatements) {
            manager.analyzeCustomStatement(statement);
        }

        // SELECT b FROM u has no star and the inner SELECT a is not listed; a star select is kept
        // whole, with its subquery.
        assertEquals(Set.of("SELECT * FROM (SELECT a FROM s) q", "SELECT * FROM v"), manager.getStarSubqueryList());
    }
}
