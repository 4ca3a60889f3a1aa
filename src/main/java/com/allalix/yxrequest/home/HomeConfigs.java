/*
 * Models the home-screen configuration: an ad block, banner, content and operation lists, and a
 * top-banner flag. Each list getter substitutes an empty list for null. Nested types that
 * implement BaseConfigs describe grid items, each reporting its own layout-type code and a span
 * size derived from SPAN_CONT. Gson @SerializedName maps snake_case keys such as is_show onto
 * camelCase fields, and the isShow-style checks treat only the value 1 as shown.
 */
package com.allalix.yxrequest.home;

import com.google.gson.annotations.SerializedName;
import com.stx.xhb.xbanner.entity.SimpleBannerInfo;
import com.allalix.yxrequest.config.entity.AdData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeConfigs implements Serializable {
    private ThirdAd ad;
    private List<Banner> banner;
    private List<Content> content;
    private List<Operation> operation;
    private TopBanner topBanner;

    public ThirdAd getAd() {
        return ad;
    }

    public List<Banner> getBanner() {
        // The fallback list is new on every call and is never stored, so items added to it are
        // lost while the field is null; use setBanner to keep a list. The same holds for every
        // list getter in this class that returns a fresh ArrayList.
        return banner == null ? new ArrayList<>() : banner;
    }

    public List<Content> getContent() {
        return content == null ? new ArrayList<>() : content;
    }

    public List<Operation> getOperation() {
        return operation == null ? new ArrayList<>() : operation;
    }

    public TopBanner getTopBanner() {
        return topBanner;
    }

    public void setAd(ThirdAd ad) {
        this.ad = ad;
    }

    public void setBanner(List<Banner> banner) {
        this.banner = banner;
    }

    public void setContent(List<Content> content) {
        this.content = content;
    }

    public void setOperation(List<Operation> operation) {
        this.operation = operation;
    }

    public void setTopBanner(TopBanner topBanner) {
        this.topBanner = topBanner;
    }

    /**
     * Banner grid item of layout type TYPE_BANNER. Its width, height and items come from the
     * config, and its span defaults to the full SPAN_CONT.
     */
    public static class Banner implements BaseConfigs {

        private String _id;
        private int height;
        private int width;
        private String type;
        private int role;
        /**
         * Read from the JSON key is_show. isShow() is true only for 1, so 0, 2 or a missing key
         * all count as hidden.
         */
        @SerializedName("is_show")
        private int isShow;
        private String ctime;
        private String utime;
        private List<Items> items;
        /**
         * Starts at SPAN_CONT (2) and changes only through setSpanSize.
         */
        protected int spanSize = SPAN_CONT;

        public String getCtime() {
            return ctime;
        }

        public int getHeight() {
            return height;
        }

        public List<Items> getItems() {
            return items == null ? new ArrayList<>() : items;
        }

        @Override
        public int getLayoutType() {
            return TYPE_BANNER;
        }

        public int getRole() {
            return role;
        }

        @Override
        public int getSpanSize() {
            return spanSize;
        }

        public String getType() {
            return type;
        }

        public String getUtime() {
            return utime;
        }

        public int getWidth() {
            return width;
        }

        public String get_id() {
            return _id;
        }

        public boolean isShow() {
            return isShow == 1;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        /**
         * This setter is named after the JSON key, even though the field is isShow.
         */
        public void setIs_show(int is_show) {
            this.isShow = is_show;
        }

        public void setItems(List<Items> items) {
            this.items = items;
        }

        public void setRole(int role) {
            this.role = role;
        }

        @Override
        public void setSpanSize(int spanSize) {
            // Stores SPAN_CONT divided by the argument using integer division: 1 gives 2, 2 gives
            // 1, 3 gives 0, and 0 throws ArithmeticException. Operation, ItemsX, Content and
            // ItemsXX use the same formula.
            this.spanSize = (SPAN_CONT / spanSize);
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUtime(String utime) {
            this.utime = utime;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        /**
         * One slot of a banner, holding an id, a name, a slot name and its list of materials.
         */
        public static class Items implements Serializable {

            private String id;
            private String name;
            private String slot_name;
            /**
             * Mapped from the JSON key materia_list; getMateriaList substitutes an empty list for
             * null.
             */
            @SerializedName("materia_list")
            private List<MateriaList> materiaList;

            public String getId() {
                return id;
            }

            public List<MateriaList> getMateriaList() {
                return materiaList == null ? new ArrayList<>() : materiaList;
            }

            public String getName() {
                return name;
            }

            public String getSlot_name() {
                return slot_name;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setMateria_list(List<MateriaList> materiaList) {
                this.materiaList = materiaList;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setSlot_name(String slot_name) {
                this.slot_name = slot_name;
            }

            /**
             * A material entry that extends AdData with its own type, device type, rate, creation
             * time and target URL fields.
             */
            public static class MateriaList extends AdData {

                private int type;
                private int deviceType;
                private int rate;
                /**
                 * Stored as a long here, unlike the String ctime fields of Banner, Operation and
                 * Content.
                 */
                private long ctime;
                private String targetUrl;

                public long getCtime() {
                    return ctime;
                }

                public int getDeviceType() {
                    return deviceType;
                }

                public int getRate() {
                    return rate;
                }

                public String getTargetUrl() {
                    return targetUrl;
                }

                public int getType() {
                    return type;
                }

                public void setCtime(long ctime) {
                    this.ctime = ctime;
                }

                public void setDeviceType(int deviceType) {
                    this.deviceType = deviceType;
                }

                public void setRate(int rate) {
                    this.rate = rate;
                }

                public void setTargetUrl(String targetUrl) {
                    this.targetUrl = targetUrl;
                }

                public void setType(int type) {
                    this.type = type;
                }

            }
        }
    }

    /**
     * Operation block of layout type TYPE_COMPONENT_COMBINE, described by column and row counts
     * and a float width and height. Its ItemsX children carry their own layout type,
     * TYPE_COMPONENT.
     */
    public static class Operation implements BaseConfigs {

        private float width;
        private float height;
        private String _id;
        private int column;
        private int row;
        private String type;
        private int role;
        private int is_show;
        /**
         * Read from show_type; showType() is true only when the value is 1.
         */
        @SerializedName("show_type")
        private int showType;
        private String ctime;
        private List<ItemsX> items;
        protected int spanSize = SPAN_CONT;

        public int getColumn() {
            return column;
        }

        public String getCtime() {
            return ctime;
        }

        public float getHeight() {
            return height;
        }

        public int getIs_show() {
            return is_show;
        }

        public List<ItemsX> getItems() {
            return items == null ? new ArrayList<>() : items;
        }

        @Override
        public int getLayoutType() {
            return TYPE_COMPONENT_COMBINE;
        }

        public int getRole() {
            return role;
        }

        public int getRow() {
            return row;
        }

        @Override
        public int getSpanSize() {
            return spanSize;
        }

        public String getType() {
            return type;
        }

        public float getWidth() {
            // An unset or zero width reads as 1, so this getter never returns 0. For example, a
            // stored 0 gives 1 and a stored 1.5 gives 1.5. Height has no such fallback and may
            // still be 0.
            return width == 0 ? 1 : width;
        }

        public String get_id() {
            return _id;
        }

        public void setColumn(int column) {
            this.column = column;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public void setIs_show(int is_show) {
            this.is_show = is_show;
        }

        public void setItems(List<ItemsX> items) {
            this.items = items;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public void setRow(int row) {
            this.row = row;
        }

        public void setShow_type(int showType) {
            this.showType = showType;
        }

        @Override
        public void setSpanSize(int spanSize) {
            this.spanSize = (SPAN_CONT / spanSize);
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public boolean showType() {
            return showType == 1;
        }

        /**
         * Child of an Operation: an AdData that also acts as a grid item with its own width,
         * height, position and span.
         */
        public static class ItemsX extends AdData implements BaseConfigs {
            private float width;
            private float height;
            private int position;
            protected int spanSize = SPAN_CONT;

            /**
             * Static, so the component layout code can be read without an instance; getLayoutType
             * delegates here.
             */
            public static int getCurItemType() {
                return TYPE_COMPONENT;
            }

            public float getHeight() {
                return height;
            }

            @Override
            public int getLayoutType() {
                return getCurItemType();
            }

            @Override
            public int getPosition() {
                // Returns the position field set through setPosition, which defaults to 0.
                return position;
            }

            @Override
            public int getSpanSize() {
                return spanSize;
            }

            /**
             * Returns the raw width, with no fallback to 1, unlike Operation.getWidth.
             */
            public float getWidth() {
                return width;
            }

            public void setHeight(float height) {
                this.height = height;
            }

            public void setPosition(int position) {
                this.position = position;
            }

            @Override
            public void setSpanSize(int spanSize) {
                this.spanSize = (SPAN_CONT / spanSize);
            }

            public void setWidth(float width) {
                this.width = width;
            }
        }
    }

    /**
     * Ad block of layout type TYPE_CSJ_AD that holds a list of AdData.
     */
    public static class ThirdAd implements BaseConfigs {
        private List<AdData> adDataList;
        protected int spanSize = SPAN_CONT;

        public List<AdData> getAdDataList() {
            return adDataList == null ? new ArrayList<>() : adDataList;
        }

        @Override
        public int getLayoutType() {
            return TYPE_CSJ_AD;
        }

        @Override
        public int getSpanSize() {
            // Returns the constant rather than the spanSize field, and setSpanSize below ignores
            // its argument, so the span stays fixed at 2.
            return SPAN_CONT;
        }

        public void setAdDataList(List<AdData> adDataList) {
            this.adDataList = adDataList;
        }

        @Override
        public void setSpanSize(int spanSize) {
        }
    }

    /**
     * Themed content block of layout type TYPE_THEME_CODE whose ItemsXX children are entries of
     * type TYPE_ARTICLE_CODE.
     */
    public static class Content implements BaseConfigs {

        private String _id;
        private String type;
        private int role;
        @SerializedName("is_show")
        private int isShow;
        private String ctime;
        private List<ItemsXX> items;
        protected int spanSize = SPAN_CONT;

        /**
         * Copies the id, type, role, visibility and creation time from another Content, but starts
         * with a new empty items list. The copy therefore shares no items with the source and can
         * be filled separately. spanSize is not copied and restarts at SPAN_CONT, and a null
         * argument throws NullPointerException.
         */
        public Content(Content content) {
            _id = content._id;
            type = content.type;
            role = content.role;
            isShow = content.isShow;
            ctime = content.ctime;
            items = new ArrayList<>();
        }

        public String getCtime() {
            return ctime;
        }

        public List<ItemsXX> getItems() {
            return items == null ? new ArrayList<>() : items;
        }

        public int getRole() {
            return role;
        }

        @Override
        public int getLayoutType() {
            return TYPE_THEME_CODE;
        }

        @Override
        public int getSpanSize() {
            return spanSize;
        }

        public String getType() {
            return type;
        }

        public String get_id() {
            return _id;
        }

        /**
         * True only when is_show was 1.
         */
        public boolean isShow() {
            return 1 == isShow;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public void setIsShow(int isShow) {
            this.isShow = isShow;
        }

        public void setItems(List<ItemsXX> items) {
            this.items = items;
        }

        public void setRole(int role) {
            this.role = role;
        }

        @Override
        public void setSpanSize(int spanSize) {
            this.spanSize = (SPAN_CONT / spanSize);
        }

        public void setType(String type) {
            this.type = type;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        /**
         * Article entry that extends the banner library's SimpleBannerInfo, so it can serve as
         * XBanner data, while also acting as a grid item of type TYPE_ARTICLE_CODE.
         */
        public static class ItemsXX extends SimpleBannerInfo implements BaseConfigs {

            private String id;
            private String type;
            private String name;
            private String coverPic;
            private int role;
            private int score;
            /**
             * Defaults to 1 when not set, rather than 0.
             */
            private int index = 1;
            private List<String> grade;
            protected int spanSize = SPAN_CONT;

            public String getCoverPic() {
                return coverPic;
            }

            public List<String> getGrade() {
                // May return null, since unlike the other list getters here it has no empty-list
                // fallback.
                return grade;
            }

            public String getId() {
                return id;
            }

            public int getIndex() {
                return index;
            }

            @Override
            public int getLayoutType() {
                return TYPE_ARTICLE_CODE;
            }

            public String getName() {
                // Returns an empty string for a null name, so callers can show it without a null
                // check.
                return name == null ? "" : name;
            }

            public int getRole() {
                return role;
            }

            public int getScore() {
                return score;
            }

            @Override
            public int getSpanSize() {
                return spanSize;
            }

            public String getType() {
                return type;
            }

            @Override
            public Object getXBannerUrl() {
                // Returns null instead of coverPic; the cover picture is reachable only through
                // getCoverPic.
                return null;
            }

            public void setCoverPic(String coverPic) {
                this.coverPic = coverPic;
            }

            public void setGrade(List<String> grade) {
                this.grade = grade;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setRole(int role) {
                this.role = role;
            }

            public void setScore(int score) {
                this.score = score;
            }

            @Override
            public void setSpanSize(int spanSize) {
                this.spanSize = (SPAN_CONT / spanSize);
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }

    /**
     * Holds only the top-banner visibility flag, read from is_show and true only for 1.
     */
    public static class TopBanner implements Serializable {

        @SerializedName("is_show")
        private int isShow;

        public boolean isShow() {
            return isShow == 1;
        }

        public void setIsShow(int isShow) {
            this.isShow = isShow;
        }
    }

    /**
     * Section title row of layout type TYPE_TITLE with a fixed full span. getTitle gives an empty
     * string for a null title, and setSpanSize does nothing.
     */
    public static class ConfigsTitle implements BaseConfigs {


        public ConfigsTitle(String title) {
            this.title = title;
        }

        private String title;

        @Override
        public int getLayoutType() {
            return TYPE_TITLE;
        }

        @Override
        public int getSpanSize() {
            return SPAN_CONT;
        }

        public String getTitle() {
            return title == null ? "" : title;
        }

        @Override
        public void setSpanSize(int spanSize) {

        }
    }

    /**
     * Contract shared by the grid items here: each reports a layout-type code and a span size, and
     * the constants are implicitly public static final. The seven implementations in this file
     * each return a different code: Banner 0, ItemsXX 1, ItemsX 2, Operation 3, Content 4, ThirdAd
     * 5 and ConfigsTitle 6.
     */
    public interface BaseConfigs extends Serializable {

         /**
          * The default span of every item here and the dividend in each setSpanSize formula, so
          * changing it alters every default span and every derived value.
          */
         int SPAN_CONT = 2;

         int INDEX_TOP = 0;
         int INDEX_MIDDLE = 1;
         int INDEX_BOTTOM = 2;
         int INDEX_ONLY = 3;
        String TYPE_ARTICLE = "article";

         int TYPE_ARTICLE_CODE = 1;

        String TYPE_THEME = "theme";

         int TYPE_THEME_CODE = 4;

         int TYPE_BANNER = 0;

         int TYPE_COMPONENT = 2;

         int TYPE_COMPONENT_COMBINE = 3;

         int TYPE_CSJ_AD = 5;

         int TYPE_TITLE = 6;

        int getLayoutType();

        int getSpanSize();

        void setSpanSize(int spanSize);
    }
}
