/*
 * Each test writes files under a JUnit temporary folder, runs a tool's main or its methods, and
 * checks either the printed lines, caught with Output.of, or the copied files. The listers print
 * one -->path line per matching file, so the tests count lines to rule out extra matches.
 */
package com.quarazo.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The finders that list SQL files and the copiers of the files a list or a log names. */
class SqlFileToolsTest {

    /**
     * JUnit injects a new folder before each test, so the files of different tests never collide.
     */
    @TempDir
    Path dir;

    /**
     * Creates any missing parent folders, writes the text and returns the path, which the
     * assertions later look for in the output.
     */
    private Path write(String name, String content) throws Exception {
        Path file = dir.resolve(name);
        Files.createDirectories(file.getParent());
        return Files.writeString(file, content);
    }

    @Test
    void checkForPivotListsSqlFilesUsingUnpivot() throws Exception {
        // UNPIVOT must be found after a newline and, in lower case, after tabs in a subfolder. The
        // PIVOT-only file and the .txt file must not be listed.
        Path newline = write("sql/a.sql", "SELECT * FROM sales\nUNPIVOT (qty FOR m IN (jan, feb)) u;");
        Path nested = write("sql/sub/b.sql", "select * from sales\t\tunpivot(qty for m in (jan)) u;");
        write("sql/c.sql", "SELECT * FROM sales PIVOT (SUM(qty) FOR m IN (jan)) p;");
        write("sql/d.txt", "SELECT * FROM sales UNPIVOT (qty FOR m IN (jan)) u;");

        String out = Output.of(() -> CheckForPivot.main(new String[] {dir.resolve("sql").toString()}));

        assertTrue(out.contains("-->" + newline + "\n") && out.contains("-->" + nested + "\n"), out);
        // Exactly two lines rules out a match for the PIVOT file or the .txt file.
        assertEquals(2, out.split("\n").length, out);
    }

    @Test
    void checkForSetVariablesListsTsqlFilesWithDynamicSql() throws Exception {
        // A plain script and a procedure body both count when they SET a variable and EXEC. A file
        // with SET but no EXEC, or EXEC but no SET, must not be listed.
        Path script = write("sql/dyn.sql", "DECLARE @sql NVARCHAR(200);\nSET @sql = N'SELECT 1';\nEXEC sp_executesql @sql;");
        Path procedure = write("sql/sub/proc.sql",
                "CREATE PROCEDURE p AS BEGIN DECLARE @sql NVARCHAR(200); SET @sql = N'SELECT [a] FROM t'; EXEC sp_executesql @sql; END");
        write("sql/noexec.sql", "DECLARE @x INT;\nSET @x = 1;\nSELECT @x;");
        write("sql/noset.sql", "EXEC sp_who;");

        String out = Output.of(() -> CheckForSetVariables.main(new String[] {dir.resolve("sql").toString()}));

        assertTrue(out.contains("-->" + script + "\n") && out.contains("-->" + procedure + "\n"), out);
        assertEquals(2, out.split("\n").length, out);
    }

    @Test
    void getDynamicQueryFilesCopiesListedFilesIntoTheFolder() throws Exception {
        Path first = write("one/a.sql", "SELECT 1;");
        Path second = write("two/a.sql", "SELECT 2;");
        // The report lines end in CRLF and give the path after -->. The third names a missing
        // file, which must be skipped without failing the run.
        Path report = write("report.txt", "File:1-->" + first + "\r\nFile:2-->" + second + "\r\nFile:3-->" + dir.resolve("none.sql") + "\r\n");
        Path dest = Files.createDirectory(dir.resolve("dest"));

        String out = Output.of(() -> GetDynamicQueryFiles.main(new String[] {report.toString(), dest.toString()}));

        // Both files are named a.sql, so one copy keeps the name and the other gets the __0
        // suffix; the Set check leaves open which is which.
        assertEquals(Set.of("SELECT 1;", "SELECT 2;"),
                Set.of(Files.readString(dest.resolve("a.sql")), Files.readString(dest.resolve("a.sql__0"))));
        assertEquals(2, dest.toFile().list().length);
        // Only one dashed line is printed, not one per copied file.
        assertEquals("-------------\n", out);
    }

    @Test
    void logFileAnalyzerCopiesFilesThatTheNewestLogCouldNotParse() throws Exception {
        Path failed = write("sql/failed.sql", "SELEC 1;");
        Path other = write("sql/other.sql", "SELECT 1;");
        Path old = write("logs/old.log", "Not able to parse the Query\n\"FilePath\": \"" + other + "\",\n");
        // old.log is made a minute older so that new.log is the newest by modification time.
        old.toFile().setLastModified(System.currentTimeMillis() - 60_000);
        // Only the FilePath after the parse error counts, even indented. other.sql, named in
        // new.log without an error and after one in old.log, must not be copied.
        Path newest = write("logs/new.log", "INFO start\n\"FilePath\": \"" + other + "\",\n"
                + "ERROR Not able to parse the Query\n  \"FilePath\": \"" + failed + "\",\n");
        Path dest = Files.createDirectory(dir.resolve("dest"));

        LogFileAnalyzer analyzer = new LogFileAnalyzer(dir.resolve("logs").toString(), dest.toString());
        assertEquals(newest.toFile(), analyzer.getLastModified(dir.resolve("logs").toString()));
        // A folder that does not exist gives null, not an exception.
        assertNull(analyzer.getLastModified(dir.resolve("missing").toString()));

        // main takes the log folder and the destination, in the same order as the constructor.
        LogFileAnalyzer.main(new String[] {dir.resolve("logs").toString(), dest.toString()});

        assertEquals(Set.of("failed.sql"), Set.of(dest.toFile().list()));
    }
}
