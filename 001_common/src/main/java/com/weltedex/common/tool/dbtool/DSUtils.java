/*
 * Thin JDBC helpers: one reads a table's columns from driver metadata, the other runs a
 * parameterised insert. Both work on a connection the caller owns and neither closes it.
 */
package com.weltedex.common.tool.dbtool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据源工具类
 */
public class DSUtils {

    /**
     * 查询当前库中表的字段，按字段顺序，每个字段含COLUMN_NAME和TYPE_NAME
     */
    public static List<Map<String, String>> findTableColumnList(Connection conn, String tableName) {
        List<Map<String, String>> columnList = new ArrayList<>();
        // Columns are looked up in the connection's current catalog with any schema and any column
        // name; JDBC orders the metadata rows by ordinal position within a table, so the list
        // follows the table's column order.
        try (ResultSet rs = conn.getMetaData().getColumns(conn.getCatalog(), null, tableName, null)) {
            while (rs.next()) {
                Map<String, String> column = new HashMap<>();
                column.put("COLUMN_NAME", rs.getString("COLUMN_NAME"));
                column.put("TYPE_NAME", rs.getString("TYPE_NAME"));
                columnList.add(column);
            }
        } catch (SQLException e) {
            // The checked SQLException is wrapped so callers need no throws clause, and the table
            // name is kept in the message.
            throw new RuntimeException("获取表字段失败:" + tableName, e);
        }
        return columnList;
    }

    /**
     * 执行插入语句，values依次作为参数
     */
    public static void insertData(Connection conn, String sql, Object[] values) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                // JDBC parameters are 1-based, so values[0] binds the first placeholder.
                ps.setObject(i + 1, values[i]);
            }
            ps.executeUpdate();
        }
    }
}
