/*
 * Gson model of the bare status answer, a code and a message, that the template action and
 * feedback calls receive; it has getters only, so only Gson fills it.
 */
package model;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class MsgPojo {

    @Expose
    @SerializedName("msgcode")
    private Integer msgcode;
    @Expose
    @SerializedName("message")
    private String message;

    public Integer getMsgcode() {
        return msgcode;
    }

    public String getMessage() {
        return message;
    }
}
