/*
 * Page event handler that draws two strips on every PDF page with one shared Font. At page start,
 * drawFooter writes a two-cell table 26 pt below the top edge, with the comment text on the left
 * and the logo on the right, and a grey rule under it. At page end, drawHeader writes the page
 * number and a site name in a table whose bottom sits 12 pt above the bottom edge. Each draw
 * method sets the font size before building its phrases, because both reuse the same Font object.
 */
package com.allalix.exam.pdf;

import android.content.Context;
import android.graphics.Bitmap;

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
import com.allalix.exam.R;
import com.allalix.utils.ImageUtils;

import java.io.IOException;

class RaiseHeadFooterHandler extends PdfPageEventHelper {
    /**
     * Page-edge insets in points. Both are taken off the page width for each table, so an A4 page
     * 595 pt wide gives tables 539 pt wide.
     */
    public float marginLeft = 28f;
    public float marginRight = 28f;
    public Font font;
    /**
     * footerY is measured down from the top edge to the upper strip, and topY up from the bottom
     * edge to the lower strip.
     */
    public float footerY = 26f;
    public float topY = 12f;
    public String footerText;
    public Context context;

    public RaiseHeadFooterHandler(String comment, Context applicationContext, BaseFont baseFont) throws DocumentException {
        super();
        // Size 10 is never used for drawing, since each draw method resets the size first.
        font = new Font(baseFont, 10);
        context = applicationContext;
        footerText = comment;
    }

    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        // Errors while drawing are caught, so the page is still finished, only without its strip.
        super.onEndPage(writer, document);
        try {
            drawHeader(writer);
        } catch (DocumentException e) {
        }
    }

    @Override
    public void onStartPage(PdfWriter writer, Document document) {
        super.onStartPage(writer, document);
        try {
            drawFooter(writer);
        } catch (IOException e) {
        } catch (DocumentException e) {
        }
    }

    public final byte[] logoBytes() {
        // The logo is converted from the drawable to PNG bytes again on every page.
        Bitmap logo = ImageUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.pdf_logo));
        return ImageUtils.toPngBytes(logo);
    }


    public final void drawHeader(PdfWriter writer) throws DocumentException {
        // Two borderless cells span the width left after both margins, and the right cell is
        // right-aligned. The saveState() and restoreState() calls on the same content byte must stay paired.
        font.setSize(7);
        com.itextpdf.text.pdf.PdfPTable table = new com.itextpdf.text.pdf.PdfPTable(2);
        com.itextpdf.text.pdf.PdfPCell cell1 = new com.itextpdf.text.pdf.PdfPCell(new Phrase("第" + writer.getPageNumber() + "页", font));
        // The width must be set before getTotalHeight and writeSelectedRows, which need a fixed
        // width to lay out the rows.
        table.setTotalWidth(writer.getPageSize().getWidth() - marginLeft - marginRight);
        cell1.setBorder(Rectangle.NO_BORDER);
        table.addCell(cell1);
        com.itextpdf.text.pdf.PdfPCell cell2 = new PdfPCell(new Phrase("www.scores.example", font));
        cell2.setBorder(Rectangle.NO_BORDER);
        cell2.setHorizontalAlignment(Element.ALIGN_RIGHT);
        table.addCell(cell2);
        com.itextpdf.text.pdf.PdfContentByte cb = writer.getDirectContent();
        cb.saveState();
        Rectangle r = writer.getPageSize();
        // The y argument is the table's top, so adding the table height to topY puts its bottom
        // edge topY above the page bottom; a height of 15 gives 27.
        table.writeSelectedRows(0, table.getRows().size(), marginLeft, r.getBottom(topY + table.getTotalHeight()), writer.getDirectContent());
        cb.restoreState();
    }


    public final void drawFooter(PdfWriter writer) throws DocumentException, IOException {
        font.setSize(12);
        com.itextpdf.text.pdf.PdfPTable table = new com.itextpdf.text.pdf.PdfPTable(2);
        table.setTotalWidth(writer.getPageSize().getWidth() - marginLeft - marginRight);
        com.itextpdf.text.pdf.PdfPCell cell1 = new com.itextpdf.text.pdf.PdfPCell(new Phrase(footerText, font));
        cell1.setBorder(Rectangle.NO_BORDER);
        table.addCell(cell1);


        Image logo = Image.getInstance(logoBytes());
        float baseY = 18;
        // The first argument is the width scaled by 18/height. For example, a width of 120 and a height of 40 give
        // 54, and the second argument is 18.
        logo.scaleAbsolute(logo.getWidth() * baseY / logo.getHeight(), baseY);
        com.itextpdf.text.pdf.PdfPCell cell2 = new com.itextpdf.text.pdf.PdfPCell(logo);
        cell2.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell2.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell2.setBorder(Rectangle.NO_BORDER);
        table.addCell(cell2);


        LineSeparator separator = new LineSeparator();
        separator.setLineWidth(0.5F);
        // BaseColor reads the int as ARGB, so the leading FF makes the grey rule fully opaque.
        separator.setLineColor(new BaseColor(0xFFCCCCCC));
        com.itextpdf.text.pdf.PdfContentByte cb = writer.getDirectContent();
        cb.saveState();
        Rectangle r = writer.getPageSize();
        // The table's top edge is placed footerY below the top of the page.
        table.writeSelectedRows(0, table.getRows().size(), marginLeft, r.getTop(footerY), writer.getDirectContent());

        // The separator's offset adds 12 and the table's total height to footerY: with a height of 20 this
        // passes 58 to r.getTop().
        separator.drawLine(writer.getDirectContent(), marginLeft, r.getWidth() - marginRight, r.getTop(footerY + 12f + table.getTotalHeight()));

        // Restores the graphics state saved before the table and rule were drawn, keeping save and
        // restore paired.
        cb.restoreState();
    }


}
