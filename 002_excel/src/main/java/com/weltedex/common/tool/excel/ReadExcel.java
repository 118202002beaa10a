/*
 * Reads the first sheet of an .xls workbook with Apache POI: one method returns each row's cells
 * as display text, the other saves each embedded picture to disk and maps it by its anchor cell.
 * Each call opens its own workbook and closes it before returning.
 */
package com.weltedex.common.tool.excel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFPicture;
import org.apache.poi.hssf.usermodel.HSSFPictureData;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFShape;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;

/**
 * 读取Excel（.xls）第一个sheet的数据和图片
 */
public class ReadExcel {

	/**
	 * 读取数据：每行一个列表，下标即行号（空行为空列表）；每格为Excel显示的文本，空格为""，
	 * 每行补齐到最宽一行的列数
	 */
	public static List<List<Object>> readExcel(File file) throws IOException {
		try (InputStream in = new FileInputStream(file); HSSFWorkbook workbook = new HSSFWorkbook(in)) {
			HSSFSheet sheet = workbook.getSheetAt(0);
			DataFormatter formatter = new DataFormatter();
			int width = 0;
			for (Row row : sheet) {
				// getLastCellNum is one past the last cell index, so a row ending in column 11
				// counts 12, and the widest row sets how many cells every present row gets.
				width = Math.max(width, row.getLastCellNum());
			}
			List<List<Object>> list = new ArrayList<List<Object>>();
			// Walking every index up to getLastRowNum, including rows that do not exist, keeps
			// each list index equal to its sheet row number.
			for (int r = 0; r <= sheet.getLastRowNum(); r++) {
				HSSFRow row = sheet.getRow(r);
				List<Object> cells = new ArrayList<Object>();
				// A missing row yields an empty list; a missing cell comes back null and
				// DataFormatter turns it into "".
				for (int c = 0; row != null && c < width; c++) {
					cells.add(formatter.formatCellValue(row.getCell(c)));
				}
				list.add(cells);
			}
			return list;
		}
	}

	/**
	 * 读取图片：保存到picPath下，文件名为“行号.扩展名”；返回 行号 -> (列号 -> 图片路径)
	 */
	public static Map<Integer, Map<Integer, String>> readExcelPic(String sourcePath, String picPath) throws IOException {
		Map<Integer, Map<Integer, String>> map = new HashMap<Integer, Map<Integer, String>>();
		// The target directory is created before reading, even when the sheet then holds no
		// pictures.
		new File(picPath).mkdirs();
		try (InputStream in = new FileInputStream(sourcePath); HSSFWorkbook workbook = new HSSFWorkbook(in)) {
			HSSFPatriarch patriarch = workbook.getSheetAt(0).getDrawingPatriarch();
			if (patriarch == null) {
				return map;
			}
			for (HSSFShape shape : patriarch.getChildren()) {
				if (shape instanceof HSSFPicture) {
					HSSFPicture picture = (HSSFPicture) shape;
					HSSFClientAnchor anchor = picture.getClientAnchor();
					HSSFPictureData data = picture.getPictureData();
					// The file is named by the anchor's top row alone, so a PNG anchored at column
					// 2, row 2 is written as 2.png and recorded as {2: {2: path}}.
					File file = new File(picPath, anchor.getRow1() + "." + data.suggestFileExtension());
					Files.write(file.toPath(), data.getData());
					map.computeIfAbsent(anchor.getRow1(), k -> new HashMap<Integer, String>()).put((int) anchor.getCol1(), file.getPath());
				}
			}
		}
		return map;
	}
}
