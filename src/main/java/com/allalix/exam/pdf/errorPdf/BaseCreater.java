/*
 * Concatenates several PDFs into one output stream. Each page of each input is copied, in order,
 * onto a new page, and a "current of total" number can optionally be stamped at the bottom. All
 * inputs are read first so the total is known before any page is written. Errors are swallowed;
 * the document, the readers and the output stream are closed on every path, so the caller's stream
 * cannot be used afterwards.
 */
package com.allalix.exam.pdf.errorPdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfImportedPage;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseCreater {
    public static void mergePdfs(List<InputStream> inputPdfList, OutputStream outputStream, boolean showPageNumber) {
        // Without arguments the document uses iText's default A4 size, and each imported page is
        // placed unscaled with its lower-left corner at the origin.
        Document document = new Document();
        List readers = new ArrayList();
        try {

            int totalPages = 0;
            Iterator iteratorPDFs = inputPdfList.iterator();

            // Create Readers for the pdfs.
            while (iteratorPDFs.hasNext()) {
                InputStream pdf = (InputStream) iteratorPDFs.next();
                PdfReader pdfReader = new PdfReader(pdf);
                readers.add(pdfReader);
                totalPages += pdfReader.getNumberOfPages();
            }
            // Create a writer for the outputstream
            PdfWriter writer = PdfWriter.getInstance(document, outputStream);

            document.open();
            BaseFont font = BaseFont.createFont("Helvetica", "Cp1252", false);
            PdfContentByte cb = writer.getDirectContent(); // Holds the PDF data

            PdfImportedPage page;
            int currentPageNumber = 0;
            int pageOfCurrentReaderPDF = 0;
            Iterator iteratorPDFReader = readers.iterator();

            // Loop through the PDF files and add to the output.
            while (iteratorPDFReader.hasNext()) {
                PdfReader pdfReader = (PdfReader) iteratorPDFReader.next();

                // Create a new page in the target for each source page.
                while (pageOfCurrentReaderPDF < pdfReader.getNumberOfPages()) {
                    document.newPage();
                    pageOfCurrentReaderPDF++;
                    currentPageNumber++;
                    page = writer.getImportedPage(pdfReader, pageOfCurrentReaderPDF);
                    cb.addTemplate(page, 0, 0);
                    // Code for pagination.
                    if (showPageNumber) {
                        cb.beginText();
                        cb.setFontAndSize(font, 9);
                        // Alignment 1 centres the text on x 520, 5 points above the bottom. With
                        // inputs of 3 and 2 pages, the labels run from "1 of 5" to "5 of 5".
                        cb.showTextAligned(1, currentPageNumber + " of " + totalPages, 520, 5, 0);
                        cb.endText();
                    }
                }
                // Source page numbers are 1-based, so the counter restarts at 0 before the next
                // reader's first increment.
                pageOfCurrentReaderPDF = 0;
            }
            outputStream.flush();
            document.close();
            outputStream.close();
        } catch (Exception e) {
            if (document.isOpen()) {
                document.close();
            }
            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException ioe) {
            }
        } finally {
            if (document.isOpen()) {
                document.close();
            }
            // Readers are closed only here, after the writer has finished copying pages from them.
            for (Object reader : readers) {
                ((PdfReader) reader).close();
            }
            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException ioe) {
            }
        }
    }
}
