/*
 * Runs JoyWindowMain in a child JVM on this test's classpath with the unknown start type "9". It
 * expects exit status 1 and output that names the bad type and lists type 2.
 */
package com.prilezo.joywindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import org.junit.Test;

public class JoyWindowMainTest {

    @Test
    public void anUnknownStartTypeIsRefused() throws Exception {
        Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), JoyWindowMain.class.getName(), "9")
                .redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);

        assertEquals(1, process.waitFor());
        assertTrue(output, output.contains("[9]") && output.contains("2: "));
    }
}
