/*
 * Round-trips a six-column MariaDB table through DataImExUtil's CSV export and import. Before each
 * test the source and target tables are dropped and recreated, and two source rows are inserted
 * covering a comma and line break inside text, binary data, a value beyond int range, a bit flag
 * and nulls. The CSV constant is both the expected export and the import input, so both directions
 * are checked against one fixed text.
 */
package com.weltedex.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Runs against MariaDB: WELTEDEX_DB_URL, WELTEDEX_DB_USER, WELTEDEX_DB_PASSWORD (set by .ci/run). */
public class DataImExUtilTest {

    private static final String SHAPE = " (id INT PRIMARY KEY, name VARCHAR(50), created DATETIME, data VARBINARY(16), big BIGINT, flag BIT(1))";
    /**
     * Expected export: a header of column names, then comma, CR and LF inside text written as
     * x0001, x0003 and x0002 so each record stays on one line, binary as uppercase hex, BIT as
     * true or false, and nulls as empty fields.
     */
    private static final String CSV = "id,name,created,data,big,flag\n"
            + "1,ax0001bx0003x0002c,2024-01-02 03:04:05,0A1B,5000000000,true\n"
            + "2,,2024-05-06 07:08:09,,,false\n";

    private Connection conn;

    /**
     * Each connection setting falls back to a local default when its environment variable is
     * unset.
     */
    private static String setting(String name, String byDefault) {
        String value = System.getenv(name);
        return value == null ? byDefault : value;
    }

    @Before
    public void createTables() throws Exception {
        conn = DriverManager.getConnection(setting("WELTEDEX_DB_URL", "jdbc:mariadb://localhost:3306/weltedex_test"),
                setting("WELTEDEX_DB_USER", "weltedex"), setting("WELTEDEX_DB_PASSWORD", "weltedex"));
        try (Statement st = conn.createStatement()) {
            st.execute("DROP TABLE IF EXISTS csv_src, csv_dst");
            st.execute("CREATE TABLE csv_src" + SHAPE);
            st.execute("CREATE TABLE csv_dst" + SHAPE);
        }
        try (PreparedStatement ps = conn.prepareStatement("INSERT INTO csv_src VALUES (?, ?, ?, ?, ?, ?)")) {
            Object[][] rows = {{1, "a,b\r\nc", Timestamp.valueOf("2024-01-02 03:04:05"), new byte[]{0x0A, 0x1B}, 5000000000L, true},
                    {2, null, Timestamp.valueOf("2024-05-06 07:08:09"), null, null, false}};
            for (Object[] row : rows) {
                for (int i = 0; i < row.length; i++) {
                    ps.setObject(i + 1, row[i]);
                }
                ps.executeUpdate();
            }
        }
    }

    @After
    public void close() throws Exception {
        conn.close();
    }

    private static Set<String> tempCsvFiles() {
        // Names of .csv files in the system temp directory; comparing this set before and after an
        // export shows whether the export left a file behind.
        return new HashSet<>(Arrays.asList(new File(System.getProperty("java.io.tmpdir")).list((dir, name) -> name.endsWith(".csv"))));
    }

    @Test
    public void exportsWholeTableAndDeletesItsTempFile() throws Exception {
        Set<String> before = tempCsvFiles();
        assertEquals(CSV, new String(DataImExUtil.exportCsvData(conn, "csv_src"), StandardCharsets.UTF_8));
        assertEquals(before, tempCsvFiles());
    }

    @Test
    public void failedExportGivesNoFile() throws Exception {
        LinkedHashMap<Integer, String> header = new LinkedHashMap<>();
        header.put(1, "id");
        header.put(2, "name");
        try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT id FROM csv_src")) {
            // The header asks for column 2 but the query returns only id, so writing fails and
            // createCSVFile must return null.
            assertNull(DataImExUtil.createCSVFile(rs, header, "csv_src"));
        }
    }

    @Test
    public void exportsChosenColumns() throws Exception {
        // Only the COLUMN_NAME key is given, and the list order, name before id, sets the CSV
        // column order; row 2's null name comes out as an empty field.
        List<Map<String, String>> columns = Arrays.asList(Collections.singletonMap("COLUMN_NAME", "name"),
                Collections.singletonMap("COLUMN_NAME", "id"));
        assertEquals("name,id\nax0001bx0003x0002c,1\n,2\n",
                new String(DataImExUtil.exportCsvData("csv_src", columns, conn), StandardCharsets.UTF_8));
    }

    @Test
    public void importsExportedRows() throws Exception {
        assertTrue(DataImExUtil.importCsvData(conn, "csv_dst", CSV.getBytes(StandardCharsets.UTF_8)));
        // <=> is MariaDB's null-safe equality, so row 2's null columns still match; a count of 2
        // means every column of both rows came back equal.
        try (Statement st = conn.createStatement();
             ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM csv_src s JOIN csv_dst d ON s.id = d.id"
                     + " AND s.name <=> d.name AND s.created <=> d.created AND s.data <=> d.data"
                     + " AND s.big <=> d.big AND s.flag <=> d.flag")) {
            rs.next();
            assertEquals(2, rs.getInt(1));
        }
    }

    @Test
    public void importFailsOnValueOfWrongType() {
        // "abc" cannot go into the INT id column, and the import must report that as false instead
        // of throwing.
        assertFalse(DataImExUtil.importCsvData(conn, "csv_dst", "id,name\nabc,x\n".getBytes(StandardCharsets.UTF_8)));
    }
}
