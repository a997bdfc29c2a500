/*
 * Declares the backend's HTTP endpoints as a Retrofit interface. RetrofitClient.getRetrofit()
 * builds the implementation, and each method only returns a Call, which the caller must execute or
 * enqueue before anything is sent. Every request is a form-encoded POST that carries the key in an
 * auth header. Every call except registerUserByEmail also sends userId and accessToken, so the
 * caller must already hold those values. Replies are parsed by the Gson converter into the model
 * type named in the Call.
 */
package util;

import model.DataUserLogin;
import model.DataMainTemplate;
import model.DataSubCategory;
import model.MsgPojo;
import model.SplashPojo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiService
{
    /**
     * None of the paths has a leading slash, so Retrofit resolves each one below the base URL's
     * path instead of replacing that path. Some paths end in a slash and some do not, and each is
     * sent exactly as written.
     */
    @FormUrlEncoded
    @POST(value = "video/initapplication")
    Call<SplashPojo> initApplication(@Header(value = "auth") String authkey,
                                             @Field(value = "userId") String userId,
                                             @Field(value = "accessToken") String accessToken);

    @FormUrlEncoded
    @POST(value = "video/templateaction/")
    Call<MsgPojo> templateAction(@Header(value = "auth") String authkey,
                                   @Field(value = "userId") String userId,
                                   @Field(value = "accessToken") String accessToken,
                                   @Field(value = "template_id") int templateID,
                                   @Field(value = "action") String action);

    /**
     * The int fields are written as their decimal text. If keyWord is null, Retrofit leaves the
     * keyword field out of the body entirely.
     */
    @FormUrlEncoded
    @POST(value = "video/gettemplatedata/")
    Call<DataMainTemplate> getTemplateData(@Header(value = "auth") String authkey,
                                           @Field(value = "userId") String userId,
                                           @Field(value = "accessToken") String accessToken,
                                           @Field(value = "sub_cat_id") int subCatID,
                                           @Field(value = "keyword") String keyWord,
                                           @Field(value = "pagecode") int pageCode);

    @FormUrlEncoded
    @POST(value = "video/submitspam/")
    Call<MsgPojo> submitSpam(@Header(value = "auth") String authkey,
                             @Field(value = "userId") String userId,
                             @Field(value = "accessToken") String accessToken,
                             @Field(value = "text") String bodyText);


    /**
     * This is the only call that sends name and email instead of userId and accessToken.
     */
    @FormUrlEncoded
    @POST(value = "video/registeruserbyemail")
    Call<DataUserLogin> registerUserByEmail(@Header(value = "auth") String authkey,
                                                    @Field(value = "name") String name,
                                                    @Field(value = "email") String email);



    @FormUrlEncoded
    @POST(value = "video/getsubcategorylist/")
    Call<DataSubCategory> getSubCategoryList(@Header(value = "auth") String authkey,
                                           @Field(value = "userId") String userId,
                                           @Field(value = "accessToken") String accessToken);

}
