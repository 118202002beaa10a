/*
 * Pins DataTypeUtil's eight-digit data source codes: which predicates each code satisfies, where
 * they overlap, and the names getTypeStr returns.
 */
package com.weltedex.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DataTypeUtilTest {

    @Test
    public void classifiesCodes() {
        assertTrue(DataTypeUtil.isEs("00000200"));
        assertTrue(DataTypeUtil.isPresto("00000003"));
        assertTrue(DataTypeUtil.isHbase("00000004"));
        // 00000003 counts as both Presto and relational, while the HBase code 00000004 is not
        // relational; the Alluxio code counts as a big-file store but the Elasticsearch one does
        // not.
        assertTrue(DataTypeUtil.isRdbType("00000003"));
        assertFalse(DataTypeUtil.isRdbType("00000004"));
        assertTrue(DataTypeUtil.isAlluxio("00000100"));
        assertTrue(DataTypeUtil.isHdfs("00000101"));
        assertTrue(DataTypeUtil.isBigFileDB("00000100"));
        assertFalse(DataTypeUtil.isBigFileDB("00000200"));
        assertFalse(DataTypeUtil.isEs(""));
    }

    @Test
    public void namesKnownCodes() {
        assertEquals("MySQL", DataTypeUtil.getTypeStr("00000000"));
        assertEquals("ElasticSearch", DataTypeUtil.getTypeStr("00000200"));
    }

    /**
     * An unknown code must throw rather than return a name.
     */
    @Test(expected = RuntimeException.class)
    public void rejectsUnknownCode() {
        DataTypeUtil.getTypeStr("99999999");
    }
}
