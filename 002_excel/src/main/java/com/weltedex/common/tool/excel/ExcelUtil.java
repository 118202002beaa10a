package com.weltedex.common.tool.excel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * 加密Excel数据
 */
public class ExcelUtil {

	/**
	 * 根据sourcePath将excel文件中的指定列数据加密
	 *
	 * @param sourcePath 源excel文件
	 * @param index      需要加密的列0,1,2,3...
	 */
	public static void getEncodeExcel(String sourcePath, String index, String picPath, String picNameNum) throws Exception {
		ExportExcel<List<Object>> ex = new ExportExcel<List<Object>>();
		try {
			File file = new File(sourcePath);
			List<List<Object>> list = ReadExcel.readExcel(file);
			// Picture paths are keyed by row index, then by column index, which is how the
			// exporter looks them up.
			Map<Integer, Map<Integer, String>> map = ReadExcel.readExcelPic(sourcePath, picPath);

			// Both reads finish before this, so "a.xls" becomes "a-加密.xls" and "a.XLS" becomes
			// "a-加密.XLS". Every ".xls" in the path, in any case, is replaced.
			sourcePath = sourcePath.replaceAll("(?i)(\\.xls)", "-加密$1");

			try (OutputStream out = new FileOutputStream(sourcePath)) {
				ex.exportExcel(list, out, index, map, picNameNum);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static void main(String[] args) {
		try {
			String sourcePath = "D:\\驾驶证数据采集.xls";
			String index = "0,1";
			String picPath = "D:\\img";
			String picNameNum = "0";
			ExcelUtil.getEncodeExcel(sourcePath, index, picPath, picNameNum);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
