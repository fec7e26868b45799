/*
 * Swaps System.out for a UTF-8 buffer while the job runs and restores the previous stream in
 * finally, even when the job throws, so a failing test leaves the console working.
 */
package com.quarazo.test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Runs a program's code and returns what it printed to System.out. */
public class Output {

    public interface Job {
        void run() throws Exception;
    }

    public static String of(Job job) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            job.run();
        } finally {
            System.setOut(out);
        }
        return buffer.toString("UTF-8");
    }
}
