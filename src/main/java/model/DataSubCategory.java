/*
 * Wraps a sub-category list response: a status code, a message and the list read from
 * sub_cat_list. Each SubCategoryItem carries an id, a name and a preview image under the same keys
 * as DataLocalTopCat, but as public fields on a static nested class.
 */
package model;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Keep
public class DataSubCategory implements Serializable {

    @Expose
    @SerializedName("msgcode")
    private Integer msgcode;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Stays null when never set, so callers must check before iterating.
     */
    @Expose
    @SerializedName("sub_cat_list")
    private List<SubCategoryItem> subCatList = null;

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

    public List<SubCategoryItem> getSubCatList() {
        return subCatList;
    }

    public void setSubCatList(List<SubCategoryItem> subCatList) {
        this.subCatList = subCatList;
    }

    public final static class SubCategoryItem implements Serializable {

        @Expose
        @SerializedName("sub_cat_id")
        public Integer subCatId;
        @Expose
        @SerializedName("sub_cat_name")
        public String subCatName;
        @Expose
        @SerializedName("preview_image")
        public String previewImage;

    }
}
