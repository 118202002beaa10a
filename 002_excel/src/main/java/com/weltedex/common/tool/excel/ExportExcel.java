package com.weltedex.common.tool.excel;

import common.iov.encrypt.DataEncryptAdapter;

import java.io.File;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFComment;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 导出Excel公共方法
 */
public class ExportExcel<T> {

	DataEncryptAdapter dataEncryptAdapter = DataEncryptAdapter.getInstance();

	/**
	 * 导出excel ( 测试POI导出EXCEL文档)
	 *
	 * @param list      需要插入的List数据
	 * @param out       文件输出流
	 * @param index     需要加密的列表
	 * @param map       图片位置集合
	 * @param picNameNum 图片采用第几个数据生成
	 * @throws Exception
	 */
	public void exportExcel(List<List<Object>> list, OutputStream out, String index, Map<Integer, Map<Integer, String>> map, String picNameNum) throws Exception {
		exportExcel("测试POI导出EXCEL文档", list, out, index, map, picNameNum);
	}

	/**
	 * 导出excel (自定义sheetName)
	 *
	 * @param sheetName sheet名称
	 * @param list      需要插入的List数据
	 * @param out       文件输出流
	 * @param index     需要加密的列表
	 * @param map       图片位置集合
	 * @param picNameNum 图片采用第几个数据生成
	 * @throws Exception
	 */
	public void exportExcel(String sheetName, List<List<Object>> list, OutputStream out, String index, Map<Integer, Map<Integer, String>> map, String picNameNum) throws Exception {
		try {
			HSSFWorkbook workbook = new HSSFWorkbook();// 创建工作簿对象

			// --单元格格式的设置--//
			HSSFCellStyle cellStyle = workbook.createCellStyle(); // 导出的数据类型是字符型
			HSSFDataFormat format = workbook.createDataFormat();
			// "@" is the text format, so values stay strings.
			cellStyle.setDataFormat(format.getFormat("@"));

			HSSFSheet sheet = workbook.createSheet(sheetName);// 创建工作表
			sheet.setDefaultColumnWidth(35);
			// 声明一个画图的顶级管理器

			HSSFPatriarch patriarch = sheet.createDrawingPatriarch();
			// 定义注释的大小和位置
			HSSFComment comment = patriarch.createComment(new HSSFClientAnchor(0, 0, 0, 0, (short) 4, 2, (short) 6, 5));

			// 设置注释内容
			comment.setString(new HSSFRichTextString("可以在POI中添加注释！"));

			int n = 0;
			HSSFRow row = null;
			// Wrapping the list in commas makes lookups match whole column numbers. "0,1" becomes
			// ",0,1,", so column 1 matches ",1," but column 11 does not.
			index = "," + index + ",";
			// 遍历集合数据，产生数据行
			for (List<Object> messageList : list) {
				row = sheet.createRow(n);
				Map<Integer, String> picmap = map.get(n);

				for (int i = 0; i < messageList.size(); i++) {
					HSSFCell cell = row.createCell(i);
					String columnKey = "," + i + ",";
					String mesg = String.valueOf(messageList.get(i));
					// 加密指定列的数据（跳过第一行）
					if (n > 0 && index.indexOf(columnKey) > -1 && mesg != null && !"".equals(mesg.trim())) {
						mesg = mesg.trim();
						mesg = dataEncryptAdapter.getAesEncrypt().encrypt(mesg.getBytes());
					}

					cell.setCellStyle(cellStyle);
					cell.setCellValue(mesg);
					if (picmap != null) {
						String picPath = picmap.get(i);
						if (picPath != null) {
							File oldFile = new File(picPath);
							// A missing file is created empty so the rename has a source.
							if (!oldFile.exists()) {
								oldFile.createNewFile();
							}
							System.out.println("修改前文件名称是：" + oldFile.getName());
							String rootPath = oldFile.getParent();
							System.out.println("根路径是：" + rootPath);
							// Every occurrence of the row number in the file name becomes the text
							// of column picNameNum in this row. For example, row 3, "3.jpg" and
							// cell "abc" give "abc.jpg". It may be ciphertext. Where that column
							// lies right of this one, its cell is not created yet, so its text is
							// worked out as it will be written.
							int nameNum = Integer.parseInt(picNameNum);
							String nameText = String.valueOf(messageList.get(nameNum));
							if (row.getCell(nameNum) != null) {
								nameText = row.getCell(nameNum).toString();
							} else if (n > 0 && index.indexOf("," + nameNum + ",") > -1 && !"".equals(nameText.trim())) {
								nameText = dataEncryptAdapter.getAesEncrypt().encrypt(nameText.trim().getBytes());
							}
							String newName = rootPath + File.separator + oldFile.getName().replace(n + "", nameText);
							File newFile = new File(newName);
							System.out.println("修改后文件名称是：" + newFile.getName());

							if (oldFile.renameTo(newFile)) {
								System.out.println("修改成功!");
							} else {
								System.out.println("修改失败");
							}
							// The cell gets the new path whether or not the rename succeeded.
							cell.setCellValue(newName);
						}
					}
				}
				n++;
			}
			workbook.write(out);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static void main(String[] args) {
		try {
			DataEncryptAdapter dataEncryptAdapter = DataEncryptAdapter.getInstance();
			String decoded = dataEncryptAdapter.getBase64Encrypt().decryptionAction("MTMwOTI5MTk4NTExMTI2MTNY");
			System.out.print(decoded);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
