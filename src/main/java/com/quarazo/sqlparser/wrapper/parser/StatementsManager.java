/*
 * Parses SQL scripts with the Teradata grammar and gathers distinct statement texts into three
 * string sets: statementsList for whole DDL/DML statements, CTEList for WITH-clause entries, and
 * subselectquerywithStar for select texts. prepareStatements recreates all three sets and walks
 * the top-level statements through analyzeCustomSqlStmt. getSelectQuerys recreates only the select
 * set and walks the selects under create table, create view and insert, splitting set operators
 * and entering from-clause subqueries. analyzeCustomStatement is a separate walker that dispatches
 * on statement type. It needs the sets created first, and many types, such as insert, update,
 * delete and merge, match an empty branch and add nothing. Being HashSets, the sets drop duplicate
 * texts and keep no order.
 */
package com.quarazo.sqlparser.wrapper.parser;

import gudusoft.gsqlparser.EDbVendor;
import gudusoft.gsqlparser.ESetOperatorType;
import gudusoft.gsqlparser.TCustomSqlStatement;
import gudusoft.gsqlparser.TGSqlParser;
import gudusoft.gsqlparser.nodes.TCTE;
import gudusoft.gsqlparser.nodes.TTable;
import gudusoft.gsqlparser.nodes.TTableList;
import gudusoft.gsqlparser.stmt.TAlterTableStatement;
import gudusoft.gsqlparser.stmt.TCreateIndexSqlStatement;
import gudusoft.gsqlparser.stmt.TCreateTableSqlStatement;
import gudusoft.gsqlparser.stmt.TCreateViewSqlStatement;
import gudusoft.gsqlparser.stmt.TDeleteSqlStatement;
import gudusoft.gsqlparser.stmt.TDropTableSqlStatement;
import gudusoft.gsqlparser.stmt.TInsertSqlStatement;
import gudusoft.gsqlparser.stmt.TMergeSqlStatement;
import gudusoft.gsqlparser.stmt.TSelectSqlStatement;
import gudusoft.gsqlparser.stmt.TUpdateSqlStatement;
import gudusoft.gsqlparser.stmt.mssql.TMssqlBlock;
import gudusoft.gsqlparser.stmt.mssql.TMssqlCreateProcedure;
import gudusoft.gsqlparser.stmt.mssql.TMssqlIfElse;
import gudusoft.gsqlparser.stmt.oracle.TPlsqlCreateFunction;
import gudusoft.gsqlparser.stmt.oracle.TPlsqlCreateType_Placeholder;
import gudusoft.gsqlparser.stmt.teradata.TTeradataBTEQCmd;
import gudusoft.gsqlparser.stmt.teradata.TTeradataLock;

import java.util.HashSet;
import java.util.Set;

public class StatementsManager {

    // List for storing all the common queries
    Set<String> statementsList = null;
    // List for store all query which has select *
    Set<String> subselectquerywithStar = null;

    /**
     * The CTEs of every select of the script, made new by prepareStatements.
     */
    Set<String> CTEList;

