/*
 * Builds small .xls workbooks with POI, runs ExcelUtil.getEncodeExcel on them and checks the copy
 * it writes: chosen columns encrypted below the header row, other cells untouched, and each
 * picture saved under the encrypted text of a chosen column in its row, with that file path
 * written into the picture's anchor cell.
 */
package com.weltedex.common.tool.excel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import common.iov.encrypt.DataEncryptAdapter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Expected values come from the same AES encrypter the code under test uses, so the assertions
     * hold only if equal text always encrypts to equal output.
     */
    private static String encrypted(String text) throws Exception {
        return DataEncryptAdapter.getInstance().getAesEncrypt().encrypt(text.getBytes());
    }

    @Test
    public void encryptsChosenColumnsAndRenamesPictures() throws Exception {
        // A real 2x2 PNG is embedded so the saved picture can be compared byte for byte.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        File source = new File(tmp.getRoot(), "drivers.xls");
        try (HSSFWorkbook workbook = new HSSFWorkbook(); OutputStream out = new FileOutputStream(source)) {
            HSSFSheet sheet = workbook.createSheet();
            String[] names = {"name", "张三", "李四"};
            for (int r = 0; r < names.length; r++) {
                HSSFRow row = sheet.createRow(r);
                row.createCell(0).setCellValue(names[r]);
                // Column 11 is never chosen, so it shows that unchosen columns are copied as they
                // are.
                row.createCell(11).setCellValue("plain" + r);
            }
            sheet.getRow(0).createCell(1).setCellValue("phone");
            // The phone is stored as a number; its expected ciphertext is that of the text
            // 13800000000.
            sheet.getRow(1).createCell(1).setCellValue(13800000000d);
            // The picture's top-left anchor cell is column 2 of the third row.
            sheet.createDrawingPatriarch().createPicture(new HSSFClientAnchor(0, 0, 0, 0, (short) 2, 2, (short) 3, 3),
                    workbook.addPicture(png.toByteArray(), HSSFWorkbook.PICTURE_TYPE_PNG));
            workbook.write(out);
        }
        File picDir = new File(tmp.getRoot(), "img");

        // Arguments are the source path, comma-separated columns to encrypt, the picture directory
        // and the column whose value names each picture; the copy is written beside the source as
        // its base name plus -加密 with the same extension.
        ExcelUtil.getEncodeExcel(source.getPath(), "0,1", picDir.getPath(), "0");

        try (InputStream in = new FileInputStream(new File(tmp.getRoot(), "drivers-加密.xls"));
             HSSFWorkbook result = new HSSFWorkbook(in)) {
            HSSFSheet sheet = result.getSheetAt(0);
            // Row 0 is taken as a header and left in plain text.
            assertEquals("name", sheet.getRow(0).getCell(0).toString());
            assertEquals("phone", sheet.getRow(0).getCell(1).toString());
            assertEquals(encrypted("张三"), sheet.getRow(1).getCell(0).toString());
            assertEquals(encrypted("13800000000"), sheet.getRow(1).getCell(1).toString());
            assertEquals(encrypted("李四"), sheet.getRow(2).getCell(0).toString());
            assertEquals("plain1", sheet.getRow(1).getCell(11).toString());
            File picture = new File(picDir, encrypted("李四") + ".png");
            assertArrayEquals(png.toByteArray(), Files.readAllBytes(picture.toPath()));
            // The picture's file path is written into its anchor cell, column 2 of the third row.
            assertEquals(picture.getPath(), sheet.getRow(2).getCell(2).toString());
        }
    }

    /**
     * Here the picture sits in column 0 and is named after column 1, and the source's uppercase
     * .XLS extension must carry over to the copy.
     */
    @Test
    public void keepsAnUppercaseSourceAndNamesPicturesAfterAColumnToTheRight() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        File source = new File(tmp.getRoot(), "drivers.XLS");
        try (HSSFWorkbook workbook = new HSSFWorkbook(); OutputStream out = new FileOutputStream(source)) {
            HSSFSheet sheet = workbook.createSheet();
            sheet.createRow(0).createCell(1).setCellValue("name");
            sheet.createRow(1).createCell(1).setCellValue("张三");
            sheet.createDrawingPatriarch().createPicture(new HSSFClientAnchor(0, 0, 0, 0, (short) 0, 1, (short) 1, 2),
                    workbook.addPicture(png.toByteArray(), HSSFWorkbook.PICTURE_TYPE_PNG));
            workbook.write(out);
        }
        // The source bytes are kept to show the input file is not rewritten.
        byte[] original = Files.readAllBytes(source.toPath());
        File picDir = new File(tmp.getRoot(), "img");

        ExcelUtil.getEncodeExcel(source.getPath(), "1", picDir.getPath(), "1");

        assertArrayEquals(original, Files.readAllBytes(source.toPath()));
        try (InputStream in = new FileInputStream(new File(tmp.getRoot(), "drivers-加密.XLS"));
             HSSFWorkbook result = new HSSFWorkbook(in)) {
            HSSFRow row = result.getSheetAt(0).getRow(1);
            assertEquals(encrypted("张三"), row.getCell(1).toString());
            assertEquals(new File(picDir, encrypted("张三") + ".png").getPath(), row.getCell(0).toString());
        }
    }
}
