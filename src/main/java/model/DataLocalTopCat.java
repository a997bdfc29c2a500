/*
 * Stores one sub-category row with its id, name and preview image, mapped from the same three JSON
 * keys that DataSubCategory.SubCategoryItem and SplashPojo.TabCategory use. Unlike those nested
 * classes, it keeps its fields private behind getters and setters and is Serializable.
 */
package model;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class DataLocalTopCat implements Serializable {
    @Expose
    @SerializedName("sub_cat_id")
    private Integer sub_cat_id;
    @Expose
    @SerializedName("sub_cat_name")
    private String sub_cat_name;
    @Expose
    @SerializedName("preview_image")
    private String preview_image;

    public Integer getSub_cat_id() {
        return sub_cat_id;
    }

    public void setSub_cat_id(Integer sub_cat_id) {
        this.sub_cat_id = sub_cat_id;
    }

    public String getSub_cat_name() {
        return sub_cat_name;
    }

    public void setSub_cat_name(String sub_cat_name) {
        this.sub_cat_name = sub_cat_name;
    }

    public String getPreview_image() {
        return preview_image;
    }

    public void setPreview_image(String preview_image) {
        this.preview_image = preview_image;
    }

    /**
     * This is the only constructor and it sets all three fields, so code creating an instance must
     * supply each value, null allowed.
     */
    public DataLocalTopCat(Integer sub_cat_id, String sub_cat_name, String preview_image) {
        this.sub_cat_id = sub_cat_id;
        this.sub_cat_name = sub_cat_name;
        this.preview_image = preview_image;
    }
}
