package com.allalix.hfs.h5.export;

import com.allalix.hfs.h5.export.entity.ExportTaskPaperEntity;

import java.io.File;
import java.util.List;

/**
 * Called when every paper of a job has its PDF: merge the PDFs in the directory into the target file, in the order
 * of the papers.
 */
public interface MergePdfListener {
    void onMergePdf(File pdfDir, File targetFile, List<ExportTaskPaperEntity> papers);
}
