/*
 * Scans a folder tree for .sql files and prints, with a running number, each file whose MS SQL
 * parse contains both an EXEC statement and a DECLARE or SET statement at any nesting depth. The
 * two static flags are shared by the recursive walker, so they are reset before each file and read
 * after its parse. A file that fails to parse leaves both flags false and is not printed. Read and
 * parse exceptions are printed per file and the scan goes on.
 */
package com.quarazo.test;

import gudusoft.gsqlparser.EDbVendor;
import gudusoft.gsqlparser.TCustomSqlStatement;
import gudusoft.gsqlparser.TGSqlParser;
import gudusoft.gsqlparser.stmt.mssql.TMssqlDeclare;
import gudusoft.gsqlparser.stmt.mssql.TMssqlExecute;
import gudusoft.gsqlparser.stmt.mssql.TMssqlSet;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class CheckForSetVariables {

    /**
     * Counts the printed files across the whole scan, so the printed numbers run from 1.
     */
    static int fileCount = 0;

    /**
     * Set by analyzeSetAndExecStmts when an EXEC is found in the current file.
     */
    static boolean exec = false;
    static boolean setOrDeclare = false;

    public static void main(String args[]) {
        try {
            String folderpath = args[0];
            File file = new File(folderpath);
            fileCount = 0;
            search(".*\\.sql", file);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void search(String pattern, File folder) {
        for (File f : folder.listFiles()) {
            if (f.isDirectory()) {
                search(pattern, f);
            }
            if (f.isFile()) {
                if (f.getName().matches(pattern)) {
                    try {

                        String content = FileUtils.readFileToString(f, "UTF-8");
                        // Both flags are cleared so one file's findings never carry over to the
                        // next.
                        setOrDeclare = false;
                        exec = false;

                        extractExecDynQueries(content, EDbVendor.dbvmssql);
                        // A file with only EXEC, or only DECLARE/SET, is not reported.
                        if (exec && setOrDeclare) {
                            System.out.println("File:" + (++fileCount) + "-->" + f.getAbsolutePath());
                        }

                    } catch (Exception e) {
                        System.err.println(e);
                    }
                }
            }
        }
    }

    public static void extractExecDynQueries(String sql, EDbVendor dbVender) {
        TGSqlParser sqlparser;
        sqlparser = new TGSqlParser(dbVender);
        sqlparser.sqltext = sql;
        int ret = sqlparser.parse();
        // A non-zero result means parse errors; the file is skipped with the flags still false.
        if (ret != 0) {
            return;
        }

        for (int i = 0; i < sqlparser.sqlstatements.size(); i++) {
            TCustomSqlStatement customSqlStmt = sqlparser.sqlstatements.get(i);
            analyzeSetAndExecStmts(customSqlStmt);
        }
    }

    public static void analyzeSetAndExecStmts(TCustomSqlStatement customSqlStmt) {

        // A matching statement stops the descent, so its own children are not inspected; any other
        // statement is descended only when it has children.
        if (customSqlStmt instanceof TMssqlExecute) {
            exec = true;
        } else if (customSqlStmt instanceof TMssqlDeclare) {
            setOrDeclare = true;
        } else if (customSqlStmt instanceof TMssqlSet) {
            setOrDeclare = true;
        } else if (customSqlStmt.getStatements() != null && customSqlStmt.getStatements().size() > 0) {

            for (int j = 0; j < customSqlStmt.getStatements().size(); j++) {
                analyzeSetAndExecStmts(customSqlStmt.getStatements().get(j));
            }
        }
    }

}
