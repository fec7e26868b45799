/*
 * Reads a text file, takes the path after the first "-->" on each line that contains it, and
 * copies each distinct existing file into the destination folder. Paths that do not exist only
 * print a separator line. Exceptions are printed and end the copying.
 */
package com.quarazo.test;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class GetDynamicQueryFiles {

    public static void main(String args[]) {
        String filePath = args[0];
        String destinationFolderPath = args[1];
        getFiles(new File(filePath), destinationFolderPath);
    }

    public static void getFiles(File file, String destinationFolderPath) {
        if (file == null) {
            return;
        }

        // The HashSet drops repeated paths, so copy order does not follow the line order.
        Set<String> filesPath = new HashSet<String>();
        try {
            String content = FileUtils.readFileToString(file, "UTF-8");
            for (String line : content.split("\n")) {
                if (line.trim().contains("-->")) {
                    // For the line "File:3-->/data/a.sql" this yields "/data/a.sql" once trimmed.
                    line = line.substring(line.indexOf("-->") + 3);
                    line = line.trim();
                    filesPath.add(line);

                }
            }

            int i = 0;
            for (String filePath : filesPath) {
                File srcFile = new File(filePath);
                if (srcFile.exists()) {
                    String fileName = destinationFolderPath + File.separator + FilenameUtils.getName(filePath);
                    File destFile = new File(fileName);
                    if (destFile.exists()) {
                        // On a name clash the copy gets "__" plus a counter shared across all
                        // files, e.g. a.sql becomes a.sql__0, then the next clash of any name uses
                        // __1.
                        fileName = fileName + "__" + (i++);
                    }
                    FileUtils.copyFile(srcFile, new File(fileName));
                } else {
                    System.out.println("-------------");
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
