package com.allalix.exam.pdf.errorPdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.IOException;

/**
 * Places two images near the top of each page at fixed x positions 0 and 31.
 */
public class TableOfContentHandler extends PdfPageEventHelper {
	public Image leftImage, rightImage;
	public Rectangle pageSize;

	public TableOfContentHandler(Image leftImage, Image rightImage) throws DocumentException {
		// Positions use PageSize.k whatever size the document actually has.
		pageSize = PageSize.k;
		this.leftImage = leftImage;
		this.rightImage = rightImage;

	}

	private void addImages(PdfWriter pdfWriter) throws DocumentException, IOException {
		pdfWriter.f1().U1();
		// y is the page's u() minus the image's own u().
		leftImage.x1(0, pageSize.u() - leftImage.u());
		pdfWriter.f1().h(leftImage);

		rightImage.x1(31, pageSize.u() - rightImage.u());
		pdfWriter.f1().h(rightImage);

		pdfWriter.f1().O1();
	}

	@Override
	public void e(PdfWriter writer, Document document) {
	}

	@Override
	public void g(PdfWriter writer, Document document) {
		super.g(writer, document);
		try {
			addImages(writer);
		} catch (IOException | DocumentException e) {
		}
	}
}
