/*
 * Captures standard output while ExportExcel.main runs and checks it prints exactly the expected
 * sample with no newline; stdout is restored in finally even if main throws.
 */
package com.weltedex.common.tool.excel;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ExportExcelTest {

    @Test
    public void mainPrintsDecodedSample() {
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            ExportExcel.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        assertEquals("13092919851112613X", printed.toString());
    }
}
