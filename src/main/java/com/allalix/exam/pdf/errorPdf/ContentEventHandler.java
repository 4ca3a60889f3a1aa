/*
 * Decorates each page as a page event. At page start it draws a header row with the title on the
 * left and a logo on the right, a thin rule across the full page width below it, and a vertical
 * rule down the page. At page end it centres the page number between bullets near the bottom.
 * Drawing goes to the writer's direct content between saveState and restoreState, and errors are
 * swallowed.
 */
package com.allalix.exam.pdf.errorPdf;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;

import java.io.IOException;

public class ContentEventHandler extends PdfPageEventHelper {

    public Font font;
    /**
     * headerOffset is the gap from the page top to the header table's top edge. The rules below
     * use their own fixed offsets of 47 and 50.
     */
    public float marginLeft = 26, marginRight = 26, headerOffset = 15, footerOffset = 23;
    public Image logo;
    public String title;

    public ContentEventHandler(String title, BaseFont baseFont, Image logo) throws DocumentException {
        this.title = title;
        this.font = new Font(baseFont, 10);
        this.logo = logo;
    }

    private void addFooter(PdfWriter pdfWriter) throws DocumentException {
        PdfPTable footerTable = new PdfPTable(1);
        footerTable.setTotalWidth(pdfWriter.getPageSize().getWidth());

        Phrase phrase = new Phrase("\u2022  " + pdfWriter.getPageNumber() + "  \u2022", font);
        PdfPCell cell = new PdfPCell(phrase);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setBorder(Rectangle.NO_BORDER);
        footerTable.addCell(cell);

        pdfWriter.getDirectContent().saveState();
        Rectangle footerRect = pdfWriter.getPageSize();
        // The table's bottom edge lands footerOffset (23) points above the page bottom, because
        // writeSelectedRows takes the top y and the table's height is added to the offset.
        footerTable.writeSelectedRows(0, footerTable.getRows().size(), 0, footerRect.getBottom(footerOffset + footerTable.getTotalHeight()), pdfWriter.getDirectContent());
        pdfWriter.getDirectContent().restoreState();
    }

    private void addHeader(PdfWriter pdfWriter) throws DocumentException, IOException {
        // The two columns have equal relative width. On A4 the table is 595 - 52 = 543 points
        // wide, so each column is 271.5.
        PdfPTable headerTable = new PdfPTable(2);
        headerTable.flushContent();
        headerTable.setTotalWidth(pdfWriter.getPageSize().getWidth() - marginLeft - marginRight);

        Phrase phrase = new Phrase(title, font);
        PdfPCell cell = new PdfPCell(phrase);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBorder(Rectangle.NO_BORDER);
        headerTable.addCell(cell);

        // Fits the logo within 65 by 19 points, keeping its aspect ratio. The same Image is
        // rescaled at every page start.
        logo.scaleToFit(65, 19);
        PdfPCell cell2 = new PdfPCell(logo);
        cell2.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell2.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell2.setBorder(Rectangle.NO_BORDER);
        headerTable.addCell(cell2);

        BaseColor color = new BaseColor(0, 0, 0);
        LineSeparator ls8 = new LineSeparator();
        ls8.setLineWidth(0.25f);
        ls8.setLineColor(color);

        pdfWriter.getDirectContent().saveState();
        Rectangle headerRect = pdfWriter.getPageSize();
        // The table starts at marginLeft, but the separator below spans from 0 to headerRect.getWidth().
        headerTable.writeSelectedRows(0, headerTable.getRows().size(), marginLeft, headerRect.getTop(headerOffset), pdfWriter.getDirectContent());

        // On an A4 page 842 high, this rule runs at y 795 across the whole width.
        ls8.drawLine(pdfWriter.getDirectContent(), 0, headerRect.getWidth(), headerRect.getTop(47));

        pdfWriter.getDirectContent().setLineWidth(0.25f);
        pdfWriter.getDirectContent().setColorStroke(color);
        // The vertical rule at x 164 runs from the header rule down to 50 points above the bottom,
        // which on A4 is from y 795 to y 50.
        pdfWriter.getDirectContent().moveTo(164, headerRect.getTop(47));
        pdfWriter.getDirectContent().lineTo(164, headerRect.getBottom(50));
        pdfWriter.getDirectContent().stroke();
        pdfWriter.getDirectContent().restoreState();
    }

    public String getTitle() {
        return title;
    }

    public ContentEventHandler setTitle(String title) {
        this.title = title;
        return this;
    }


    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        super.onEndPage(writer, document);
        try {
            addFooter(writer);
        } catch (DocumentException e) {
        }
    }

    @Override
    public void onStartPage(PdfWriter writer, Document document) {
        super.onStartPage(writer, document);
        try {
            addHeader(writer);
        } catch (IOException | DocumentException e) {
        }
    }
}
