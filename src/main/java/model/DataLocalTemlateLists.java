/*
 * Holds one template entry as Gson maps it from JSON keys such as template_id, file_url,
 * video_link and video_zip, and exposes each field through a plain getter and setter pair. The
 * class is Serializable, so an instance can be written whole through Java serialization. Every
 * counter and flag is a boxed Integer, so any of them may be null and a caller that unboxes one
 * must check first. The single constructor takes every field, and there is no no-argument
 * constructor.
 */
package model;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class DataLocalTemlateLists implements Serializable {

    /**
     * Starts at 0, but the constructor always overwrites it with its argument, so an instance
     * built through the constructor holds whatever the caller passed, null included.
     */
    @Expose
    @SerializedName("is_selected")
    private Integer is_selected = 0;

    public String getVideo_zip() {
        return video_zip;
    }

    public void setVideo_zip(String video_zip) {
        this.video_zip = video_zip;
    }

    @Expose
    @SerializedName("video_zip")
    private String video_zip;

    public String getVideo_link() {
        return video_link;
    }

    public void setVideo_link(String video_link) {
        this.video_link = video_link;
    }

    @Expose
    @SerializedName("video_link")
    private String video_link;
    @Expose
    @SerializedName("template_id")
    private Integer template_id;
    @Expose
    @SerializedName("template_name")
    private String template_name;
    @Expose
    @SerializedName("preview_image")
    private String preview_image;
    @Expose
    @SerializedName("file_url")
    private String file_url;
    @Expose
    @SerializedName("visited_count")
    private Integer visited_count;
    @Expose
    @SerializedName("used_count")
    private Integer used_count;
    /**
     * Flags are stored as Integer rather than boolean, so a check such as getIs_paid() == 1
     * unboxes the value and throws NullPointerException when it is null.
     */
    @Expose
    @SerializedName("is_paid")
    private Integer is_paid;
    @Expose
    @SerializedName("is_lock")
    private Integer is_lock;
    @Expose
    @SerializedName("is_new")
    private Integer is_new;
    @Expose
    @SerializedName("is_favourite")
    private Integer is_favourite;

    public Integer getIs_favourite() {
        return is_favourite;
    }

    public void setIs_favourite(Integer is_favourite) {
        this.is_favourite = is_favourite;
    }

    public Integer getIs_selected() {
        return is_selected;
    }

    public void setIs_selected(Integer is_selected) {
        this.is_selected = is_selected;
    }


    public Integer getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(Integer template_id) {
        this.template_id = template_id;
    }

    public String getTemplate_name() {
        return template_name;
    }

    public void setTemplate_name(String template_name) {
        this.template_name = template_name;
    }

    public String getPreview_image() {
        return preview_image;
    }

    public void setPreview_image(String preview_image) {
        this.preview_image = preview_image;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public Integer getVisited_count() {
        return visited_count;
    }

    public void setVisited_count(Integer visited_count) {
        this.visited_count = visited_count;
    }

    public Integer getUsed_count() {
        return used_count;
    }

    public void setUsed_count(Integer used_count) {
        this.used_count = used_count;
    }

    public Integer getIs_paid() {
        return is_paid;
    }

    public void setIs_paid(Integer is_paid) {
        this.is_paid = is_paid;
    }

    public Integer getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(Integer is_lock) {
        this.is_lock = is_lock;
    }

    public Integer getIs_new() {
        return is_new;
    }

    public void setIs_new(Integer is_new) {
        this.is_new = is_new;
    }

    /**
     * Parameters arrive in a different order from the field declarations: is_selected comes first,
     * then the template fields, and video_link and video_zip come last.
     */
    public DataLocalTemlateLists(
            Integer is_selected, Integer template_id, String template_name, String preview_image,
            String file_url, Integer visited_count, Integer used_count, Integer is_paid, Integer is_lock, Integer is_new,Integer is_favourite, String video_link_intro,String video_zip) {
        this.is_selected = is_selected;
        this.template_id = template_id;
        this.template_name = template_name;
        this.preview_image = preview_image;
        this.file_url = file_url;
        this.visited_count = visited_count;
        this.used_count = used_count;
        this.is_paid = is_paid;
        this.is_lock = is_lock;
        this.is_new = is_new;
        this.is_favourite = is_favourite;
        // The parameter named video_link_intro is stored in video_link, so its value is what
        // getVideo_link returns and what Gson writes under the key video_link.
        this.video_link = video_link_intro;
        this.video_zip = video_zip;
    }
}
