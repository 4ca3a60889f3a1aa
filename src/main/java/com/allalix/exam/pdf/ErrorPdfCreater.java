/*
 * Builds one PDF of wrong exam questions by writing four temporary PDFs and merging them: the
 * question pages, an optional answer section, a cover page with a table of contents, and a closing
 * page. buildPdf sets the order. writeContentPdf and writeAnswerPdf lay out the models first, and
 * their PdfPTableEvent callbacks store on each model the pages where it was drawn (start/end pages
 * and answer start/end pages). The cover and contents are then built from those numbers, and
 * mergePdfFiles joins the parts; createPdf wraps all of this and deletes the temporary files.
 * Images are cut into strips about 20 pt tall so a long image can run across pages, while progress
 * and cancellation go through the shared ExportPDFTask.
 */
package com.allalix.exam.pdf;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPTableEvent;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.DottedLineSeparator;
import com.itextpdf.text.pdf.draw.LineSeparator;
import com.allalix.exam.R;
import com.allalix.exam.pdf.errorPdf.AnswerEventHandler;
import com.allalix.exam.pdf.errorPdf.BaseCreater;
import com.allalix.exam.pdf.errorPdf.ContentEventHandler;
import com.allalix.exam.pdf.errorPdf.PageListBean;
import com.allalix.exam.pdf.errorPdf.TableOfContentHandler;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.DateUtils;
import com.allalix.utils.FileUtil;
import com.allalix.utils.ImageUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.enums.ExamType;
import com.allalix.yxrequest.wrongItems.entity.WrongExportModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ErrorPdfCreater extends BaseCreater {
    /**
     * Used only to load drawable resources in loadDrawableImage.
     */
    public Context context;
    /**
     * A4 (595 x 842 pt), shared by all four temporary documents and by the width helpers below.
     */
    public Rectangle pageSize;
    public Font smallFont;
    public Font bodyFont;
    /**
     * Passed to the content Document, whose constructor takes left, right, top, bottom in that
     * order, so the question pages get 0 pt side margins, a 48 pt top and a 49 pt bottom.
     */
    public float topMargin = 0;
    public float bottomMargin = 0;
    public float leftMargin = 48;
    public float rightMargin = 49;
    /**
     * The two column widths of each question's root table. 165 + 430 = 595, the A4 width that the
     * table is locked to, so the relative widths come out as exactly 165 and 430 pt.
     */
    public float firstColumnWidth = 165;
    public float tableWidth = 430;
    /**
     * Stroke width of the solid rule drawn above every question in writeContentPdf.
     */
    public float lineWidth = 0.25f;
    public Font bigFont;
    public Font titleFont;
    public Font answerFont;
    public Font sectionFont;
    public BaseFont baseFont;
    /**
     * Receives status text and progress percentages, and is polled for cancellation once per
     * question in writeContentPdf.
     */
    public ExportPDFTask exportTask;
    /**
     * Objective-question models waiting to be printed together as one answer grid in
     * writeAnswerPdf. It is instance state shared with flushPendingAnswers and answerGridCell, and
     * it is cleared each time its contents are emitted.
     */
    public List<WrongExportModel> pendingModels = new ArrayList<>();

    /**
     * Every font is built from the same BaseFont at a different size: 8 small, 10 body, 16 title,
     * 18 section, 20 answer heading and 76 for the cover title.
     */
    public ErrorPdfCreater(BaseFont baseFont, ExportPDFTask exportTask, Context context) {
        this.exportTask = exportTask;
        this.context = context;
        this.baseFont = baseFont;
        pageSize = PageSize.A4;
        smallFont = new Font(baseFont, 8f);
        bodyFont = new Font(baseFont, 10f);
        bigFont = new Font(baseFont, 76f);
        titleFont = new Font(baseFont, 16f);
        answerFont = new Font(baseFont, 20f);
        sectionFont = new Font(baseFont, 18f);
    }

    /**
     * Converts a drawable resource to a bitmap and then to PNG bytes so iText can embed it; each
     * call returns a new Image instance, so callers can scale and position copies independently.
     */
    @NonNull
    public final Image loadDrawableImage(@DrawableRes int resId) throws IOException, BadElementException {
        return Image.getInstance(ImageUtils.toPngBytes(ImageUtils.drawableToBitmap(context.getResources().getDrawable(resId))));
    }

    /**
     * Joins the knowledge point names with "、" and ends with "。", e.g. names A and B give "A、B。".
     * A null or empty list gives "", and a null name is concatenated as the text "null".
     */
    @NonNull
    public String knowledgeNames(WrongExportModel wrongItem) {
        List<WrongExportModel.Knowledge> knowledges = wrongItem.getKnowledges();
        String names = "";
        if (knowledges != null) {
            int size = knowledges.size();
            for (int i = 0; i < size; i++) {
                names += knowledges.get(i).getName();
                if (i == size - 1) {
                    names += "。";
                } else {
                    names += "、";
                }
            }
        }
        return names;
    }

    /**
     * Formats a page span for the contents page: (3, 5) gives "3-5", and (4, 4) or any end not
     * above start gives just "4". The start and end are also printed to standard output.
     */
    public String pageRangeText(int start, int end) {
        System.out.println("getpage : start = [" + start + "], end = [" + end + "]");
        if (end > start) return start + "-" + end;
        return start + "";
    }

    /**
     * Shows the exam period in full-width brackets as yyyy.MM: one entry gives its own month,
     * several give the first entry's month to the last entry's month. The list must not be empty,
     * because list.get(0) is read in both branches.
     */
    public String examPeriodText(List<PageListBean> list) {
        int size = list.size();
        if (size > 1) {
            return "（" + DateUtils.formatDate(list.get(0).getExamTime(), "yyyy.MM")
                    + "-" + DateUtils.formatDate(list.get(size - 1).getExamTime(), "yyyy.MM") + "）";
        }
        return "（" + DateUtils.formatDate(list.get(0).getExamTime(), "yyyy.MM") + "）";
    }

    /**
     * Page height minus the left and right margins: 842 - 48 - 49 = 745 for A4.
     */
    public final float contentWidth() {
        return pageSize.getHeight() - leftMargin - rightMargin;
    }

    /**
     * Page width minus the top and bottom margins: 595 - 0 - 0 = 595 for A4. The content and
     * answer tables are sized from this value.
     */
    public final float contentHeight() {
        return pageSize.getWidth() - topMargin - bottomMargin;
    }

    /**
     * One-column table 595 - 56 = 539 pt wide, centred. Keep-together moves the whole table to the
     * next page when it does not fit, which is why long images are split over many such tables.
     */
    public final PdfPTable newSingleColumnTable() {
        PdfPTable table = new PdfPTable(1);
        table.setLockedWidth(true);
        table.setTotalWidth(contentHeight() - 56f);
        table.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.setKeepTogether(true);
        return table;
    }

    /**
     * One-column table locked to the 430 pt question column and right-aligned, used for the
     * question header and answer blocks inside the root table.
     */
    public final PdfPTable newFullWidthTable() {
        PdfPTable table = new PdfPTable(1);
        table.setLockedWidth(true);
        table.setTotalWidth(tableWidth);
        table.setHorizontalAlignment(Element.ALIGN_RIGHT);
        table.setKeepTogether(true);
        return table;
    }

    /**
     * Small-font borderless cell with only a top padding, used for labels and answer-grid entries.
     */
    public final PdfPCell headingCell(String text, float lineSpacing) {
        return labelCell(text, 0, 0, lineSpacing, 0);
    }

    /**
     * Small-font borderless cell with top padding `leading` and bottom padding `padding`.
     */
    public final PdfPCell paddedTextCell(String text, float leading, float padding) {
        return labelCell(text, 0, 0, leading, padding);
    }

    /**
     * Small-font version of fontTextCell.
     */
    public final PdfPCell labelCell(String text, float spaceBefore, float spaceAfter, float leading, float padding) {
        return fontTextCell(text, spaceBefore, spaceAfter, leading, padding, smallFont);
    }

    public final PdfPCell fontCell(String text, float leading, Font font) {
        return fontTextCell(text, 0, 0, leading, 0, font);
    }

    /**
     * Borderless text cell. The parameters map to paddings: spaceBefore is left, spaceAfter is
     * right, leading is top and padding is bottom.
     */
    public final PdfPCell fontTextCell(String text, float spaceBefore, float spaceAfter, float leading, float padding, Font font) {
        Phrase phrase = new Phrase(text, font);
        PdfPCell cell = new PdfPCell(phrase);
        cell.setBorder(Rectangle.NO_BORDER);//无边框
        cell.setBorderWidth(0);
        // The paddings go after setBorderWidth so they are the final values on the cell.
        cell.setPaddingLeft(spaceBefore);
        cell.setPaddingRight(spaceAfter);
        cell.setPaddingTop(leading);
        cell.setPaddingBottom(padding);
        return cell;
    }

    /**
     * Small-font cell for the question column, vertically centred, with an 11 pt left indent that
     * matches the indent of the image strips.
     */
    public final PdfPCell textCell(String text, float leading, float padding) throws DocumentException {
        Phrase phrase = new Phrase(text, smallFont);
        PdfPCell cell = new PdfPCell(phrase);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBorderWidth(0);
        cell.setPadding(0);
        cell.setBorder(Rectangle.NO_BORDER);//无边框
        cell.setPaddingLeft(11);
        cell.setPaddingTop(leading);
        cell.setPaddingBottom(padding);
        return cell;
    }

    /**
     * Centred caption cell with only a top padding, used under the three footer images.
     */
    public final PdfPCell centeredTextCell(String text, float leading) {
        Phrase phrase = new Phrase(text, smallFont);
        PdfPCell cell = new PdfPCell(phrase);
        cell.setBorder(Rectangle.NO_BORDER);//无边框
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setBorderWidth(0);
        cell.setPadding(0);
        cell.setPaddingTop(leading);
        return cell;
    }

    /**
     * Nests a table in a borderless zero-padding cell so it can take one row of a parent table.
     */
    public final PdfPCell wrapTable(PdfPTable table) {
        PdfPCell cell = new PdfPCell(table);
        cell.setBorder(Rectangle.NO_BORDER);//无边框
        cell.setBorderWidth(0);
        cell.setPadding(0);
        return cell;
    }

    /**
     * Same as wrapTable but left-aligned and with a top gap of `leading` above the nested table.
     */
    public final PdfPCell wrapTableWithPadding(PdfPTable table, float leading) {
        PdfPCell cell = new PdfPCell(table);
        cell.setBorder(Rectangle.NO_BORDER);//无边框
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setBorderWidth(0);
        cell.setPadding(0);
        cell.setPaddingTop(leading);
        return cell;
    }

    /**
     * Puts the image in a Chunk with changeLeading set to true, so the line height follows the
     * image height rather than the font.
     */
    public final PdfPCell imageCell(Image image, float spaceBefore, float spaceAfter, float leading, float padding) throws IOException, BadElementException {
        Chunk imgChunk = new Chunk(image, 0, 0, true);
        Phrase phrase = new Phrase(imgChunk);
        PdfPCell cell = new PdfPCell(phrase);
        cell.setPadding(0);//没有padding
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);//居中
        cell.setBorder(Rectangle.NO_BORDER);//无边框
        cell.setBorderWidth(0);
        cell.setPaddingLeft(spaceBefore);
        cell.setPaddingRight(spaceAfter);
        cell.setPaddingTop(leading);
        cell.setPaddingBottom(padding);
        return cell;
    }

    /**
     * Dotted rule cell. The fixed height is leading + 0.24 and the content is aligned to the
     * bottom, so `leading` becomes the gap above the 0.24 pt dots; spaceBefore and spaceAfter are
     * the left and right insets.
     */
    @NonNull
    public final PdfPCell dottedLineCell(float leading, float spaceBefore, float spaceAfter) {
        DottedLineSeparator separator = new DottedLineSeparator();
        float dotLineWidth = 0.24f;
        separator.setLineWidth(dotLineWidth);
        separator.setGap(3);
        separator.setLineColor(new BaseColor(Color.BLACK));

        PdfPCell lineCell = new PdfPCell(new Phrase(" ", smallFont));
        lineCell.setBorder(Rectangle.NO_BORDER);//无边框
        lineCell.setBorderWidth(0);
        lineCell.setPadding(0);
        lineCell.setFixedHeight(leading + dotLineWidth);
        lineCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        lineCell.addElement(separator);
        lineCell.setPaddingLeft(spaceBefore);
        lineCell.setPaddingRight(spaceAfter);
        return lineCell;
    }

    /**
     * Adds the first cell to the given table and adds that table to the document. Each later cell
     * goes into its own new keep-together table, so the document can break pages between image
     * strips. An empty list adds nothing, not even pdfPTable.
     */
    public final void addCellsToDocument(List<PdfPCell> cells, PdfPTable pdfPTable, Document document) throws DocumentException {
        for (int i = 0; i < cells.size(); i++) {
            if (i == 0) {
                pdfPTable.addCell(cells.get(i));
                document.add(pdfPTable);
            } else {
                PdfPTable table = newSingleColumnTable();
                table.addCell(cells.get(i));
                document.add(table);
            }
        }
    }

    /**
     * Fills rows of the two-column root table, whose left column is taken by the rowspanned
     * summary cell, so each cell added here fills one right-hand row. The first cell is appended
     * to innerTable (which already holds the block's heading) and both go in as one row; the rest
     * follow as separate rows. An empty list still adds innerTable as one row, which keeps the row
     * count equal to what the rowspan expects.
     */
    public final void addCellsToTable(List<PdfPCell> cells, PdfPTable innerTable, final PdfPTable pdfPTable) {
        if (ListUtils.isEmpty(cells)) {
            pdfPTable.addCell(wrapTable(innerTable));
            return;
        }
        for (int i = 0; i < cells.size(); i++) {
            if (i == 0) {
                innerTable.addCell(cells.get(i));
                pdfPTable.addCell(wrapTable(innerTable));
            } else {
                pdfPTable.addCell(cells.get(i));
            }
        }
    }

    /**
     * Builds the page header title from the exam time, grade and exam type name; writeContentPdf
     * compares these strings to decide when to start a new page.
     */
    public final String buildFileTitle(WrongExportModel wrongItem, String gradeName) {
        return DateUtils.formatTime(wrongItem.getExamTime()) + gradeName + ExamType.getEnum(wrongItem.getExamType()).getName() + "考试错题";
    }

    /**
     * 拼接 content,title 和 answer pdf
     */
    public final String buildPdf(String outputFilePath, List<WrongExportModel> list, final String subtitle, String gradeName, String text, boolean withAnswer) throws IOException, DocumentException {
        // A null or empty list produces no files and a null result.
        if (list == null || list.size() == 0) {
            return null;
        }
        // Temporary part files named from the target path; createPdf deletes all four whether or
        // not the build succeeds.
        String outputTitle = outputFilePath + "_title";
        String outputContent = outputFilePath + "_content";
        String outputAnswer = outputFilePath + "_answer";
        String outputBottom = outputFilePath + "_bottom";

        exportTask.showStatus("正在拼接pdf文件");
        // The content PDF must come first: its table events set each model's startPage and
        // endPage, which the filter, the answer section and the contents page all read. A false
        // result means the task was cancelled.
        if (!writeContentPdf(outputContent, list, gradeName, withAnswer, loadDrawableImage(R.drawable.wrong_icon_ymlogo), loadDrawableImage(R.drawable.wrong_radio_zwcd))) {
            return null;
        }
        // Keeps only models that were laid out. Items skipped for an empty file path keep
        // startPage 0 and so drop out here.
        List<WrongExportModel> filterList = new ArrayList<>();
        if (list.size() > 0) {
            for (WrongExportModel wrongItem : list) {
                if (wrongItem.getStartPage() > 0) {
                    filterList.add(wrongItem);
                }
            }
        }

        // When no model got a page, nothing is merged, yet the target path is still returned.
        if (filterList.size() > 0) {
            // writeAnswerPdf runs before toPageList, so the answer page fields it sets on the
            // models are already filled when the contents list is built.
            if (withAnswer) {
                writeAnswerPdf(outputAnswer, filterList);
            }
            // The same watermark Image object is passed to both the cover and the footer; each of
            // them resets its scale and position before adding it.
            List<PageListBean> pageListBeans = PageListBean.toPageList(filterList);
            Image contentGoldImage = loadDrawableImage(R.drawable.wrong_img_pcbj);
            Image contentRightImage = loadDrawableImage(R.drawable.wrong_img_ml);
            Image bottomWatermarkImage = loadDrawableImage(R.drawable.wrong_img_pcbj);
            Image bottomLogoImage = loadDrawableImage(R.drawable.wrong_icon_fdlogo);
            writeCoverPage(outputTitle, pageListBeans, subtitle, gradeName, text, withAnswer, bottomWatermarkImage, bottomLogoImage, contentGoldImage, contentRightImage);
            Image bottomLogoImage2 = loadDrawableImage(R.drawable.wrong_img_hfswxh);
            Image imageWeChat = loadDrawableImage(R.drawable.wrong_img_appxz);
            Image imageWebsite = loadDrawableImage(R.drawable.wrong_img_gwdz);
            writeFooterPdf(outputBottom, bottomWatermarkImage, bottomLogoImage, bottomLogoImage2, imageWeChat, imageWebsite);
            // Merge order is cover, content, answers (only when withAnswer is true), then closing
            // page.
            mergePdfFiles(outputFilePath, outputTitle, outputContent, outputAnswer, outputBottom, withAnswer);
            exportTask.reportProgress(100);
        }
        return outputFilePath;
    }

    /**
     * Same layout as paddedTextCell: small font, top and bottom padding only.
     */
    public final PdfPCell headerCell(String text, float leading, float padding) throws DocumentException {
        return labelCell(text, 0, 0, leading, padding);
    }

    /**
     * Lays the objective answers out five per row as "shortName   answer". The list passed in is
     * padded in place with blank models up to a multiple of five, e.g. 7 models get 3 blanks and
     * give 2 full rows, so callers clear it afterwards.
     */
    @NonNull
    public final PdfPCell answerGridCell(List<WrongExportModel> answerModels) throws DocumentException {
        // 595 - 56 = 539 pt, the same width as newSingleColumnTable, so the grid fills the answer
        // table.
        float innerWidth = contentHeight() - 56f;
        PdfPTable innerTable = new PdfPTable(5);
        innerTable.setTotalWidth(innerWidth);
        innerTable.setLockedWidth(true);
        innerTable.setWidths(new float[]{0.2f, 0.2f, 0.2f, 0.2f, 0.2f});
        if (answerModels.size() % 5 != 0) {
            int siz = 5 - answerModels.size() % 5;
            for (int i = 0; i < siz; i++) {
                WrongExportModel pendingItem = new WrongExportModel();
                pendingItem.setShortName("");
                pendingItem.setAnswer("");
                answerModels.add(pendingItem);
            }
        }
        for (int i = 0; i < answerModels.size(); i++) {
            // Twelve points of top padding per entry set the spacing between grid rows.
            innerTable.addCell(headingCell(answerModels.get(i).getShortName() + "   " + answerModels.get(i).getAnswer(), 12));
        }
        return wrapTable(innerTable);
    }

    /**
     * A dotted rule with no gap or inset: 0.24 pt tall, used between sections of the summary
     * column.
     */
    public final PdfPCell spacerCell() {
        return dottedLineCell(0, 0, 0);
    }

    /**
     * Builds the left column of a question: a mastery row with three checkbox images, the
     * knowledge points, and a fixed 60 pt notes area. The returned cell is given a rowspan by the
     * caller so it runs down the full height of the question.
     */
    @NonNull
    public PdfPCell summaryCell(WrongExportModel wrongItem, Image image) throws IOException, DocumentException {
        PdfPTable summaryTable = new PdfPTable(1);
        summaryTable.setLockedWidth(true);
        // 165 - 34 = 131 pt, which fits inside the 26 pt left and 7 pt right padding set on the
        // wrapping cell (165 - 33 = 132).
        summaryTable.setTotalWidth(firstColumnWidth - 34f);
        summaryTable.setHorizontalAlignment(Element.ALIGN_LEFT);
        summaryTable.addCell(headingCell("掌握程度：", 13));
        PdfPTable tableLevel = new PdfPTable(3);
        tableLevel.setTotalWidth(124);
        // Three label columns (18 + 80 + 26 = 124 pt). The middle label gets 31 pt side padding so
        // the three words line up over the checkbox images in the row below.
        tableLevel.setWidths(new float[]{18f, 80f, 26f});
        tableLevel.setLockedWidth(true);
        tableLevel.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableLevel.addCell(headingCell("熟练", 12));

        tableLevel.addCell(labelCell("一般", 31, 31, 12, 0));
        tableLevel.addCell(headingCell("未掌握", 12));

        // The same 14 pt image cell is added three times, once under each mastery label.
        image.scaleToFit(14, 14);
        PdfPCell imageCheck = imageCell(image, 0, 0, 7.2f, 12);
        tableLevel.addCell(imageCheck);
        tableLevel.addCell(imageCheck);
        tableLevel.addCell(imageCheck);
        summaryTable.addCell(wrapTable(tableLevel));
        summaryTable.addCell(spacerCell());
        summaryTable.addCell(headingCell("所含知识点：", 13));

        PdfPCell knowledgesCell = paddedTextCell(knowledgeNames(wrongItem), 9, 12);
        knowledgesCell.setVerticalAlignment(Element.ALIGN_TOP);
        // A minimum height keeps about three 11 pt lines for the knowledge text even when it is
        // short or empty.
        knowledgesCell.setMinimumHeight(39f);
        knowledgesCell.setLeading(11, 0);
        summaryTable.addCell(knowledgesCell);
        summaryTable.addCell(spacerCell());
        PdfPCell cell = paddedTextCell("笔记: ", 13, 12);
        cell.setFixedHeight(60f);
        summaryTable.addCell(cell);
        PdfPCell tableCell = wrapTable(summaryTable);
        tableCell.setBorder(Rectangle.NO_BORDER);
        tableCell.setPadding(0);
        // The padding sets the summary block's position within the 165 pt left column.
        tableCell.setPaddingLeft(26f);
        tableCell.setPaddingRight(7f);
        return tableCell;
    }

    /**
     * 题目编号、得分、满分和班级平均分
     */
    public final PdfPCell questionInfoCell(List<String> list, float spaceBefore, float spaceAfter) throws DocumentException {
        // Two columns of 200 and 230 inside the 430 pt question column: the left holds the number
        // and score, the right holds the class average.
        PdfPTable pdfPTable = new PdfPTable(2);
        pdfPTable.setTotalWidth(tableWidth);
        pdfPTable.setWidths(new float[]{200f, 230f});
        // Expects exactly four strings: short name, own score, "/full score" and the class average
        // line. With any other count the table is returned empty.
        if (list.size() == 4) {
            Chunk chunk = new Chunk(list.get(0), smallFont);
            // The obtained score is set in the larger body font between the two small-font parts.
            Chunk chunkNumber = new Chunk("  " + list.get(1), bodyFont);
            Chunk chunkTotalScore = new Chunk(list.get(2), smallFont);
            Phrase phrase = new Phrase();
            phrase.add(chunk);
            phrase.add(chunkNumber);
            phrase.add(chunkTotalScore);
            PdfPCell tCell = new PdfPCell(phrase);
            tCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            tCell.setBorderWidth(0);
            tCell.setPadding(0);
            tCell.setBorder(Rectangle.NO_BORDER);//无边框
            tCell.setPaddingLeft(11);
            tCell.setPaddingTop(spaceBefore);
            tCell.setPaddingBottom(spaceAfter);

            Phrase phraseClass = new Phrase(list.get(3), smallFont);
            PdfPCell cellClass = new PdfPCell(phraseClass);
            cellClass.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cellClass.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cellClass.setBorderWidth(0);
            cellClass.setPadding(0);
            cellClass.setBorder(Rectangle.NO_BORDER);//无边框
            // The 36 pt right padding keeps the class average clear of the right edge of the
            // column.
            cellClass.setPaddingRight(36);
            cellClass.setPaddingTop(spaceBefore);
            cellClass.setPaddingBottom(spaceAfter);

            pdfPTable.addCell(tCell);
            pdfPTable.addCell(cellClass);

        }
        return wrapTable(pdfPTable);
    }

    /**
     * Cuts an image into horizontal strips and appends one cell per strip, recursing once per
     * strip starting from y, the distance from the image top. The leading and padding arguments do
     * not affect the cells.
     */
    @NonNull
    public final List<PdfPCell> appendImageSlices(@NonNull List<PdfPCell> cellList, final PdfWriter pdfWriter, Image image, float y, float width, float leading, float padding) throws DocumentException {
        // Shrinks the image to `width` when it is wider and never enlarges it. getWidth is the
        // unscaled width, so each recursive call sets the same factor, e.g. width 400 on an 800 pt
        // image gives 50%.
        float percent = !(width > image.getWidth()) ? width * 100 / image.getWidth() : 100f;
        image.scalePercent(percent);
        float imageWidth = image.getScaledWidth();
        float imageHeight = image.getScaledHeight();
        float h = imageHeight - y;
        float cellHeight;
        // Same as h > 30: cut a 20 pt strip while more than 30 pt remain, otherwise take the rest
        // in one strip. A 75 pt image gives strips of 20, 20, 20 and 15, so the last strip is over
        // 10 pt unless the whole image is 10 pt or less.
        if (h > 20 && h - 20 > 10) {
            cellHeight = (float) 20;
        } else {
            cellHeight = h;
        }
        float moveSteep = y + cellHeight;
        PdfTemplate tp = pdfWriter.getDirectContent().createTemplate(imageWidth, cellHeight);
        // The template is a window cellHeight tall. Drawing the full image with its bottom at
        // -(imageHeight - moveSteep) puts the image top at moveSteep, which is y above the window
        // top, so the window shows the band from y to y + cellHeight measured from the image top.
        tp.addImage(image, imageWidth, 0, 0, imageHeight, 0, -(imageHeight - moveSteep));
        Image imageSlice = Image.getInstance(tp);// 根据模板创建小图片

        Chunk imgChunk = new Chunk(imageSlice, 0, 0, true);
        Phrase phrase = new Phrase(imgChunk);
        PdfPCell cell = new PdfPCell(phrase);
        cell.setPadding(0);//没有padding
        cell.setPaddingLeft(11);
        cell.setPaddingRight(19);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);//居中
        cell.setBorder(Rectangle.NO_BORDER);//无边框
        cell.setBorderWidth(0);
        cellList.add(cell);
        // The recursion depth equals the strip count, e.g. about 50 levels for a 1000 pt tall
        // scaled image.
        if (moveSteep < imageHeight) {//当前切图结束位置小于图片高度，递归切图
            appendImageSlices(cellList, pdfWriter, image, moveSteep, width, leading, padding);
        }
        return cellList;
    }

    /**
     * Dotted rule with a 7 pt left and 19 pt right inset and `leading` pt of space above it.
     */
    @NonNull
    public final PdfPCell dottedSeparatorCell(float leading) {
        PdfPCell cellDotted = dottedLineCell(leading, 7, 19);
        return cellDotted;
    }

    /**
     * Produces blank strips 400 pt wide (tableWidth - 30) adding up to imageHeight, using the same
     * 20/30 rule as appendImageSlices, to reserve a writing area. With 120 pt this gives six 20 pt
     * strips, and the recursion ends when moveSteep reaches 120.
     */
    public final void appendImageCells(@NonNull List<PdfPCell> cellList, final PdfWriter pdfWriter, float imageHeight, float y) throws DocumentException {
        float imageWidth = tableWidth - 30f;
        float h = imageHeight - y;
        float imageSliceHeight;
        if (h > 20 && h - 20 > 10) {
            imageSliceHeight = 20;
        } else {
            imageSliceHeight = h;
        }
        float moveSteep = y + imageSliceHeight;
        // Nothing is drawn on the template, so each strip is empty space of the given height.
        PdfTemplate tp = pdfWriter.getDirectContent().createTemplate(imageWidth, imageSliceHeight);
        Image imageSlice = Image.getInstance(tp);// 根据模板创建小图片

        Chunk imgChunk = new Chunk(imageSlice, 0, 0, true);
        Phrase phrase = new Phrase(imgChunk);
        PdfPCell cell = new PdfPCell(phrase);
        cell.setPadding(0);//没有padding
        cell.setPaddingLeft(11);
        cell.setPaddingRight(19);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);//居中
        cell.setBorder(Rectangle.NO_BORDER);//无边框
        cell.setBorderWidth(0f);
        cellList.add(cell);
        if (moveSteep < imageHeight) {//当前切图结束位置小于图片高度，递归切图
            appendImageCells(cellList, pdfWriter, imageHeight, moveSteep);
        }
    }

    /**
     * Returns the merged file path, or null on an empty list, cancellation or an IOException or
     * DocumentException. Other exceptions propagate.
     */
    public String createPdf(String outputFilePath, List<WrongExportModel> list, String subtitle, String gradeName, String text, boolean withAnswer) {
        try {
            return buildPdf(outputFilePath, list, subtitle, gradeName, text, withAnswer);
        } catch (IOException | DocumentException ignored) {
            return null;
        } finally {
            // The finally block runs after the merge on success as well, so only the merged file
            // remains.
            FileUtil.deleteFileOrDirectory(new File(outputFilePath + "_title"));
            FileUtil.deleteFileOrDirectory(new File(outputFilePath + "_content"));
            FileUtil.deleteFileOrDirectory(new File(outputFilePath + "_answer"));
            FileUtil.deleteFileOrDirectory(new File(outputFilePath + "_bottom"));
        }
    }

    /**
     * Opens one stream per part in merge order; a missing part file throws FileNotFoundException
     * before any merging starts. The answer file is read only when withAnswer is true.
     */
    public void mergePdfFiles(String targetPath, String titleFile, String contentFile, String answerFile, String bottomFile, boolean withAnswer) throws FileNotFoundException {
        List<InputStream> sourceFiles = new ArrayList<>();
        sourceFiles.add(new FileInputStream(titleFile));
        sourceFiles.add(new FileInputStream(contentFile));
        if (withAnswer) {
            sourceFiles.add(new FileInputStream(answerFile));
        }
        sourceFiles.add(new FileInputStream(bottomFile));
        BaseCreater.mergePdfs(sourceFiles, new FileOutputStream(targetPath), false);
    }

    /**
     * Cover page plus the contents pages. The title and the bottom text are drawn at absolute
     * positions on the direct content; the contents table then flows through the document margins
     * from a new page.
     */
    public void writeCoverPage(String filePath, List<PageListBean> showPages, final String subtitle, String gradeName,
                               String text, boolean withAnswer, Image bottomWatermarkImage, Image bottomLogoImage, Image contentGoldImage,
                               Image contentRightImage) throws IOException, DocumentException {
        final float v3 = 270;
        FileOutputStream os = new FileOutputStream(filePath);
        // Margins are left 293, right 84, top 270 and bottom 58. They only shape the contents
        // table, giving it 595 - 293 - 84 = 218 pt of width.
        final Document document = new Document(pageSize, 293, 84, v3, 58);
        final PdfWriter writer = PdfWriter.getInstance(document, os);
        document.open();
        bottomWatermarkImage.scalePercent(100);
        // At 100% scale the image's top edge is placed at the page top, i.e. y = 842 - image
        // height.
        bottomWatermarkImage.setAbsolutePosition(0, pageSize.getHeight() - bottomWatermarkImage.getHeight());
        document.add(bottomWatermarkImage);//水印
        bottomLogoImage.scalePercent(100);
        // The logo sits 39.4 pt from the left edge and its top is 38.4 pt below the page top.
        bottomLogoImage.setAbsolutePosition(39.4f, (pageSize.getHeight() - bottomLogoImage.getHeight()) - 38.4f);
        document.add(bottomLogoImage);//logo

        PdfPTable titleTable = new PdfPTable(1);
        titleTable.setTotalWidth(pageSize.getWidth());
        titleTable.setLockedWidth(true);
        titleTable.setHorizontalAlignment(Element.ALIGN_CENTER);
        PdfPCell cell = fontCell(gradeName + "考试错题", 0, bigFont);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        titleTable.addCell(cell);
        PdfPCell cellTime;
        if (!TextUtils.isEmpty(subtitle)) {
            cellTime = fontCell("（" + subtitle + "）", 37, titleFont);
        } else {
            cellTime = fontCell(examPeriodText(showPages), 37, titleFont);
        }
        cellTime.setHorizontalAlignment(Element.ALIGN_CENTER);
        titleTable.addCell(cellTime);
        writer.getDirectContent().saveState();
        // getTop(220) is 842 - 220 = 622, so the title block's top edge is 220 pt below the page
        // top.
        titleTable.writeSelectedRows(0, -1, 0, pageSize.getTop(220), writer.getDirectContent());

        PdfPTable textTable = new PdfPTable(1);
        textTable.setTotalWidth(pageSize.getWidth());
        textTable.setLockedWidth(true);
        textTable.setHorizontalAlignment(Element.ALIGN_CENTER);
        PdfPCell cellText = fontCell(text, 20, titleFont);
        cellText.setHorizontalAlignment(Element.ALIGN_CENTER);
        textTable.addCell(cellText);
        // The Y passed is totalHeight + 167 above the page bottom, and writeSelectedRows takes the
        // table top, so the table's bottom edge ends 167 pt above the page bottom. The width is
        // locked first, which getTotalHeight needs to measure the table.
        textTable.writeSelectedRows(0, -1, 0, pageSize.getBottom(textTable.getTotalHeight() + 167f), writer.getDirectContent());
        writer.getDirectContent().restoreState();

        // Writes the contents onto the same document after the cover, so the contents pages follow
        // it in this file.
        writeContentsTable(document, writer, showPages, withAnswer, contentGoldImage, contentRightImage);
        document.close();
        os.close();
    }

    /**
     * One-page closing PDF: the watermark, a left column with the logo, an introduction paragraph,
     * and three 77 pt images with captions, all drawn at an absolute position.
     */
    public void writeFooterPdf(String filePath, Image bottomWatermarkImage, Image bottomLogoImage, Image bottomLogoImage2, Image imageWeChat, Image imageWebsite) throws IOException, DocumentException {
        FileOutputStream os = new FileOutputStream(filePath);
        // Margins do not affect the output here, because the only flowing element is the
        // absolutely placed watermark image.
        Document document = new Document(pageSize, 293, 84, 291, 58);
        PdfWriter writer = PdfWriter.getInstance(document, os);
        document.open();
        bottomWatermarkImage.scalePercent(100);
        bottomWatermarkImage.setAbsolutePosition(0, pageSize.getHeight() - bottomWatermarkImage.getHeight());
        document.add(bottomWatermarkImage);//水印

        PdfPTable footerTable = new PdfPTable(1);
        // 595 - 283 = 312 pt wide, drawn 54 pt from the left edge.
        footerTable.setTotalWidth(pageSize.getWidth() - 283);
        footerTable.setLockedWidth(true);
        footerTable.setHorizontalAlignment(Element.ALIGN_LEFT);
        PdfPCell footerLogoCell = imageCell(bottomLogoImage, 0, 0, 0, 0);//logo行
        footerLogoCell.setHorizontalAlignment(Element.ALIGN_LEFT);
        footerTable.addCell(footerLogoCell);
        String text = "好分数是依托于学校的考试及诊断分析简历的一款面向家长和学生的个性化学习平台。通过手机学生的考试成绩、试题等信息建立学生成长档案，自动归纳和整理学生考试和作业中的错题，利用专业分析精确定位知识漏洞，辅助教师为学生定制个性化提升方案，有效提升学生成绩。";
        Paragraph paragraph = new Paragraph(text, smallFont);
        PdfPCell cellIntroduce = new PdfPCell(paragraph);
        cellIntroduce.setLeading(11f, 0);
        cellIntroduce.setBorder(Rectangle.NO_BORDER);
        cellIntroduce.setBorderWidth(0);
        cellIntroduce.setPadding(0);
        cellIntroduce.setPaddingTop(14);
        footerTable.addCell(cellIntroduce);

        PdfPTable qrTable = new PdfPTable(3);
        qrTable.setTotalWidth(256);
        // The middle column is 102 pt for a 77 pt image, so the 12.5 pt padding on each side of
        // the middle image (102 - 77 = 25) centres it.
        qrTable.setWidths(new float[]{77f, 102f, 77f});
        qrTable.setLockedWidth(true);
        qrTable.setHorizontalAlignment(Element.ALIGN_LEFT);
        float imageSize = 77;
        bottomLogoImage2.scaleAbsolute(imageSize, imageSize);
        imageWeChat.scaleAbsolute(imageSize, imageSize);
        imageWebsite.scaleAbsolute(imageSize, imageSize);
        PdfPCell cell1 = imageCell(bottomLogoImage2, 0, 0, 0, 0);
        PdfPCell cell2 = imageCell(imageWeChat, 12.5f, 12.5f, 0, 0);//微信公众号，App下载，官网地址
        PdfPCell cell3 = imageCell(imageWebsite, 0, 0, 0, 0);
        qrTable.addCell(cell1);
        qrTable.addCell(cell2);
        qrTable.addCell(cell3);
        qrTable.addCell(centeredTextCell("好分数微信号", 7));
        qrTable.addCell(centeredTextCell("App下载", 7));
        qrTable.addCell(centeredTextCell("官网地址", 7));
        PdfPCell wrapCell = wrapTableWithPadding(qrTable, 37);
        footerTable.addCell(wrapCell);

        writer.getDirectContent().saveState();
        // Like the cover text, the table's bottom edge ends up 93 pt above the page bottom.
        float va = footerTable.getTotalHeight() + 93;
        footerTable.writeSelectedRows(0, -1, 54, pageSize.getBottom(va), writer.getDirectContent());
        writer.getDirectContent().restoreState();
        document.close();
        os.close();
    }

    /**
     * Title flanked by horizontal rules: a LineSeparator chunk on each side of the spaced title,
     * raised 7 pt by the offset.
     */
    public PdfPCell sectionTitleCell(String title) {
        Paragraph paragraph = new Paragraph();
        LineSeparator separator = new LineSeparator();
        separator.setLineWidth(0.25f);
        separator.setOffset(7);
        separator.setLineColor(new BaseColor(Color.BLACK));

        paragraph.add(new Chunk(separator));
        Chunk chunk = new Chunk(" " + title + " ", sectionFont);
        Chunk chunkTitle = new Chunk(chunk);
        paragraph.add(chunkTitle);
        paragraph.add(new Chunk(separator));
        PdfPCell cellTitle = new PdfPCell(paragraph);
        cellTitle.setBorder(Rectangle.NO_BORDER);
        cellTitle.setVerticalAlignment(Element.ALIGN_MIDDLE);
        return cellTitle;
    }

    /**
     * Answer section. Subjective answers (type 1) are printed as a sliced answer image. Objective
     * answers are buffered in pendingModels and printed as a five-column grid, either at a change
     * of exam, before the next subjective item, or at the end of the list. The list must be
     * non-empty, in exam order, and end with the model on the last content page.
     */
    public void writeAnswerPdf(String outputAnswer, final List<WrongExportModel> answerModels) throws DocumentException, IOException {
        // Shadows the pageSize field: this is the last content page number, not a page format.
        final int pageSize = answerModels.get(answerModels.size() - 1).getEndPage();
        FileOutputStream fos = new FileOutputStream(outputAnswer);
        // Margins are left 0, right 0, top 86 (61 + 25) and bottom 49, following the constructor's
        // left, right, top, bottom order.
        Document document = new Document(this.pageSize, topMargin, bottomMargin, 61 + 25f, rightMargin);
        final PdfWriter writer = PdfWriter.getInstance(document, fos);
        final AnswerEventHandler handler = new AnswerEventHandler(answerModels.get(0).getExamName(), baseFont);
        writer.setPageEvent(handler);
        // Seeds the page count with the last content page, so the page numbers the handler and
        // table events see are meant to follow on from the content PDF.
        document.setPageCount(pageSize);//设置页码
        document.open();
        int size = answerModels.size();
        for (int i = 0; i < size; i++) {
            final WrongExportModel item = answerModels.get(i);
            String examName = item.getExamName();
            handler.setTitle(examName);
            final PdfPTable innerTable = newSingleColumnTable();
            // tableLayout fires for each page slice of the table as it is drawn, so the first call
            // records the start page and later calls move the end page.
            innerTable.setTableEvent(new PdfPTableEvent() {
                @Override
                public void tableLayout(PdfPTable widths, float[][] heights, float[] rowHeights,
                              int headerRows, int rowStart, PdfContentByte[] canvases) {
                    if (item.getAnswerStartPage() == 0) {
                        item.setAnswerStartPage(writer.getPageNumber());
                        item.setAnswerEndPage(writer.getPageNumber());
                    } else {
                        item.setAnswerEndPage(writer.getPageNumber());
                    }
                }
            });
            // At a change of exam id, objective answers buffered for the previous exam are flushed
            // under that exam's header title, and the new exam starts on a new page.
            if (i != 0 && !TextUtils.equals(answerModels.get(i).getExamId(), answerModels.get(i - 1).getExamId())) {
                if (pendingModels.size() > 0) {
                    handler.setTitle(answerModels.get(i - 1).getExamName());
                    flushPendingAnswers(document, writer);
                    handler.setTitle(examName);
                }
                document.newPage();
                handler.setTitle(examName);
            }
            // Any buffered objective answers are emitted into this table ahead of the subjective
            // item, so the output keeps the list order.
            if (item.getType() == 1) {
                if (pendingModels.size() > 0) {//先输出累积的客观题答案
                    PdfPCell pdfPCell = answerGridCell(pendingModels);
                    innerTable.addCell(pdfPCell);
                    pendingModels.clear();
                }
                PdfPCell pdfPCell = headerCell(item.getShortName(), 24, 0);
                innerTable.addCell(pdfPCell);
                String imagePath = item.getXbAnswerPath();
                innerTable.addCell(headerCell("学霸答案", 12, 12));

                if (TextUtils.isEmpty(imagePath)) {
                    innerTable.addCell(headerCell("可能谁偷走了答案，我们获取不到此答案。", 0, 0));
                    document.add(innerTable);
                } else {
                    List<PdfPCell> cells = new ArrayList<>();
                    Image wrongImage = Image.getInstance(imagePath);
                    // 539 pt matches the single-column table width. The first strip joins the
                    // heading rows in innerTable, and later strips each become their own table.
                    cells = appendImageSlices(cells, writer, wrongImage, 1, contentHeight() - 56f, 0, 0);
                    addCellsToDocument(cells, innerTable, document);
                }
            } else {
                // Objective items only accumulate; the grid is written here only when this is the
                // last model.
                pendingModels.add(item);
                if (i == answerModels.size() - 1 && pendingModels.size() > 0) {
                    PdfPCell pdfPCell = answerGridCell(pendingModels);
                    innerTable.addCell(pdfPCell);
                    pendingModels.clear();
                    document.add(innerTable);
                }
            }
            // Continues from the content phase's i + 1 over 2n + 1. With n = 4 the answer phase
            // reaches 8/9, i.e. 88, and buildPdf sets 100 after merging.
            int progress = (int) ((size + i + 1) / ((size * 2) + 1f) * 100);
            exportTask.reportProgress(progress);
        }
        document.close();
        fos.close();
    }

    /**
     * Writes the buffered objective answers as one table. Its layout event gives every flushed
     * model a start page if it has none and moves its end page to the current page.
     */
    private void flushPendingAnswers(Document document, final PdfWriter writer) throws DocumentException {
        // The copy is taken before answerGridCell pads pendingModels with blank entries, so only
        // real models get page numbers.
        final List<WrongExportModel> flushed = new ArrayList<>(pendingModels);
        PdfPTable table = newSingleColumnTable();
        table.setTableEvent(new PdfPTableEvent() {
            @Override
            public void tableLayout(PdfPTable widths, float[][] heights, float[] rowHeights,
                                    int headerRows, int rowStart, PdfContentByte[] canvases) {
                for (WrongExportModel model : flushed) {
                    if (model.getAnswerStartPage() == 0) {
                        model.setAnswerStartPage(writer.getPageNumber());
                    }
                    model.setAnswerEndPage(writer.getPageNumber());
                }
            }
        });
        table.addCell(answerGridCell(pendingModels));
        pendingModels.clear();
        document.add(table);
    }

    /**
     * Contents page: one row per exam with its start page, one row per question type with its page
     * range, and, when withAnswer is true, an "答案" list with answer page ranges. The page event is
     * registered before newPage, so the contents start on a fresh page with that handler active.
     */
    public void writeContentsTable(Document document, PdfWriter writer, List<PageListBean> pageListBeans, boolean withAnswer, Image pcbjImage, Image mlImage) throws IOException, DocumentException {
        writer.setPageEvent(new TableOfContentHandler(pcbjImage, mlImage));
        document.newPage();
        PdfPTable tableToc = new PdfPTable(2);
        tableToc.setLockedWidth(true);
        // 595 - 293 - 84 = 218 pt, the space between the cover document's margins; the two columns
        // split it 80/20.
        tableToc.setTotalWidth(pageSize.getWidth() - document.leftMargin() - document.rightMargin());
        tableToc.setWidths(new float[]{0.8f, 0.2f});
        for (int i = 0; i < pageListBeans.size(); i++) {
            PageListBean item = pageListBeans.get(i);
            PdfPCell cellName = fontCell(item.getExamName(), 0, bodyFont);
            cellName.setPaddingTop(21);
            tableToc.addCell(cellName);
            // Page numbers are bottom-aligned so they sit on the baseline of the larger exam-name
            // text beside them.
            PdfPCell cellPage = fontCell(item.getStartPagr() + "", 0, smallFont);
            cellPage.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cellPage.setVerticalAlignment(Element.ALIGN_BOTTOM);
            tableToc.addCell(cellPage);
            List<PageListBean.Type> types = item.getTypes();
            for (int j = 0; j < types.size(); j++) {
                PageListBean.Type childItem = types.get(j);
                PdfPCell cellType;
                // Type 1 is labelled subjective and any other type objective; scored exams also
                // show the lost score for that type.
                if (item.isScore()) {
                    String typeName = childItem.getType() == 1 ? "主观题" : "客观题";
                    cellType = headingCell(typeName + "（" + CommonUtils.formatNumber(childItem.getLoseScore()) + "分）", 13);
                } else {
                    String typeName = childItem.getType() == 1 ? "主观题" : "客观题";
                    cellType = headingCell(typeName, 13);
                }
                tableToc.addCell(cellType);

                PdfPCell cellDepartPage = headingCell(pageRangeText(childItem.getStartPage(), childItem.getEndPage()), 13);
                cellDepartPage.setHorizontalAlignment(Element.ALIGN_RIGHT);
                tableToc.addCell(cellDepartPage);
            }
        }
        document.add(tableToc);

        if (withAnswer) {
            PdfPTable answerTable = new PdfPTable(2);
            answerTable.setLockedWidth(true);
            answerTable.setTotalWidth(pageSize.getWidth() - document.leftMargin() - document.rightMargin());
            answerTable.setWidths(new float[]{0.8f, 0.2f});
            PdfPCell cell1 = fontCell("答案", 50, answerFont);
            cell1.setPaddingTop(50);
            answerTable.addCell(cell1);
            answerTable.addCell(headingCell(" ", 0));
            for (int j = 0; j < pageListBeans.size(); j++) {
                PageListBean item = pageListBeans.get(j);
                // The first answer row gets 18 pt of top space below the heading; later rows get
                // 9.6 pt.
                float height = j == 0 ? 18 : 9.6f;
                PdfPCell answerName = headingCell(item.getExamName(), height);
                answerTable.addCell(answerName);
                PdfPCell answerPage = headingCell(pageRangeText(item.getAnswerStartPage(), item.getAnswerEndPage()), height);
                answerPage.setHorizontalAlignment(Element.ALIGN_RIGHT);
                answerTable.addCell(answerPage);
            }
            document.add(answerTable);
        }
    }

    /**
     * Writes the question pages and returns false if the task was cancelled. Each question is a
     * two-column table: the summary column on the left, and on the right the header, the question
     * strips, an optional "your answer" block, and a writing area. The table's layout event stores
     * the start and end pages on the model.
     */
    public boolean writeContentPdf(String filePath, List<WrongExportModel> list, String gradeName, boolean withAnswer, Image gradeCount, Image trCheck) throws DocumentException, IOException {
        FileOutputStream os = new FileOutputStream(filePath);
        // Constructor order is left, right, top, bottom: 0 pt sides, 48 pt top, 49 pt bottom.
        Document document = new Document(pageSize, topMargin, bottomMargin, leftMargin, rightMargin);
        final PdfWriter writer = PdfWriter.getInstance(document, os);
        // The handler starts with the first model's title, and list.get(0) requires a non-empty
        // list.
        final ContentEventHandler handler = new ContentEventHandler(buildFileTitle(list.get(0), gradeName), baseFont, gradeCount);
        writer.setPageEvent(handler);
        document.open();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            // Cancellation is checked before each question; returning false makes buildPdf return
            // null without writing the other parts.
            if (exportTask.isCancelled()) {
                os.close();
                return false;
            }
            final WrongExportModel item = list.get(i);
            String filePath1 = item.getFilePath();
            // Questions without an image path are skipped and keep their startPage, so buildPdf's
            // filter leaves them out when it is 0.
            if (TextUtils.isEmpty(filePath1)) {
                continue;
            }
            String title = buildFileTitle(item, gradeName);
            // A change of title (exam time, grade and exam type) runs document.newPage() before the item
            // is written.
            if (!handler.getTitle().equals(title)) {
                handler.setTitle(title);
                document.newPage();
            } else {
                handler.setTitle(title);
            }
            //分割虚线
            LineSeparator separator = new LineSeparator();
            separator.setLineWidth(lineWidth);
            separator.setOffset(1);
            separator.setLineColor(new BaseColor(Color.BLACK));
            document.add(separator);
            //表格
            PdfPTable rootTable = new PdfPTable(2);
            // Locked to 595 pt, the full page width between the 0 pt side margins.
            rootTable.setLockedWidth(true);
            rootTable.setTotalWidth(contentHeight());
            rootTable.setWidths(new float[]{firstColumnWidth, tableWidth});
            rootTable.setTableEvent(new PdfPTableEvent() {
                @Override
                public void tableLayout(PdfPTable widths, float[][] heights, float[] rowHeights, int headerRows, int rowStart, PdfContentByte[] canvases) {
                    if (item.getStartPage() == 0) {
                        item.setStartPage(writer.getPageNumber());
                        item.setEndPage(writer.getPageNumber());
                    } else {
                        item.setEndPage(writer.getPageNumber());
                    }
                }
            });
            // The summary cell is built before its rowspan is known; the rowspan is set from the
            // final number of right-hand rows just before the cell is added.
            PdfPCell summaryCell = summaryCell(item, trCheck);//左侧概要
            //题目信息
            List<String> strings = new ArrayList<>();
            PdfPTable pdfPTable2 = newFullWidthTable();
            strings.add(item.getShortName());
            if (item.isScore()) {
                strings.add(CommonUtils.formatNumber(item.getMyScore()) + "分");
                strings.add("/" + CommonUtils.formatNumber(item.getScore()) + "分");
            } else {
                // Unscored exams still pass two empty strings so questionInfoCell gets the four
                // entries it requires.
                strings.add("");
                strings.add("");
            }
            strings.add("班级平均分：" + CommonUtils.formatNumber(item.getClassAvgScore()) + "分");
            PdfPCell cell = questionInfoCell(strings, 12, 12);
            pdfPTable2.addCell(cell);

            if (item.getType() == 1) {
                List<PdfPCell> wrongQuestionCells = new ArrayList<>();
                List<PdfPCell> userAnswerCells = new ArrayList<>();
                Image wrongImage = Image.getInstance(filePath1);
                // Question strips are 400 pt wide (430 - 30) and sit in a cell with 11 + 19 pt
                // side padding, which fills the 430 pt column.
                wrongQuestionCells = appendImageSlices(wrongQuestionCells, writer, wrongImage, 0, tableWidth - 30, 11, 19);
                PdfPCell cellDotted = dottedSeparatorCell(12);
                wrongQuestionCells.add(cellDotted);

                int userAnswerCount = 0;
                // The writing area defaults to 120 pt; when the answer image is shorter, its
                // scaled height is used instead.
                float areaHeight = 120;//作答区默认为120pt高
                PdfPTable innerTable = null;
                if (withAnswer) {
                    innerTable = newFullWidthTable();
                    innerTable.addCell(textCell("考试作答", 13, 12));
                    String rightAnswer = item.getMyAnswerPath();
                    if (TextUtils.isEmpty(rightAnswer)) {
                        PdfPCell cell1 = textCell("未能获取你的作答信息，在下方重新作答一下吧。", 0, 0);
                        innerTable.addCell(cell1);
                        cellDotted = dottedSeparatorCell(12);
                        innerTable.addCell(cellDotted);
                        userAnswerCount = 1;
                    } else {
                        Image rightImage = Image.getInstance(rightAnswer);
                        userAnswerCells = appendImageSlices(userAnswerCells, writer, rightImage, 0, tableWidth - 30, 11, 19);
                        cellDotted = dottedSeparatorCell(12);
                        userAnswerCells.add(cellDotted);
                        userAnswerCount = userAnswerCells.size();
                        float answerHeight = rightImage.getScaledHeight();
                        // Reads the height after appendImageSlices has scaled the image to the 400
                        // pt width.
                        areaHeight = (answerHeight > 120) ? 120 : answerHeight;
                    }
                }

                PdfPTable wrongTable = newFullWidthTable();
                wrongTable.addCell(textCell("作答区", 13, 0));

                List<PdfPCell> wrongAnswerCells = new ArrayList<>();
                // Reserves blank strips adding up to areaHeight for the student to write in.
                appendImageCells(wrongAnswerCells, writer, areaHeight, 0);
                // Each block adds one row per cell; a block with no cells adds its wrapped heading
                // table as one row. The "no answer" case counts as 1, and the skipped answer block
                // counts as 0, so the rowspan matches the rows actually added.
                summaryCell.setRowspan(wrongQuestionCells.size() + userAnswerCount + wrongAnswerCells.size());
                rootTable.addCell(summaryCell);
                // Order of right-hand rows: header with question strips, then the answer block,
                // then the writing area.
                addCellsToTable(wrongQuestionCells, pdfPTable2, rootTable);
                if (withAnswer) {
                    addCellsToTable(userAnswerCells, innerTable, rootTable);
                }
                addCellsToTable(wrongAnswerCells, wrongTable, rootTable);
            } else {
                List<PdfPCell> wrongCells = new ArrayList<>();
                Image wrongImage = Image.getInstance(filePath1);
                wrongCells = appendImageSlices(wrongCells, writer, wrongImage, 0, tableWidth - 30, 11, 19);
                PdfPCell cellDotted = dottedSeparatorCell(12);
                wrongCells.add(cellDotted);
                // Rows for objective questions: the question strips (the first merged with the
                // header), the answer line when withAnswer is true, the dotted rule, and the
                // writing-area line.
                int cells = (withAnswer ? 1 : 0) + 1 + 1 + wrongCells.size();
                summaryCell.setRowspan(cells);
                rootTable.addCell(summaryCell);
                addCellsToTable(wrongCells, pdfPTable2, rootTable);

                if (withAnswer) {
                    PdfPCell answerCell = textCell("考试作答：\n  " + item.getMyAnswer(), 0, 12);
                    answerCell.setLeading(21f, 0f);
                    rootTable.addCell(answerCell);
                }

                PdfPCell cellDotted2 = dottedSeparatorCell(0f);
                rootTable.addCell(cellDotted2);

                PdfPCell wrongArea = textCell("作答区：\n  ", 0, 12);
                wrongArea.setLeading(21f, 0f);
                rootTable.addCell(wrongArea);
            }
            if (withAnswer) {
                // Content takes the first n of 2n + 1 steps when answers follow, e.g. n = 4 ends
                // at 4/9, i.e. 44. Otherwise it takes n of n + 1, e.g. 80, and the final 100 comes
                // after merging.
                int progress = (int) ((i + 1) / ((float) size * 2 + 1) * 100);
                exportTask.reportProgress(progress);
            } else {
                int progress = (int) ((i + 1) / ((float) size + 1) * 100);
                exportTask.reportProgress(progress);
            }
            // Adding the table triggers layout, which is when the table event stores this
            // question's pages.
            document.add(rootTable);
        }
        document.close();
        os.close();
        return true;
    }

}
