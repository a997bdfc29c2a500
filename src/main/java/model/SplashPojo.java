/*
 * Models the splash response: a status code, a message, an app_info list and a tab_category list.
 * AppInfo and TabCategory are inner, non-static classes, so creating one in code needs an
 * enclosing instance, as in pojo.new AppInfo(), unlike the static nested classes in
 * DataMainTemplate and DataSubCategory. Both lists start null, and the getters return them as is.
 */
package model;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class SplashPojo {

    @Expose
    @SerializedName("msgcode")
    private Integer msgcode;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("app_info")
    private List<AppInfo> appInfo = null;
    /**
     * The field is named Arrtabcategory but reads and writes the tab_category key;
     * getArrtabcategory and setArrtabcategory are its only accessors.
     */
    @Expose
    @SerializedName("tab_category")
    private List<TabCategory> Arrtabcategory = null;

    public List<TabCategory> getArrtabcategory() {
        return Arrtabcategory;
    }

    public void setArrtabcategory(List<TabCategory> arrtabcategory) {
        Arrtabcategory = arrtabcategory;
    }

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

    public List<AppInfo> getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(List<AppInfo> appInfo) {
        this.appInfo = appInfo;
    }


    public final class TabCategory {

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


    public final class AppInfo {

        @Expose
        @SerializedName("store_url")
        public String storeUrl;
        /**
         * Boxed Integer, so comparing it with an int unboxes it and throws NullPointerException
         * when it is null.
         */
        @Expose
        @SerializedName("version_code")
        public Integer versionCode;
        /**
         * The is_ flags are Integer values rather than booleans, so any test of them compares
         * numbers and must handle null first.
         */
        @Expose
        @SerializedName("is_compulsory_update")
        public Integer isCompulsoryUpdate;
        @Expose
        @SerializedName("is_app_maintenance")
        public Integer isAppMaintenance;
        @Expose
        @SerializedName("update_message")
        public String updateMessage;
        @Expose
        @SerializedName("maintainance_message")
        public String maintainanceMessage;
        @Expose
        @SerializedName("is_ad_enabled")
        public Integer isAdEnabled;
        @Expose
        @SerializedName("is_user_premium")
        public Integer isUserPremium;
        @Expose
        @SerializedName("ad_limit_count")
        public Integer adLimitCount;
        @Expose
        @SerializedName("ads_priority")
        public String adsPriority;

    }

}