    /**
     * TO analyze custom sql statement we need statement so we pass sql
     * statment.
     *
     * @param customsqlstatement
     */
    public void analyzeCustomStatement(TCustomSqlStatement customsqlstatement) {

        //Add into common list, if it is select statement using the custom Statement and also find * in query we add
        if (customsqlstatement instanceof TSelectSqlStatement) {
            // The test is on the text only, so a * anywhere in the statement, such as a
            // multiplication, also qualifies.
            if (customsqlstatement.toString().contains("*")) {
                // subselectquerywithStar must already exist; prepareStatements or getSelectQuerys
                // creates it.
                subselectquerywithStar.add(customsqlstatement.toString());
            }

            // Each child is cast to TSelectSqlStatement, so this branch assumes a select's nested
            // statements are all selects.
            for (int i = 0; i < customsqlstatement.getStatements().size(); i++) {

                // nested statements are analyzed recursively
                TSelectSqlStatement statement = (TSelectSqlStatement) customsqlstatement.getStatements().get(i);
                analyzeCustomStatement(statement);
            }
        } else if (customsqlstatement instanceof TInsertSqlStatement) {

        } else if (customsqlstatement instanceof TCreateTableSqlStatement) {
            // For CREATE TABLE t AS SELECT * FROM s, the whole create text lands here and the
            // inner select, which contains *, goes to the star set through the loop below.
            statementsList.add(customsqlstatement.toString());

            for (int i = 0; i < customsqlstatement.getStatements().size(); i++) {

                //Here For Iterating the statements
                TSelectSqlStatement statement = (TSelectSqlStatement) customsqlstatement.getStatements().get(i);
                analyzeCustomStatement(statement);
            }

        } else if (customsqlstatement instanceof TCreateViewSqlStatement) {
            // Views are recorded, but unlike create table their inner select is not walked here.
            statementsList.add(customsqlstatement.toString());
        } else if (customsqlstatement instanceof TAlterTableStatement) {

        } else if (customsqlstatement instanceof TCreateIndexSqlStatement) {
        } else if (customsqlstatement instanceof TMssqlIfElse) {

        } else if (customsqlstatement instanceof TUpdateSqlStatement) {

        } else if (customsqlstatement instanceof TDeleteSqlStatement) {

        } else if (customsqlstatement instanceof TDropTableSqlStatement) {

        } else if (customsqlstatement instanceof TAlterTableStatement) {

        } else if (customsqlstatement instanceof TMergeSqlStatement) {

        } else if (customsqlstatement instanceof TTeradataLock) {

        } else if (customsqlstatement instanceof TMssqlBlock) {

            // Blocks are walked through their body statements rather than getStatements.
            TMssqlBlock block = (TMssqlBlock) customsqlstatement;

            for (int i = 0; i < block.getBodyStatements().size(); i++) {
                analyzeCustomStatement(block.getBodyStatements().get(i));
            }

        } else if (customsqlstatement instanceof TPlsqlCreateType_Placeholder) {

        } else if (customsqlstatement instanceof TPlsqlCreateFunction) {

            // Functions, BTEQ commands and procedures recurse without a cast, so any statement
            // type inside them is dispatched again.
            for (int i = 0; i < customsqlstatement.getStatements().size(); i++) {
                analyzeCustomStatement(customsqlstatement.getStatements().get(i));
            }

        } else if (customsqlstatement instanceof TTeradataBTEQCmd) {

            for (int i = 0; i < customsqlstatement.getStatements().size(); i++) {
                analyzeCustomStatement(customsqlstatement.getStatements().get(i));
            }

        } else if (customsqlstatement instanceof TMssqlCreateProcedure) {

            for (int i = 0; i < customsqlstatement.getStatements().size(); i++) {
                analyzeCustomStatement(customsqlstatement.getStatements().get(i));
            }

        }
    }


    /**
     * To Prepare List of statemtns which we are analyizng that
     *
     * @param sqlQuery
     */
    public void prepareStatements(String sqlQuery) {
        // Fresh sets are made per call, before parsing, so they never mix results across scripts,
        // and a script that does not parse leaves them empty. Only the Teradata grammar is tried.
        statementsList = new HashSet<String>();
        subselectquerywithStar = new HashSet<String>();
        CTEList = new HashSet<String>();
        TGSqlParser sqlparser = isQueryParsable(sqlQuery, EDbVendor.dbvteradata);

        if (sqlparser == null) {
            return;
        }

        // Top-level statements go through analyzeCustomSqlStmt, which never touches
        // subselectquerywithStar, so after this method that set stays empty.
        for (int i = 0; i < sqlparser.sqlstatements.size(); i++) {
            analyzeCustomSqlStmt(sqlparser.sqlstatements.get(i));
        }
    }

    /**
     * To get the distinct List of statements which we are processing that
     *
     * @return Statement List
     */
    Set<String> getStatementsList() {
        // Returns the field's current set, which is null before the first prepareStatements; a
        // later call assigns a new set, so a reference taken earlier keeps the old contents.
        return statementsList;
    }

    /**
     * getSelectQuerys also replaces this field, so the result depends on which entry point ran
     * last.
     */
    Set<String> getStarSubqueryList() {
        return subselectquerywithStar;
    }

    /**
     * To remove other statements from root statement and get specific ones
     *
     * @param customSqlStmt
     */
    private void analyzeCustomSqlStmt(TCustomSqlStatement customSqlStmt) {
        // Create table, create view, insert and update are stored as whole texts and not
        // descended. Other statements count only as containers: if getStatements is non-null and
        // non-empty they are walked, otherwise, as with a delete that has no children, they add
        // nothing.
        if (customSqlStmt instanceof TCreateTableSqlStatement) {
            statementsList.add(customSqlStmt.toString());
        } else if (customSqlStmt instanceof TSelectSqlStatement) {
            // A select adds only its CTE texts; the select's own text is not stored.
            prepareCTEStmts((TSelectSqlStatement) customSqlStmt);
        } else if (customSqlStmt instanceof TCreateViewSqlStatement) {
            statementsList.add(customSqlStmt.toString());
        } else if (customSqlStmt instanceof TInsertSqlStatement) {
            statementsList.add(customSqlStmt.toString());
        } else if (customSqlStmt instanceof TUpdateSqlStatement) {
            statementsList.add(customSqlStmt.toString());
        } else if (customSqlStmt.getStatements() != null && customSqlStmt.getStatements().size() > 0) {

            for (int i = 0; i < customSqlStmt.getStatements().size(); i++) {
                analyzeCustomSqlStmt(customSqlStmt.getStatements().get(i));
            }

        }
    }

