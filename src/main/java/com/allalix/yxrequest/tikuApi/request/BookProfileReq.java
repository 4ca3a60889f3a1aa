/*
 * Models a request body holding a book profile (a grade, a period and a list of books) and a
 * separate province/city region holder. Gson @SerializedName maps the fields to the JSON keys
 * book_profile and press_version. Several getters turn a null field into an empty string or a
 * fresh object, so callers can read without null checks, but only getBooks keeps what it creates.
 */
package com.allalix.yxrequest.tikuApi.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookProfileReq extends BaseBookProfileReq {

    @SerializedName("book_profile")
    private BookProfileBean bookProfile;

    public static class BookProfileBean implements Serializable {

        /**
         * Starts as an empty list, but setBooks(null) or a JSON null can clear it; getBooks then
         * restores it.
         */
        private List<BooksBean> books = new ArrayList<>();

        private String grade = "";

        private String period = "";

        public List<BooksBean> getBooks() {
            // The new list is stored in the field, so items added to the returned list stay in
            // this profile and are serialized with it.
            if (books == null) {
                books = new ArrayList<>();
            }
            return books;
        }

        public String getGrade() {
            return grade == null ? "" : grade;
        }

        public String getPeriod() {
            // Unlike getGrade, this returns null as it is when the period was set or parsed to
            // null.
            return period;
        }

        public void setBooks(List<BooksBean> books) {
            this.books = books;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public static class BooksBean implements Serializable {

            private String grade;

            private long id;

            private String period;

            /**
             * Gson reads and writes this field under press_version, while the getter and setter
             * use the underscore name getPress_version and setPress_version.
             */
            @SerializedName("press_version")
            private String pressVersion;

            private String subject;

            /**
             * Every book built here has type book unless setType or the parsed JSON replaces it.
             */
            private String type = "book";

            public String getGrade() {
                return grade;
            }

            public long getId() {
                return id;
            }

            public String getPeriod() {
                return period;
            }

            public String getPress_version() {
                return pressVersion == null ? "" : pressVersion;
            }

            public String getSubject() {
                return subject == null ? "" : subject;
            }

            public String getType() {
                return type;
            }

            public void setGrade(String grade) {
                this.grade = grade;
            }

            public void setId(long id) {
                this.id = id;
            }

            public void setPeriod(String period) {
                this.period = period;
            }

            public void setPress_version(String pressVersion) {
                this.pressVersion = pressVersion;
            }

            public void setSubject(String subject) {
                this.subject = subject;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }

    public static class RegionBean implements Serializable {

        private String province = "";
        private String city = "";

        /**
         * Only the province is set, and city keeps its empty-string default.
         */
        public RegionBean(String province) {
            this.province = province;
        }

        public RegionBean() {
        }

        public String getCity() {
            return city == null ? "" : city;
        }

        public String getProvince() {
            return province == null ? "" : province;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setProvince(String province) {
            this.province = province;
        }
    }

    public BookProfileBean getBookProfile() {
        // The fallback bean is not stored, so changes made to it are not part of this request
        // unless it is passed back through setBookProfile.
        return bookProfile == null ? new BookProfileBean() : bookProfile;
    }

    public void setBookProfile(BookProfileBean bookProfile) {
        this.bookProfile = bookProfile;
    }
}
