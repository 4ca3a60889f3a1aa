/*
 * Draws two images at the top-left of each page when the page starts, as a page event. The first
 * is placed at x 0 and the second at x 31, each with its top edge at the top of an A4 page.
 * Nothing is drawn at page end, and drawing errors are swallowed.
 */
package com.allalix.exam.pdf.errorPdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.IOException;

public class TableOfContentHandler extends PdfPageEventHelper {
	public Image leftImage, rightImage;
	public Rectangle pageSize;

	public TableOfContentHandler(Image leftImage, Image rightImage) throws DocumentException {
		// Positions use PageSize.A4 whatever size the document actually has.
		pageSize = PageSize.A4;
		this.leftImage = leftImage;
		this.rightImage = rightImage;

	}

	private void addImages(PdfWriter pdfWriter) throws DocumentException, IOException {
		pdfWriter.getDirectContent().saveState();
		// y is the page's height minus the image's own height.
		leftImage.setAbsolutePosition(0, pageSize.getHeight() - leftImage.getHeight());
		pdfWriter.getDirectContent().addImage(leftImage);

		rightImage.setAbsolutePosition(31, pageSize.getHeight() - rightImage.getHeight());
		pdfWriter.getDirectContent().addImage(rightImage);

		pdfWriter.getDirectContent().restoreState();
	}

	/**
	 * Left empty and without the super call, so page end adds nothing.
	 */
	@Override
	public void onEndPage(PdfWriter writer, Document document) {
	}

	@Override
	public void onStartPage(PdfWriter writer, Document document) {
		super.onStartPage(writer, document);
		try {
			addImages(writer);
		} catch (IOException | DocumentException e) {
		}
	}
}
