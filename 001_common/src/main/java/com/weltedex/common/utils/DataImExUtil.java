/*
 * Moves table rows between a database and CSV text. Export builds a SELECT over the table's
 * columns or a given column list, then streams the result into a UTF-8 temp file whose first line
 * holds the column names. It returns either that file or its bytes, deleting the file in the
 * second case. Import reads such bytes back: the header line picks the target columns and the
 * parameterized INSERT, and each later line becomes one insert. Both sides share an escaping
 * scheme in which commas, line feeds and carriage returns inside values become x0001, x0002 and
 * x0003, while binary and date values travel as text.
 */
package com.weltedex.common.utils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.weltedex.common.tool.dbtool.DSUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class DataImExUtil {
	
	private static final Logger log=LogManager.getLogger(DataImExUtil.class);
	
	/**
	 * Returns true only when every line has been read and inserted; any exception is logged and
	 * yields false, and rows inserted before it are not removed here. The caller keeps ownership
	 * of conn.
	 */
	public static boolean importCsvData(Connection conn,String tableName,byte[]bytes) {
		boolean flag=false;
		 List<Map<String,String>> fieldList = DSUtils.findTableColumnList(conn, tableName);
		 List<Map<String, String>> columnList = Lists.newArrayList();
		 DataInputStream in =null;
		 try {
			String sql="";
			in = new DataInputStream(DataConvert.byteTOInputStream(bytes));
			BufferedReader reader = new BufferedReader(new InputStreamReader(in,"UTF-8"));
			String line;
			// tag is 0 while reading the header line; after that it numbers the data line being
			// inserted.
			int tag=0;
			while ((line = reader.readLine()) != null) {	 	
				// String.split drops trailing empty fields, so a line "5,," yields one value and
				// the later slots of objects stay null.
				String[] strs = line.split(",");
				if(tag==0) {
					// Columns follow header order, not table order; header names with no matching
					// COLUMN_NAME are left out.
					columnList=getInsertFieldList(strs,fieldList);
					sql=getInsertSql(tableName,columnList);
					tag++;
					continue;
				}
				// Sized to the number of placeholders in sql; every slot starts as null, so
				// missing or blank values stay null.
				Object[] objects= new Object[columnList.size()];
				for(int i=0;i<strs.length;i++) {
					Map<String, String> column = columnList.get(i);
					String type = column.get("TYPE_NAME");
					
					String value = strs[i];
					if(StringUtils.isBlank(value))continue;
					//还原逗号和换行
					value=value.replace("x0001", ",").replace("x0002", "\n").replace("x0003", "\r");
					//还原数据类型
					if("BIT".equals(type)||"INT".equals(type)||"BIGINT".equals(type)||"VARBINARY".equals(type)||"TIMESTAMP".equals(type)||"DATETIME".equals(type)||"DATE".equals(type)) {
						if("BIT".equals(type)||"INT".equals(type)||"BIGINT".equals(type)) {
							//BIT(1)导出为true/false，BIGINT可超出int范围
							objects[i] = "true".equals(value)||"false".equals(value) ? Boolean.valueOf(value) : Long.valueOf(value);
						}
						if("VARBINARY".equals(type)) {
							// Hex text written by bytesToHexString on export is turned back into
							// bytes here.
							objects[i] = DataConvert.hexStringToByte(value);
						}
						if("TIMESTAMP".equals(type)||"DATETIME".equals(type)||"DATE".equals(type)) {
							// All three date-like types, DATE included, are parsed by
							// DateUtil.strToDateTime and passed on as a java.sql.Timestamp.
							Date date = DateUtil.strToDateTime(value);
							Timestamp sqlDate = new Timestamp(date.getTime());
							objects[i] = sqlDate;
						}
					}else {
						objects[i] = value;
					}
				}
				
				// One insert call per data line, through DSUtils.insertData.
				DSUtils.insertData(conn, sql, objects);
				log.debug("成功导入第"+tag+"条数据");
				tag++;
			}
			flag=true;
		 }catch (Exception e) {
			log.error("Sql split join fail.", e);
		 } finally {
	            try {
	                if (in != null) {
	                    in.close();
	                }
	            } catch (IOException e) {
	            	
	            }	            
	     }
		return flag;
	}
	
	
	/**
	 * For each header name keeps the first column metadata map whose COLUMN_NAME matches, so the
	 * result may be shorter than the header.
	 */
	private static List<Map<String, String>> getInsertFieldList(String[] strs, List<Map<String, String>> fieldList) {
		List<Map<String, String>> columnList = Lists.newArrayList();
		for(String column:strs) {
			for(Map<String, String> field:fieldList) {
				String fieldName=field.get("COLUMN_NAME");
				if(StringUtils.equals(column, fieldName)) {
					columnList.add(field);
					break;
				}
			}
		}
		return columnList;
	}
	
	/**
	 * For table t and columns a, b this builds "insert INTO t ( a , b ) VALUES ( ? , ? )", apart
	 * from extra spaces; names go in unquoted, as given.
	 */
	private static String getInsertSql(String tableName, List<Map<String, String>> columnList) {
		StringBuffer insertSql= new StringBuffer();
		StringBuffer columnStr= new StringBuffer();
		StringBuffer valueStr= new StringBuffer();
		insertSql.append(" insert INTO ");
		insertSql.append(tableName);
		insertSql.append(" ( ");
		for(int i=0;i<columnList.size();i++) {
			String columnName = columnList.get(i).get("COLUMN_NAME");
			columnStr.append(" ").append(columnName).append(" ");
			valueStr.append("  ?  ");
			if(i<columnList.size()-1) {
				columnStr.append(" , ");
				valueStr.append(" ,  ");
			}
		}
		
		insertSql.append(columnStr.toString());
		insertSql.append(" ) ");
		insertSql.append(" VALUES ");
		insertSql.append(" ( ").append(valueStr.toString()).append(" ) ");
		return insertSql.toString();
	}
	
	/**
	 * Returns null when the CSV could not be written; otherwise the file is read into memory and
	 * deleted from java.io.tmpdir, where File.createTempFile places it by default.
	 */
	public static byte[] exportCsvData(Connection conn,String tableName) throws Exception {
        String temDir = System.getProperty("java.io.tmpdir");
        File file = exportCsvDataToLocal(conn,tableName);
        byte[] bytes = null;
        if (file != null) {
            bytes = DataConvert.fileToBytes(file);
            FileUtil.deleteFile(temDir,file.getName());
        }
        return bytes;
    }
	
    /**
     * Same as the table-wide export, but selects only the given columns, in the given order.
     */
    public static byte[] exportCsvData(String tableName,List<Map<String,String>> columnList,Connection conn) throws Exception {
        String temDir = System.getProperty("java.io.tmpdir");
        File file = exportCsvDataToLocal(tableName, columnList, conn);
        byte[] bytes = null;
        if (file != null) {
            bytes = DataConvert.fileToBytes(file);
            FileUtil.deleteFile(temDir,file.getName());

        }
        return bytes;
    }
    
    public static File exportCsvDataToLocal(Connection conn,String tableName) throws Exception {
    	// The column metadata drives both the SELECT list and the CSV header, so the two keep the
    	// same order.
    	List<Map<String, String>> columnList = DSUtils.findTableColumnList(conn, tableName);
    	StringBuffer buffer = new StringBuffer();
    	buffer.append(" SELECT ");
        LinkedHashMap<Integer, String> header = Maps.newLinkedHashMap();
        // header maps the 1-based select position to the column name, matching the ResultSet
        // column indexes used in createCSVFile.
        for(int i=1;i<=columnList.size();i++) {
        	Map<String, String> column = columnList.get(i-1);
        	String columnName = column.get("COLUMN_NAME");
        	header.put(i, columnName);
        	buffer.append(" "+columnName+" ");
        	 if(i-1<columnList.size()-1) {
        		 buffer.append(" , ");
        	 }
        }
        buffer.append(" FROM ").append(tableName).append(" ");
        ResultSet rs = getAllRecord(conn, buffer.toString());
        // Closing the statement also closes its result set under JDBC, so both are released once
        // the file is written; conn stays open.
        try (Statement ps = rs.getStatement()) {
        	return createCSVFile(rs,header,tableName);
        }

    }
    
    public static File exportCsvDataToLocal(String tableName,List<Map<String,String>> columnList,Connection conn) throws Exception {
        StringBuffer buffer = new StringBuffer();
    	buffer.append(" SELECT ");
        LinkedHashMap<Integer, String> header = Maps.newLinkedHashMap();
        for(int i=1;i<=columnList.size();i++) {
        	Map<String, String> column = columnList.get(i-1);
        	String columnName = column.get("COLUMN_NAME");
        	header.put(i, columnName);
        	buffer.append(" "+columnName+" ");
        	 if(i-1<columnList.size()-1) {
        		 buffer.append(" , ");
        	 }
        }
        buffer.append(" FROM ").append(tableName).append(" ");
        ResultSet rs = getAllRecord(conn, buffer.toString());

        try (Statement ps = rs.getStatement()) {
        	return createCSVFile(rs,header,tableName);
        }
    }
    
    
    /**
     * fileName is used only in the log message; the file itself gets a generated temp name.
     * Returns null on any failure.
     */
    public static File createCSVFile(ResultSet rs, LinkedHashMap<Integer, String> fields, String fileName) {
        File csvFile = null;
        try {
            csvFile = File.createTempFile("tmp", ".csv");
            log.info("Create temp csv file:"+csvFile.getAbsolutePath()+"/"+fileName);
            try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(csvFile),"UTF-8"), 1024)) {
                Iterator<Map.Entry<Integer, String>> propertyIterator = fields.entrySet().iterator();
                while (propertyIterator.hasNext()) {
                    Map.Entry<Integer, String> propertyEntry = propertyIterator.next();
                    out.write("" + propertyEntry.getValue() != null ? propertyEntry.getValue() : "");
                    if (propertyIterator.hasNext()) {
                        out.write(",");
                    }
                }
                out.newLine();
                ResultSetMetaData metaData = rs.getMetaData();
                // m counts rows for debug logging only.
                int m=1;
                while (rs.next()) {
                    Map<String, String> row = new LinkedHashMap<>();
                    for(int i=1;i<=fields.size();i++) {
                    	String value="";
                    	// Type names come from the driver's result set metadata, at the same
                    	// position as the entry in fields.
                    	String type = metaData.getColumnTypeName(i);
                    	if(rs.getObject(i)!=null) {
                        	if("VARBINARY".equals(type)||"TIMESTAMP".equals(type)||"DATETIME".equals(type)||"DATE".equals(type)) {
                        		if("VARBINARY".equals(type)) {
                        			value=DataConvert.bytesToHexString(rs.getBytes(i));
                        		}
                        		if("TIMESTAMP".equals(type)||"DATETIME".equals(type)||"DATE".equals(type)) {
                        			// Dates are written as text by DateUtil.longToDate from their
                        			// epoch milliseconds.
                        			value=DateUtil.longToDate(rs.getTimestamp(i).getTime());
                        		}
                        		
                        	}else {
                        		value=rs.getObject(i).toString();
                        	}
                        	// For example "a,b\nc" becomes "ax0001bx0002c", so no value can split
                        	// a field or a line; SQL NULL stays an empty string.
                        	value=value.replace(",", "x0001").replace("\n", "x0002").replace("\r", "x0003");
                    	}
                    	// Keys are positions as strings; the loop below reads them back through
                    	// BeanUtils.getProperty, which for a Map looks up the key.
                    	row.put(i+"", value);
                    }
                    
                    Iterator<Map.Entry<Integer, String>> propertyIterator1 = fields.entrySet().iterator();
                    while (propertyIterator1.hasNext()) {
                        Map.Entry<Integer, String> propertyEntry = propertyIterator1.next();
                        out.write(BeanUtils.getProperty(row, propertyEntry.getKey()+""));
                        if (propertyIterator1.hasNext()) {
                            out.write(",");
                        }
                    }
                    // Flushes after each row, so the file on disk keeps up with progress.
                    out.flush();
                    out.newLine();
                    if(log.isDebugEnabled())
                    log.debug("成功导出第" + m + "条数据");
                    m++;
                }
            }
        } catch (Exception e) {
         e.printStackTrace();
         log.error("数据导出，生成csv失败！",e);
         //不完整的文件不作为导出结果
         if (csvFile != null) {
        	 csvFile.delete();
         }
         csvFile = null;
        } 
        return csvFile;
    }
    
    
    /**
     * Returns an open result set whose statement the caller must close, as the export methods do
     * through rs.getStatement(). Fetch size 1000 asks the driver to fetch rows in batches; a
     * failure is logged and rethrown with the same message.
     */
    public static ResultSet getAllRecord(Connection conn,String sql) throws Exception {
		ResultSet rs=null;
		PreparedStatement ps=null;
		try {
			ps = conn.prepareStatement(sql);
			ps.setFetchSize(1000);
			rs = ps.executeQuery();
		} catch (Exception e) {
			log.error("获取数据失败",e);
			throw new Exception(e.getMessage(), e);
		}

		return rs;
    }
	
	
	
	
}
