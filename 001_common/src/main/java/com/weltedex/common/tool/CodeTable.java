/*
 * Holds code tables shared across modules; DataSourceType lists the supported data source kinds,
 * each carrying a display name that differs from its constant only for HBASE.
 */
package com.weltedex.common.tool;

/**
 * 码表
 */
public class CodeTable {

    /**
     * 数据源类型
     */
    public enum DataSourceType {
        MySQL("MySQL"),
        Oracle("Oracle"),
        SQLServer("SQLServer"),
        Presto("Presto"),
        HBASE("HBase"),
        Alluxio("Alluxio"),
        HDFS("HDFS"),
        ElasticSearch("ElasticSearch");

        private final String name;

        DataSourceType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
