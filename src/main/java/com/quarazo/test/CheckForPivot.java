package com.quarazo.test;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class CheckForPivot {

    static int fileCount = 0;

    public static void main(String args[]) {
        fileCount = 0;
        search(".*\\.sql", new File(args[0]));
    }

    /**
     * Recursive walk. Files whose name matches the regex are printed, numbered from 1 through
     * fileCount, when they contain UNPIVOT followed by an opening parenthesis.
     */
    public static void search(String pattern, File folder) {
        for (File f : folder.listFiles()) {

            if (f.isDirectory()) {
                search(pattern, f);
            }

            if (f.isFile()) {
                if (f.getName().matches(pattern)) {
                    try {
                        String content = FileUtils.readFileToString(f, "UTF-8");
                        // Every run of whitespace becomes one space, so " UNPIVOT (" matches.
                        content = content.replaceAll("\\s+", " ");
                        if (content.toUpperCase().contains(" UNPIVOT (")
                                || content.toUpperCase().contains(" UNPIVOT(")) {
                            System.out.println("File:" + (++fileCount) + "-->" + f.getAbsolutePath());
                        }
                    } catch (Exception e) {
                        System.err.println(e);
                    }
                }
            }
        }
    }
}
