package com.quarazo.test;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class CheckForPivot {

    static int icr = 0;

    public static void main(String args[]) {
        icr = 0;
        search(".*\\.sql", new File(args[0]));
    }

    /**
     * Recursive walk. Files whose name matches the regex are printed, numbered from 1 through icr,
     * when they contain UNPIVOT followed by an opening parenthesis.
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
                        // Runs of two or more whitespace characters become one space, so " UNPIVOT
                        // (" matches. A single tab or newline before UNPIVOT is kept and does not
                        // match.
                        content = content.replaceAll("\\s{2,}", " ");
                        if (content.toUpperCase().contains(" UNPIVOT (")
                                || content.toUpperCase().contains(" UNPIVOT(")) {
                            System.out.println("File:" + (++icr) + "-->" + f.getAbsolutePath());
                        }
                    } catch (Exception e) {
                        System.err.println(e);
                    }
                }
            }
        }
    }
}
