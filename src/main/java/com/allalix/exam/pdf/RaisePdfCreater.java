/*
 * Writes wrong questions into an A4 PDF. exportPdf opens a document on the output file. For each
 * model that has an image path, it adds a labelled table. splitImageToCells scales the image to
 * the content width and cuts it into strips. addCellsToDocument then lays those strips out. When
 * answers are requested, type 1 models get answer images through appendAnswers, and other types
 * get a text line. The task field receives status and progress and is polled for cancellation
 * between models.
 */
package com.allalix.exam.pdf;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;
import com.allalix.yxrequest.wrongItems.entity.WrongExportModel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RaisePdfCreater {
    public ExportPDFTask task;
    public Font footerFont;
    public Context context;
    public Rectangle pageSize;
    public BaseFont font;

    public float marginLeft = 28;
    public float marginRight = 28;
    public float marginTop = 60;
    public float marginBottom = 40;

    public RaisePdfCreater(BaseFont font, ExportPDFTask task, Context context) {
        this.task = task;
        this.context = context;
        this.pageSize = PageSize.A4;
        this.font = font;
        this.footerFont = new Font(font, 8);
    }


    /**
     * Adds up to two blocks, each only when its path is non-empty: the own-answer image, then the
     * second answer image. Each block is labelled and cut into strips like a question image, so
     * nothing is added when both paths are empty.
     */
    public final void appendAnswers(Document document, PdfWriter pdfWriter, WrongExportModel model) throws DocumentException, IOException {
        if (!TextUtils.isEmpty(model.getMyAnswerPath())) {
            PdfPTable table = createTable();
            table.addCell(createTextCell("我的答案"));
            Image answerImage = Image.getInstance(model.getMyAnswerPath());
            List<PdfPCell> cells = new ArrayList<>();
            cells = splitImageToCells(cells, pdfWriter, answerImage,0);

            addCellsToDocument(cells, table, document);
        }

        if (!TextUtils.isEmpty(model.getXbAnswerPath())) {
            PdfPTable tableAnswer = createTable();
            tableAnswer.addCell(createTextCell("学霸答案"));
            Image answerImage = Image.getInstance(model.getXbAnswerPath());

            List<PdfPCell> cellsAnswer = new ArrayList<>();
            cellsAnswer = splitImageToCells(cellsAnswer, pdfWriter, answerImage,0);
            addCellsToDocument(cellsAnswer, tableAnswer, document);
        }


    }

    /**
     * Only the first strip shares a table with the label cell, so with keep-together set, the
     * label stays with the image's start. Each later strip is a one-row table of its own, which
     * lets a tall image break across pages between strips. An empty list adds nothing, not even
     * the label, but splitImageToCells always returns at least one cell.
     */
    public final void addCellsToDocument(List<PdfPCell> cells, PdfPTable table, Document document) throws DocumentException {
        for (int i = 0; i < cells.size(); i++) {
            if (i == 0) {
                table.addCell(cells.get(i));
                document.add(table);
            } else {
                PdfPTable tableCopy = createTable();
                tableCopy.addCell(cells.get(i));
                document.add(tableCopy);
            }
        }
    }


    // Cuts the scaled image into strips 50pt high (a rest of at most 70pt stays whole), one cell per strip
    public final List<PdfPCell> splitImageToCells(@NonNull List<PdfPCell> cells, PdfWriter
            pdfWriter, Image answerImage, float top) throws DocumentException {
        // The argument is the content width as a percentage of answerImage.getWidth(), so the scaled width and height below
        // are read after this call.
        answerImage.scalePercent(100 * getContentWidth() / answerImage.getWidth());
        float w=answerImage.getScaledWidth();
        float h =answerImage.getScaledHeight();
        float sliceHeight = h - top;
        // With a scaled height of 180, the strips are 0–50, 50–100, 100–150 and then the remaining
        // 30. With a height of 120, they are 0–50 and then 50–120, because a rest of 70 does not
        // exceed the limit.
        if (sliceHeight > 50 && sliceHeight - 50 > 20) {
            sliceHeight = 50;
        }
        float bottom = top + sliceHeight;
        PdfTemplate template = pdfWriter.getDirectContent().createTemplate(w, sliceHeight);

        // The matrix draws the whole image at w by h with its lower edge at -(h - bottom), so its
        // upper edge sits at bottom. The template window from 0 to sliceHeight therefore shows the
        // rows lying between top and bottom, measured down from the image's top.
        template.addImage(answerImage,w,0,0,h,0,-(h-bottom));

        Image newImage =  Image.getInstance(template);
        // Passing changeLeading as true makes the line height follow the strip's height, so
        // consecutive strips stack without gaps.
        Phrase phrase = new Phrase(new Chunk(newImage, 0, 0, true));
        PdfPCell cell = new PdfPCell(phrase);
        cell.setPadding(0);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setBorderWidth(0);
        cells.add(cell);
        // Each recursion adds one strip to the same list, so the list runs top to bottom. It stops
        // once bottom reaches the scaled height.
        if(bottom<h) {
            splitImageToCells(cells, pdfWriter, answerImage, bottom);
        }

        return cells;
    }

    public final float getContentHeight() {
        // With the margins of 60 and 40, this is 100 less than the page height.
        return pageSize.getHeight() - marginTop - marginBottom;
    }

    public final float getContentWidth() {
        return pageSize.getWidth() - marginLeft - marginRight;
    }

    /**
     * Returns the output path after all models are written. It returns null when the list is null
     * or empty, before any file is created, or when the task is cancelled. IO and document errors
     * propagate, and the finally block closes the file stream on every exit from the try.
     */
    public String exportPdf(String outPutFilePath, List<WrongExportModel> wrongs, String examName, boolean hasAnswer
    ) throws IOException, DocumentException {
        if (wrongs == null || wrongs.size() == 0) {
            return null;
        }

        task.showStatus("正在拼接pdf文件");

        FileOutputStream mFileOutputStream = new FileOutputStream(outPutFilePath);
        try {
        // The page size is fixed to A4 here, while table widths and image scaling come from the
        // pageSize field. The two agree only while that field stays A4.
        Document document = new Document(PageSize.A4, marginLeft, marginRight, marginTop, marginBottom);
        PdfWriter pdfWriter = PdfWriter.getInstance(document, mFileOutputStream);

        RaiseHeadFooterHandler handler = new RaiseHeadFooterHandler(examName, context, font
        );
        pdfWriter.setPageEvent(handler);
        document.open();
        int total = wrongs.size();
        for (int i = 0; i < total; i++) {
            if (task.isCancelled()) return null;

            WrongExportModel model = wrongs.get(i);
            String filePath = model.getFilePath();

            if (!TextUtils.isEmpty(filePath)) {
                PdfPTable table = createTable();
                table.addCell(createTextCell(model.getShortName()));
                if (!hasAnswer) {
                    Image image = Image.getInstance(filePath);
                    List<PdfPCell> cells = new ArrayList<>();
                    cells = splitImageToCells(cells, pdfWriter, image,0);
                    addCellsToDocument(cells, table, document);
                } else {
                    // Type 1 takes its answers from images through appendAnswers. Any other type
                    // prints the answer value as text after the question.
                    if (model.getType() == 1) {
                        Image image = Image.getInstance(filePath);
                        List<PdfPCell> cells = new ArrayList<>();
                        cells = splitImageToCells(cells, pdfWriter, image,0);
                        addCellsToDocument(cells, table, document);
                        appendAnswers(document, pdfWriter, model);
                    } else {
                        Image image = Image.getInstance(filePath);
                        List<PdfPCell> cells = new ArrayList<>();
                        cells = splitImageToCells(cells, pdfWriter, image,0);
                        addCellsToDocument(cells, table, document);
                        document.add(createTextTable("正确答案   " + model.getAnswer()));
                    }
                }


                // Gives the percentage of models processed; for example, the third of four (i = 2)
                // reports 3 / 4 * 100 = 75. Models with an empty file path report nothing.
                task.reportProgress((int) ((i + 1) / (float) total * 100));
            }
        }
        document.close();
        } finally {
            mFileOutputStream.close();
        }


        return outPutFilePath;
    }

    public final PdfPCell createTextCell(String text) throws DocumentException {
        Phrase phrase = new Phrase(text, footerFont);
        PdfPCell cell = new PdfPCell(phrase);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPadding(0);
        cell.setPaddingTop(16);
        cell.setPaddingBottom(12);
        return cell;
    }

    public final PdfPTable createTextTable(String answer) throws DocumentException {
        PdfPTable answerTable = createTable();
        answerTable.addCell(createTextCell(answer));
        return answerTable;
    }

    /**
     * Builds a one-column table locked to the content width, 595 - 28 - 28 = 539 points on A4. It
     * is kept together, so its rows stay on one page whenever they fit.
     */
    public final PdfPTable createTable() {
        PdfPTable table = new PdfPTable(1);
        table.setLockedWidth(true);
        table.setTotalWidth(getContentWidth());
        table.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.setKeepTogether(true);

        return table;
    }
}
