package com.allalix.exam.pdf.errorPdf;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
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

/**
 * Draws the content pages' header (title on the left, logo on the right, rule and divider lines)
 * and a footer with bullet-framed text.
 */
public class ContentEventHandler extends PdfPageEventHelper {

    public Font font;
    /**
     * The header here is placed only 15 from the top, against 38 in AnswerEventHandler.
     */
    public float marginLeft = 26, marginRight = 26, headerOffset = 15, footerOffset = 23;
    public Image logo;
    public String title;

    /**
     * logo must not be null. addHeader uses it on every page, and the resulting
     * NullPointerException is not caught by the handlers below.
     */
    public ContentEventHandler(String title, BaseFont baseFont, Image logo) throws DocumentException {
        this.title = title;
        this.font = new Font(baseFont, 10);
        this.logo = logo;
    }

    private void addFooter(PdfWriter pdfWriter) throws DocumentException {
        PdfPTable footerTable = new PdfPTable(1);
        footerTable.D0(pdfWriter.A1().D());

        // The same text as AnswerEventHandler's footer, but at 10pt through the shared font.
        Phrase phrase = new Phrase("\u2022  " + pdfWriter.y1() + "  \u2022", font);
        PdfPCell cell = new PdfPCell(phrase);
        cell.d1(1);
        cell.L(0);
        footerTable.a(cell);

        pdfWriter.f1().U1();
        Rectangle footerRect = pdfWriter.A1();
        footerTable.O0(0, footerTable.L().size(), 0, footerRect.s(footerOffset + footerTable.R()), pdfWriter.f1());
        pdfWriter.f1().O1();
    }

    private void addHeader(PdfWriter pdfWriter) throws DocumentException, IOException {
        PdfPTable headerTable = new PdfPTable(2);
        headerTable.m();
        headerTable.D0(pdfWriter.A1().D() - marginLeft - marginRight);

        Phrase phrase = new Phrase(title, font);
        PdfPCell cell = new PdfPCell(phrase);
        cell.w1(5);
        cell.L(0);
        headerTable.a(cell);

        // The same Image instance is reused on every page, so these values are applied again each
        // time.
        logo.v1(65, 19);
        PdfPCell cell2 = new PdfPCell(logo);
        cell2.d1(2);
        cell2.w1(5);
        cell2.L(0);
        headerTable.a(cell2);

        BaseColor color = new BaseColor(0, 0, 0);
        LineSeparator ls8 = new LineSeparator();
        ls8.m(0.25f);
        ls8.l(color);

        pdfWriter.f1().U1();
        Rectangle headerRect = pdfWriter.A1();
        // The table starts at marginLeft, but the separator below spans from 0 to headerRect.D().
        headerTable.O0(0, headerTable.L().size(), marginLeft, headerRect.B(headerOffset), pdfWriter.f1());

        ls8.f(pdfWriter.f1(), 0, headerRect.D(), headerRect.B(47));

        pdfWriter.f1().D2(0.25f);
        pdfWriter.f1().f2(color);
        // The vertical line sits at a fixed x of 164, independent of marginLeft.
        pdfWriter.f1().q1(164, headerRect.B(47));
        pdfWriter.f1().k1(164, headerRect.s(50));
        pdfWriter.f1().q3();
        pdfWriter.f1().O1();
    }

    public String getTitle() {
        return title;
    }

    public ContentEventHandler setTitle(String title) {
        this.title = title;
        return this;
    }


    @Override
    public void e(PdfWriter writer, Document document) {
        super.e(writer, document);
        try {
            addFooter(writer);
        } catch (DocumentException e) {
        }
    }

    @Override
    public void g(PdfWriter writer, Document document) {
        super.g(writer, document);
        try {
            // Header errors are ignored so that page output continues without the header.
            addHeader(writer);
        } catch (IOException | DocumentException e) {
        }
    }
}
