/*
 * Draws a header and a footer on each page as a page event. At page start it draws the title
 * centred between two thin lines near the top; at page end, the page number between bullets near
 * the bottom. Both are one-column tables written to the writer's direct content inside saveState
 * and restoreState. Drawing errors are swallowed, so page output continues.
 */
package com.allalix.exam.pdf.errorPdf;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;

import java.io.IOException;

public class AnswerEventHandler extends PdfPageEventHelper {

	public Font footerFont, titleFont;
	/**
	 * Offsets are in points. headerOffset is the gap from the page top to the header table's top
	 * edge, and footerOffset the gap from the page bottom to the footer table's bottom edge; for
	 * example, a 20-point footer table on A4 has its top at y 43.
	 */
	public float marginLeft = 26, marginRight = 26, headerOffset = 38, footerOffset = 23;
	public String title;

	public AnswerEventHandler(String title, BaseFont font) throws DocumentException {
		this.title = title;
		footerFont = new Font(font, 10);
		titleFont = new Font(font, 18);

	}

	private void addFooter(PdfWriter pdfWriter) throws DocumentException {
		PdfPTable footerTable = new PdfPTable(1);
		// The footer table spans the full page width from x 0, so the number is centred on the
		// page rather than between the margins.
		footerTable.setTotalWidth(pdfWriter.getPageSize().getWidth());

		// The footer text is the writer's page number between two bullet characters.
		Phrase phrase = new Phrase("\u2022  " + pdfWriter.getPageNumber() + "  \u2022", footerFont);
		PdfPCell cell = new PdfPCell(phrase);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setBorder(Rectangle.NO_BORDER);
		footerTable.addCell(cell);

		pdfWriter.getDirectContent().saveState();
		Rectangle footerRect = pdfWriter.getPageSize();
		// The y position passes footerOffset (23) plus the table's own total height to
		// footerRect.getBottom().
		footerTable.writeSelectedRows(0, footerTable.getRows().size(), 0, footerRect.getBottom(footerOffset + footerTable.getTotalHeight()), pdfWriter.getDirectContent());
		pdfWriter.getDirectContent().restoreState();
	}

	private void addHeader(PdfWriter pdfWriter) throws DocumentException, IOException {
		PdfPTable headerTable = new PdfPTable(1);
		// On A4 the header is 595 - 26 - 26 = 543 points wide and is written from x 26, so it sits
		// between equal margins.
		headerTable.setTotalWidth(pdfWriter.getPageSize().getWidth() - marginLeft - marginRight);


		Paragraph content = new Paragraph();

		LineSeparator ls8 = new LineSeparator();
		ls8.setLineWidth(0.25f);
		// Raising the line by 7 points lifts it off the baseline towards the middle of the
		// 18-point title.
		ls8.setOffset(7);
		ls8.setLineColor(new BaseColor(0, 0, 0));
		Chunk chunk = new Chunk(ls8);
		Chunk chunk2 = new Chunk(" " + title + " ", titleFont);
		Chunk chunk3 = new Chunk(chunk2);
		Chunk chunk4 = new Chunk(ls8);

		content.add(chunk);
		content.add(chunk3);
		// The two separator chunks share the width left beside the title, so the title sits
		// between two lines. The getTitle and setTitle pair changes the text used at every later
		// page start.
		content.add(chunk4);

		PdfPCell cell = new PdfPCell(content);
		cell.setBorder(Rectangle.NO_BORDER);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		headerTable.addCell(cell);

		pdfWriter.getDirectContent().saveState();
		Rectangle headerRect = pdfWriter.getPageSize();
		headerTable.writeSelectedRows(0, headerTable.getRows().size(), marginLeft, headerRect.getTop(headerOffset), pdfWriter.getDirectContent());
		pdfWriter.getDirectContent().restoreState();
	}

	public String getTitle() {
		return title;
	}

	public AnswerEventHandler setTitle(String title) {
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
