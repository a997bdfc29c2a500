/*
 * Gson model of the account answer that the registration call returns: a status code, a message, a
 * type and a list of profiles. The fields carry @Expose and @SerializedName, so Gson maps the JSON
 * keys onto them by reflection. @Keep keeps the class and its members through shrinking, so that
 * mapping still finds them. The tests take the first profile's userId and token and store them in
 * pref_bitshot; every later signed request is built from those two values.
 */
package model;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class DataUserLogin {

    /**
     * Boxed, so it is null when "msgcode" is missing; compare it with equals, or check it for null
     * before unboxing.
     */
    @Expose
    @SerializedName("msgcode")
    private Integer msgcode;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("type")
    private String type;
    /**
     * Stays null when "user_profile" is absent, so callers must check for null before checking for
     * empty.
     */
    @Expose
    @SerializedName("user_profile")
    private List<UserProfile> userProfile = null;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<UserProfile> getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(List<UserProfile> userProfile) {
        this.userProfile = userProfile;
    }

    /**
     * Non-static inner class, so creating one in code needs an enclosing DataUserLogin instance.
     */
    public final class UserProfile {

        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("email")
        public String email;
        /**
         * The JSON key "userID" maps onto userId. This id and the token below are the two values
         * that AppUtils and the tests join into every HMAC signature.
         */
        @Expose
        @SerializedName("userID")
        public String userId;
        @Expose
        @SerializedName("token")
        public String token;
        /**
         * Boxed flag; unboxing a missing value into an int throws NullPointerException.
         */
        @Expose
        @SerializedName("is_ad_enabled")
        public Integer isAdEnabled;
        @Expose
        @SerializedName("is_user_premium")
        public Integer isUserPremium;

    }
}
