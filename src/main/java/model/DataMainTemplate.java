/*
 * Models a template response: a status code and message plus a template list and a popular list,
 * each element being a static nested class that Gson fills from the same video keys. TemplateItem
 * adds one more key, cat_name, and a constructor that sets only that field, so code can create an
 * item carrying just a category name. Both nested classes use public fields with no accessors.
 */
package model;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable as a whole, both lists included.
 */
@Keep
public class DataMainTemplate implements Serializable {

    @Expose
    @SerializedName("msgcode")
    private Integer msgcode;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("template_list")
    private List<TemplateItem> TemplateList = null;
    /**
     * Stays null until Gson or setArrPopularVideo assigns it, and getArrPopularVideo returns it as
     * is, so callers must check for null.
     */
    @Expose
    @SerializedName("popular_list")
    private List<PopularVideo> ArrPopularVideo = null;

    public Integer getMsgcode() {
        return msgcode;
    }

    public void setMsgcode(Integer msgcode) {
        this.msgcode = msgcode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<TemplateItem> getTemplateList() {
        return TemplateList;
    }

    public List<PopularVideo> getArrPopularVideo() {
        return ArrPopularVideo;
    }

    public void setArrPopularVideo(List<PopularVideo> arrPopularVideo) {
        ArrPopularVideo = arrPopularVideo;
    }

    public void setTemplateList(List<TemplateItem> templateList) {
        TemplateList = templateList;
    }

    /**
     * Static and Serializable, like TemplateItem, so a response with popular videos can be
     * serialized.
     */
    public static final class PopularVideo implements Serializable {
        @Expose
        @SerializedName("video_id")
        public Integer videoId;
        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("video_thumb")
        public String videoThumb;
        @Expose
        @SerializedName("video_link")
        public String videoLink;
        @Expose
        @SerializedName("video_zip")
        public String videoZip;
        @Expose
        @SerializedName("visited_count")
        public Integer visitedCount;
        @Expose
        @SerializedName("used_count")
        public Integer usedCount;
        @Expose
        @SerializedName("is_paid")
        public Integer isPaid;
        @Expose
        @SerializedName("is_lock")
        public Integer isLock;
        @Expose
        @SerializedName("is_new")
        public Integer isNew;
        @Expose
        @SerializedName("is_favourite")
        public Integer isFavourite;

    }

    /**
     * Static, so new DataMainTemplate.TemplateItem(name) needs no enclosing response instance.
     */
    public static final class TemplateItem implements Serializable {

        @Expose
        @SerializedName("video_id")
        public Integer videoId;
        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("video_thumb")
        public String videoThumb;
        @Expose
        @SerializedName("video_link")
        public String videoLink;
        @Expose
        @SerializedName("video_zip")
        public String videoZip;
        @Expose
        @SerializedName("visited_count")
        public Integer visitedCount;
        @Expose
        @SerializedName("used_count")
        public Integer usedCount;
        @Expose
        @SerializedName("is_paid")
        public Integer isPaid;
        @Expose
        @SerializedName("is_lock")
        public Integer isLock;
        @Expose
        @SerializedName("is_new")
        public Integer isNew;
        @Expose
        @SerializedName("is_favourite")
        public Integer isFavourite;
        @Expose
        @SerializedName("cat_name")
        public String catName;

        /**
         * Only catName is set here; every other field stays null until assigned directly through
         * its public field.
         */
        public TemplateItem(String catName) {
            this.catName = catName;
        }
    }

}
