/*
 * Picks the most recently modified regular file in a log folder and, from it, copies every SQL
 * file reported as unparsable into an output folder. A line containing "Not able to parse the
 * Query" arms a flag. The next line starting with "FilePath (with its quote) after trimming gives
 * the path and disarms it. The two folder paths live in static fields that the constructor sets
 * and main reads.
 */
package com.quarazo.test;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class LogFileAnalyzer {

    /**
     * Static, so every new instance overwrites the values for all instances.
     */
    public static String logFileFolder = "";
    public static String logAnalyzeFile = "";

    public LogFileAnalyzer(String logFileFolder, String logAnalyzeFile) {
        this.logFileFolder = logFileFolder;
        this.logAnalyzeFile = logAnalyzeFile;
    }

    public static void main(String args[]) {
        String folder = args[0];
        String analyzeFile = args[1];
        LogFileAnalyzer logFileAnalyzer = new LogFileAnalyzer(folder, analyzeFile);
        // Reading the static field works because the constructor just assigned it.
        File logFile = logFileAnalyzer.getLastModified(logFileFolder);
        logFileAnalyzer.analyzeLogFile(logFile);
    }

    public File getLastModified(String directoryFilePath) {
        File directory = new File(directoryFilePath);
        // Only regular files count; if the path is not a directory listFiles gives null and the
        // method returns null.
        File[] files = directory.listFiles(File::isFile);
        // Starting at Long.MIN_VALUE lets the first file win even with a lastModified of 0. The
        // strict > keeps the earlier-listed file on ties.
        long lastModifiedTime = Long.MIN_VALUE;
        File chosenFile = null;

        if (files != null) {
            for (File file : files) {
                if (file.lastModified() > lastModifiedTime) {
                    chosenFile = file;
                    lastModifiedTime = file.lastModified();
                }
            }
        }

        return chosenFile;
    }

    public void analyzeLogFile(File logFile) {
        if (logFile == null) {
            return;
        }
        // The flag stays armed across lines until a FilePath line appears, so only the first
        // FilePath after each marker is recorded.
        boolean errorFlag = false;
        Set<String> errorFiles = new HashSet<String>();
        try {
            String content = FileUtils.readFileToString(logFile, "UTF-8");
            for (String line : content.split("\n")) {
                if (line.contains("Not able to parse the Query")) {
                    errorFlag = true;
                }

                if (errorFlag) {
                    if (line.trim().startsWith("\"FilePath")) {
                        // Example: `  "FilePath": "/x/y.sql",` loses its quotes and becomes
                        // `FilePath: /x/y.sql,`. The text after the first colon then loses its
                        // commas and is trimmed to `/x/y.sql`.
                        line = line.replace("\"", "").trim();
                        String filePath = line.substring(line.indexOf(":") + 1);
                        errorFiles.add(filePath.replace("\"", "").replace(",", "").trim());
                        errorFlag = false;
                    }
                }

            }
            int i = 0;
            for (String filePath : errorFiles) {
                File srcFile = new File(filePath);
                if (srcFile.exists()) {
                    String fileName = logAnalyzeFile + File.separator + FilenameUtils.getName(filePath);
                    File destFile = new File(fileName);
                    if (destFile.exists()) {
                        // Clashing names get "__" plus a counter shared across all copies, as in
                        // a.sql__0.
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
