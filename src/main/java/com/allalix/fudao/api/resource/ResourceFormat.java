/*
 * Maps file extensions to ResExt entries, each carrying a drawable and a fixed index, and sorts
 * extensions or entries into audio, document and image groups. getExtIndex lower-cases a suffix
 * and finds its index. getResExt turns that index back into an entry through ResExt.values(), so
 * it depends on each entry's index matching its position in the enum.
 */
package com.allalix.fudao.api.resource;

import com.allalix.fudao.api.R;

import java.util.Locale;

public class ResourceFormat {
    public final static String EXT_PDF = "pdf";
    public final static String EXT_PPT = "ppt";
    public final static String EXT_DOC = "doc";
    public final static String EXT_DOCX = "docx";
    public final static String EXT_XLS = "xls";

    public final static String EXT_PNG = "png";
    public final static String EXT_GIF = "gif";
    public final static String EXT_JPG = "jpg";
    public final static String EXT_JPEG = "jpeg";
    public final static String EXT_BMP = "bmp";

    public final static String EXT_MP3 = "mp3";
    public final static String EXT_AAC = "aac";
    public final static String EXT_AMR = "amr";
    /**
     * Has no ResExt entry, so getExtIndex sends it to the JPG fallback, and only isKnowledge tests
     * for it.
     */
    public final static String EXT_KNOWLEDGE = "knowledge";

    /**
     * Each entry holds an index, a drawable id and its extension, and DOC and DOCX share one
     * drawable, as do the three audio formats. Indexes run 0 to 11 in declaration order, which
     * getResExt needs, so a new entry must go at the end with the next index.
     */
    public enum ResExt {
        FileExtPDF(0, R.drawable.file_pdf, EXT_PDF),
        FileExtMP3(1, R.drawable.file_mp3, EXT_MP3),
        FileExtJPG(2, R.drawable.file_jpg, EXT_JPG),
        FileExtGIF(3, R.drawable.file_gif, EXT_GIF),
        FileExtPNG(4, R.drawable.file_png, EXT_PNG),
        FileExtBMP(5, R.drawable.file_bmp, EXT_BMP),
        FileExtExcel(6, R.drawable.file_excel, EXT_XLS),
        FileExtPPT(7, R.drawable.file_ppt, EXT_PPT),
        FileExtDoc(8, R.drawable.file_word, EXT_DOC),
        FileExtDocx(9, R.drawable.file_word, EXT_DOCX),
        FileExtAac(10, R.drawable.file_mp3, EXT_AAC),
        FileExtAmr(11, R.drawable.file_mp3, EXT_AMR);
        private int id;
        private int index;
        private String type;

        ResExt(int index, int id, String type) {
            this.index = index;
            this.id = id;
            this.type = type;
        }

        public int getId() {
            return id;
        }

        public int getIndex() {
            return index;
        }

        public String getStringType() {
            return type;
        }

    }

    public static boolean isAudio(ResExt resExt) {
        return (resExt == ResExt.FileExtAmr || resExt == ResExt.FileExtMP3
                || resExt == ResExt.FileExtAac);
    }

    public static boolean isDocument(ResExt resExt) {
        return (resExt == ResExt.FileExtPDF || resExt == ResExt.FileExtPPT
                || resExt == ResExt.FileExtDoc || resExt == ResExt.FileExtExcel
                || resExt == ResExt.FileExtDocx);
    }

    public static boolean isImage(ResExt resExt) {
        return (resExt == ResExt.FileExtJPG || resExt == ResExt.FileExtPNG
                || resExt == ResExt.FileExtGIF || resExt == ResExt.FileExtBMP);
    }

    /**
     * Matches exactly, with no lower-casing, so "PDF" is not a document here even though
     * getExtIndex accepts it, and a null type throws NullPointerException.
     */
    public static boolean isDocumentExt(String type) {
        boolean b = type.equals(EXT_PDF) || type.equals(EXT_PPT) || type.equals(EXT_DOC)||type.equals(EXT_DOCX) || type.equals(EXT_XLS);
        return b;
    }

    public static boolean isImageExt(String type) {
        boolean b = type.equals(EXT_JPEG) || type.equals(EXT_JPG) || type.equals(EXT_PNG) || type.equals(EXT_BMP) || type.equals(EXT_GIF) ;
        return b;
    }

    /**
     * Calls equals on the constant, so a null type gives false instead of throwing.
     */
    public static boolean isKnowledge(String type) {
        return EXT_KNOWLEDGE.equals(type);
    }

    /**
     * Lower-cases with Locale.ENGLISH so the result does not depend on the device locale, then
     * compares the suffix with each known extension. Both "jpeg" and "jpg" give 2, and any unknown
     * suffix such as "txt" also falls back to 2, the JPG index, while a null suffix throws.
     */
    public static int getExtIndex(String suffix) {
        suffix = suffix.toLowerCase(Locale.ENGLISH);
        if (suffix.equals(EXT_PDF)) {
            return ResExt.FileExtPDF.getIndex();
        } else if (suffix.equals(EXT_BMP)) {
            return ResExt.FileExtBMP.getIndex();
        } else if (suffix.equals(EXT_GIF)) {
            return ResExt.FileExtGIF.getIndex();
        } else if (suffix.equals(EXT_JPEG) || suffix.equals(EXT_JPG)) {
            return ResExt.FileExtJPG.getIndex();
        } else if (suffix.equals(EXT_PNG)) {
            return ResExt.FileExtPNG.getIndex();
        } else if (suffix.equals(EXT_PPT)) {
            return ResExt.FileExtPPT.getIndex();
        } else if (suffix.equals(EXT_DOC)) {
            return ResExt.FileExtDoc.getIndex();
        } else if (suffix.equals(EXT_DOCX)) {
            return ResExt.FileExtDocx.getIndex();
        } else if (suffix.equals(EXT_XLS)) {
            return ResExt.FileExtExcel.getIndex();
        } else if (suffix.equals(EXT_AAC)) {
            return ResExt.FileExtAac.getIndex();
        } else if (suffix.equals(EXT_AMR)) {
            return ResExt.FileExtAmr.getIndex();
        } else if (suffix.equals(EXT_MP3)) {
            return ResExt.FileExtMP3.getIndex();
        } else {
            return ResExt.FileExtJPG.getIndex();
        }
    }

    /**
     * Example: "MP3" lower-cases to "mp3", which gives index 1, and values()[1] is FileExtMP3. An
     * unknown suffix yields FileExtJPG instead of an exception, but null still throws.
     */
    public static ResExt getResExt(final String suffix) {
        int index = getExtIndex(suffix);
        return ResExt.values()[index];
    }

    /**
     * Like isDocumentExt, this compares case-sensitively and throws on null.
     */
    public static boolean isAudioExt(String type) {
        return type.equals(EXT_AMR) || type.equals(EXT_AAC) || type.equals(EXT_MP3);
    }
}
