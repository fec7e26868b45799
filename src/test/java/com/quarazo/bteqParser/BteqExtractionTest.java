/*
 * The test runs BteqExtraction.fileExtraction on one shell script in a temporary folder. The SQL
 * inside the bteq here-document must come out in an output subfolder, with shell variables filled
 * in and comments and dot commands dropped, and the script itself must be moved into a new folder
 * of the archive.
 */
package com.quarazo.bteqParser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BteqExtractionTest {

    @Test
    void extractsStatementsWithValuesAndArchivesScript(@TempDir Path dir) throws Exception {
        Path scripts = Files.createDirectory(dir.resolve("scripts"));
        Path archive = Files.createDirectory(dir.resolve("archive"));
        // The TGT_DB set inside the if block must not count, since the output uses tgt_db; both
        // ${ENV} and ${RUN_DATE} become the environment argument dev.
        Files.writeString(scripts.resolve("load.sh"), String.join("\n",
                "SRC_DB=src_${ENV}_db",
                "TGT_DB=tgt_db",
                "if [ \"$1\" = \"prod\" ]; then",
                "TGT_DB=never_used",
                "fi",
                "bteq <<EOF",
                ".LOGON host/user,pass;",
                "-- DELETE FROM skipped.t;",
                "/* UPDATE hidden.t",
                "SET a = 1; */",
                "INSERT INTO ${TGT_DB}.t SELECT * FROM ${SRC_DB}.s;",
                "delete from ${TGT_DB}.u where d = '${RUN_DATE}';",
                ".QUIT;",
                "EOF", ""));

        BteqExtraction.fileExtraction(scripts.toString(), "dev", archive.toString());

        assertEquals("INSERT INTO tgt_db.t SELECT * FROM src_dev_db.s;\ndelete from tgt_db.u where d = 'dev';\n",
                Files.readString(scripts.resolve("output/load.sh")));
        assertFalse(Files.exists(scripts.resolve("load.sh")));
        File[] archived = archive.toFile().listFiles();
        assertEquals(1, archived.length);
        // The archive holds a single new folder, named from the scripts folder plus an underscore.
        assertTrue(archived[0].getName().startsWith("scripts_"));
        assertTrue(new File(archived[0], "load.sh").isFile());
    }
}