    /**
     * A select with a set operator is split, so for A UNION B the texts of A and B are stored but
     * not the union. A plain select first enters each from-clause subquery, then stores its own
     * text. For SELECT * FROM (SELECT a FROM t) x, both the inner and the outer text are stored.
     */
    private void analyzeSelectStmt(TSelectSqlStatement select) {
        if (select.getSetOperatorType() != ESetOperatorType.none) {
            analyzeSelectStmt(select.getLeftStmt());
            analyzeSelectStmt(select.getRightStmt());
        } else {
            TTableList tables = select.getTables();

            for (int j = 0; j < tables.size(); j++) {
                TTable table = tables.getTable(j);
                // Only table entries that carry a subquery are descended; plain tables add
                // nothing.
                TSelectSqlStatement subQueryStmt = table.getSubquery();
                if (subQueryStmt != null) {
                    analyzeSelectStmt(subQueryStmt);
                }
            }

            // every plain select (no set operator) is collected
            subselectquerywithStar.add(select.toString());
        }

    }

    /**
     * Resets only subselectquerywithStar, leaving statementsList and CTEList as they were, and
     * returns that same field object. On a parse failure the field is already reset to an empty
     * set, and a separate empty set is returned.
     */
    public Set<String> getSelectQuerys(String sql) {
        subselectquerywithStar = new HashSet<String>();
        TGSqlParser sqlparser = isQueryParsable(sql, EDbVendor.dbvteradata);
        if (sqlparser == null) {
            return new HashSet<String>();
        }

        for (int i = 0; i < sqlparser.sqlstatements.size(); i++) {
            TCustomSqlStatement customSqlStmt = sqlparser.sqlstatements.get(i);

            // only create table, create view and insert statements are inspected for their selects
            if (customSqlStmt instanceof TCreateTableSqlStatement
                    || customSqlStmt instanceof TCreateViewSqlStatement
                    || customSqlStmt instanceof TInsertSqlStatement) {

                // Each child is cast to TSelectSqlStatement, for example the query of an INSERT
                // ... SELECT.
                for (int j = 0; j < customSqlStmt.getStatements().size(); j++) {
                    analyzeSelectStmt((TSelectSqlStatement) customSqlStmt.getStatements().get(j));
                }
            }
        }

        return subselectquerywithStar;
    }

    /**
     * Tries every EDbVendor in enum order with a fresh parser and keeps the first whose parse()
     * returns 0; returns null if none succeeds.
     */
    private TGSqlParser isQueryParsable(String sqltext) {
        TGSqlParser sqlparser = null;

        for (EDbVendor dbVendor : EDbVendor.values()) {
            sqlparser = new TGSqlParser(dbVendor);
            sqlparser.sqltext = sqltext;
            if (sqlparser.parse() == 0) {
                break;
            }
            // Cleared after each failed try, so a parser that ended with errors is never returned.
            sqlparser = null;
        }

        return sqlparser;
    }

    /**
     * Single-grammar variant: the parser is returned only when parse() reports 0 errors, else
     * null, which both callers check.
     */
    private TGSqlParser isQueryParsable(String sqltext, EDbVendor dbVendor) {
        TGSqlParser sqlparser = new TGSqlParser(dbVendor);
        sqlparser.sqltext = sqltext;
        if (sqlparser.parse() == 0) {
            return sqlparser;
        }

        return null;
    }

    /**
     * Null until prepareStatements has run.
     */
    public Set<String> getCTEList() {
        // Returns the field's current set; getSelectQuerys does not reset it.
        return CTEList;
    }

    /**
     * Adds the toString of each TCTE in the cteNames map of this select only; selects nested
     * deeper are not visited. A select without a CTE list is skipped.
     */
    private void prepareCTEStmts(TSelectSqlStatement selectStmt) {
        if (selectStmt.getCteList() != null) {
            for (TCTE cte : selectStmt.getCteList().cteNames.values()) {
                CTEList.add(cte.toString());
            }
        }
    }

}
