/*
 * Represents a response made of a status code, a message and three lists read from featured_list,
 * popular_list and main_list. Each list is typed List<Object>, so Gson fills it with generic
 * values, JSON objects as maps and numbers as Double, and callers must cast or convert each
 * element themselves. Unlike the other response classes here, it does not implement Serializable.
 */
package model;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class DataMainMasterCat {

    @Expose
    @SerializedName("msgcode")
    private Integer msgcode;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * The explicit null matches the field default; the getters return null until a list is set, so
     * callers must check before iterating.
     */
    @Expose
    @SerializedName("featured_list")
    private List<Object> featuredList = null;
    @Expose
    @SerializedName("popular_list")
    private List<Object> popularList = null;
    @Expose
    @SerializedName("main_list")
    private List<Object> mainList = null;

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

    public List<Object> getFeaturedList() {
        return featuredList;
    }

    public void setFeaturedList(List<Object> featuredList) {
        this.featuredList = featuredList;
    }

    public List<Object> getPopularList() {
        return popularList;
    }

    public void setPopularList(List<Object> popularList) {
        this.popularList = popularList;
    }

    public List<Object> getMainList() {
        return mainList;
    }

    public void setMainList(List<Object> mainList) {
        this.mainList = mainList;
    }

}
