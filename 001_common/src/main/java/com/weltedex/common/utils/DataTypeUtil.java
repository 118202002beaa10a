/*
 * Interprets the eight-digit data source type codes. Single-code checks cover ES, Presto, HBase,
 * Alluxio and HDFS, and group checks cover relational and big-file sources. getTypeStr maps each
 * known code to its CodeTable.DataSourceType name.
 */
package com.weltedex.common.utils;

import com.weltedex.common.tool.CodeTable;

public class DataTypeUtil {
    public static boolean isEs(String type) {
        // A blank or null type yields false before the equality test.
        return StringUtils.isNotBlank(type)&& ("00000200").equals(type);
    }
    public static boolean isPresto(String type) {
        return StringUtils.isNotBlank(type)&& ("00000003").equals(type);
    }

    public static boolean isHbase(String type) {
        return StringUtils.isNotBlank(type)&& ("00000004").equals(type);
    }

    /**
     * Codes 00000000 to 00000003 count as relational, so the Presto code is accepted here too; a
     * null type throws NullPointerException, as any switch on a null String does.
     */
    public static boolean isRdbType(String type) {
        boolean flag=false;
        switch (type){
            case "00000000":
            case "00000001":
            case "00000002":
            case "00000003":
                flag=true;
                break;
            default:
                flag=false;
        }
        return flag;
    }

    /**
     * An unknown code throws a RuntimeException naming it rather than returning the empty string;
     * null throws NullPointerException.
     */
    public static String getTypeStr(String type) {
        String str="";
        switch (type){
            case "00000000":
                str= CodeTable.DataSourceType.MySQL.getName();
                break;
            case "00000001":
                str=CodeTable.DataSourceType.Oracle.getName();
                break;
            case "00000002":
                str=CodeTable.DataSourceType.SQLServer.getName();
                break;
            case "00000003":
                str=CodeTable.DataSourceType.Presto.getName();
                break;
            case "00000004":
                str=CodeTable.DataSourceType.HBASE.getName();
                break;
            case "00000100":
                str=CodeTable.DataSourceType.Alluxio.getName();
                break;
            case "00000101":
                str=CodeTable.DataSourceType.HDFS.getName();
                break;
            case "00000200":
                str=CodeTable.DataSourceType.ElasticSearch.getName();
                break;
            default:
                throw new RuntimeException("illegal type:"+type);
        }
        return str;
    }

    public static boolean isAlluxio(String type) {
        return StringUtils.isNotBlank(type)&& ("00000100").equals(type);
    }
    public static boolean isHdfs(String type) {
        return StringUtils.isNotBlank(type)&& ("00000101").equals(type);
    }

    /**
     * True for the HDFS and Alluxio codes only, the same two that isHdfs and isAlluxio test.
     */
    public static boolean isBigFileDB(String type) {
        return StringUtils.isNotBlank(type)&& (("00000101").equals(type)||("00000100").equals(type));
    }

}
