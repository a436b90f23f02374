/*
 * Declares the backend HTTP endpoints as a Retrofit service interface. Retrofit builds an
 * implementation in which each method returns an unstarted Call. Executing or enqueuing that Call
 * sends one request and parses the response body into an org.json JSONObject, which needs a
 * converter for that type on the Retrofit instance. Relative paths resolve against that instance's
 * base URL, while the three login endpoints and the two WeChat OAuth endpoints use absolute URLs
 * and go to their own hosts. GET methods send their arguments as query parameters, @FormUrlEncoded
 * POSTs send them as form fields, and @Multipart POSTs combine query parameters or named parts
 * with file parts. The methods share no state and need no particular call order.
 */
package com.evrovo.wys.framework.server;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * API请求服务
 */
public interface WysApiService {
    /**
     * Each returned Call can be executed or enqueued only once, so a caller that retries has to
     * clone it first. A null puserId drops the query parameter entirely, and the server then
     * receives the bare path.
     */
    @GET("activity/getActivityUserContactInfo")
    Call<JSONObject> getActivityUserContactInfo(@Query("puserId") String puserId);

    /**
     * recordId is appended as ?recordId=... and Retrofit URL-encodes the value, so ids containing
     * reserved characters such as & or spaces arrive intact instead of splitting the query.
     */
    @GET("homework/findChallengeDetailList")
    Call<JSONObject> findChallengeDetailList(@Query("recordId") String recordId);

    /**
     * Same single-id query shape as getPuserInfo, but aimed at the book list path.
     */
    @GET("bookWYS/list")
    Call<JSONObject> getBookWysList(@Query("puserId") String puserId);

    /**
     * The whole order payload travels as one form field named params. The interface imposes no
     * structure on it, so whatever string the caller prepares is sent verbatim after form
     * encoding.
     */
    @FormUrlEncoded
    @POST("studentVIP/alipayAdd")
    Call<JSONObject> addAlipayVipOrder(@Field("params") String params);

    /**
     * Same one-field shape as addAlipayVipOrder and posted the same way; only the endpoint path
     * differs.
     */
    @FormUrlEncoded
    @POST("studentVIP/wxpayAdd")
    Call<JSONObject> addWxpayVipOrder(@Field("params") String params);

    @GET("puser/puserInfo")
    Call<JSONObject> getPuserInfo(@Query("puserId") String puserId);

    /**
     * showType is a plain String rather than an enum, so any value reaches the server without
     * being checked on the client side.
     */
    @GET("goods/list")
    Call<JSONObject> getGoodsList(@Query("showType") String showType);

    @GET("goods/userBuyGoodsList")
    Call<JSONObject> getUserBuyGoodsList(@Query("puserId") String puserId);

    /**
     * This method takes no arguments, so every call produces the identical request URL.
     */
    @GET("activity/getActivities")
    Call<JSONObject> getActivities();

    /**
     * 获取反馈信息
     */
    @GET("feedback/getFeedbackList")
    Call<JSONObject> getFeedbackList(@Query("puserId") String puserId);

    /**
     * pageSize and pageIndex are primitive ints, so unlike String arguments they are always sent,
     * even when zero. For example, the arguments ("7", 20, 1) yield ?id=7&pageSize=20&pageIndex=1.
     */
    @GET("appNews/getReplyList")
    Call<JSONObject> getReplyList(@Query("id") String id, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    /**
     * Query parameters are emitted in declaration order. A null type is omitted, while the two
     * paging ints are still sent.
     */
    @GET("appNews/list")
    Call<JSONObject> getAppNewsList(@Query("puserId") String puserId, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex,
                                    @Query("type") String type);


    /**
     * The path is an absolute URL, so Retrofit ignores the configured base URL for this call and
     * targets the login host directly. Changing the base URL therefore does not move this request.
     */
    @FormUrlEncoded
    @POST("https://login-service.example/phone/login/loginValidate")
    Call<JSONObject> loginValidate(@Field("username") String username, @Field("password") String password);

    /**
     * Four query parameters. typeId and userId may be null and are then left out, while the two
     * paging ints always appear.
     */
    @GET("product/listByType")
    Call<JSONObject> listProductByType(@Query("typeId") String typeId, @Query("userId") String userId, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    /**
     * This is also an absolute URL. pageType is an extra form field beside the credentials, and
     * any null field is left out of the encoded body.
     */
    @FormUrlEncoded
    @POST("https://login-service.example/phone/login")
    Call<JSONObject> phoneLogin(@Field("username") String username, @Field("password") String password, @Field("pageType") String pageType);

    /**
     * If searchKey is null, the parameter is omitted, so the same call serves both search and
     * plain listing. The other four values are still sent.
     */
    @GET("bookDubbing/userList")
    Call<JSONObject> listDubbingUsers(@Query("puserId") String puserId, @Query("resourceId") String resourceId, @Query("searchKey") String searchKey, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    /**
     * The path is relative, so, unlike the login calls, registration goes to the base URL host.
     */
    @FormUrlEncoded
    @POST("register")
    Call<JSONObject> register(@Field("username") String username, @Field("password") String password, @Field("userType") String userType, @Field("verifyCode") String verifyCode);

    /**
     * Posts third-party account fields (openId, nickname, avatar URL, gender and type) as form
     * fields to the absolute login host rather than to the base URL.
     */
    @FormUrlEncoded
    @POST("https://login-service.example/phone/login/AssociatedLogin")
    Call<JSONObject> loginAssociated(@Field("openId") String openId, @Field("nickname") String nickname, @Field("headImgurl") String headImgurl, @Field("gender") String gender, @Field("type") String type);

    /**
     * Takes seven query parameters. Any of the five String filters left null is omitted, while
     * pageSize and pageIndex are always present.
     */
    @GET("shopBook/getBooks")
    Call<JSONObject> getShopBooks(@Query("title") String title, @Query("subject") String subject, @Query("grade") String grade, @Query("version") String version, @Query("type") String type, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    /**
     * Eight form fields describing the device and its location, all Strings. A null value is
     * skipped rather than sent as an empty field.
     */
    @FormUrlEncoded
    @POST("appDistribution/update")
    Call<JSONObject> updateAppDistribution(@Field("userId") String userId, @Field("province") String province, @Field("city") String city, @Field("address") String address, @Field("appVersion") String appVersion, @Field("phoneName") String phoneName, @Field("platformName") String platformName, @Field("platformVersion") String platformVersion);

    /**
     * Twelve form fields. Province, city and district are each sent as a code-and-name pair, and
     * every value is a String with no client-side validation here.
     */
    @FormUrlEncoded
    @POST("product/exchange")
    Call<JSONObject> exchangeProduct(@Field("userId") String userId, @Field("productId") String productId, @Field("receiver") String receiver, @Field("provinceCode") String provinceCode, @Field("provinceName") String provinceName, @Field("cityCode") String cityCode, @Field("cityName") String cityName, @Field("districtCode") String districtCode, @Field("districtName") String districtName, @Field("address") String address, @Field("phone") String phone, @Field("note") String note);

    /**
     * Contact details use the same code-and-name pairing as exchangeProduct, with extra teacher,
     * school and dubbingId fields.
     */
    @FormUrlEncoded
    @POST("bookDubbing/addDubbingUserContactInfo")
    Call<JSONObject> addDubbingUserContactInfo(@Field("puserId") String puserId, @Field("name") String name, @Field("phone") String phone, @Field("provinceCode") String provinceCode, @Field("provinceName") String provinceName, @Field("cityCode") String cityCode, @Field("cityName") String cityName, @Field("districtCode") String districtCode, @Field("districtName") String districtName, @Field("address") String address, @Field("guideTeacher") String guideTeacher, @Field("schoolName") String schoolName, @Field("dubbingId") String dubbingId);

    @Multipart
    @POST("homework/submitHomework")
    Call<JSONObject> submitHomework(@Part("userId") String userId, @Part("homeworkId") String homeworkId, @Part("clazzId") String clazzId, @Part("resourceId") String resourceId, @Part("chapterNo") String chapterNo, @Part("chapterPage") String chapterPage, @Part("listenTimes") String listenTimes, @Part("status") String status, @Part("voicetestTimes") String voicetestTimes, @Part("challengeTimes") String challengeTimes, @Part("detailId") String detailId, @Part("unitId") String unitId, @Part("unitDetailIds") String unitDetailIds, @Part("scores") String scores, @Part List<MultipartBody.Part> files, @Part("tf") String tf);

    /**
     * Eight fixed fields plus a FieldMap whose entries are appended as extra form fields. Retrofit
     * rejects a null map, key or value with an IllegalArgumentException when the request is built.
     * For example, the map {"a":"1"} adds a=1 after bookId.
     */
    @FormUrlEncoded
    @POST("homework/publishHomework")
    Call<JSONObject> publishHomework(@Field("userId") String userId, @Field("name") String name, @Field("publishTime") String publishTime, @Field("endTime") String endTime, @Field("effDays") String effDays, @Field("subjectCount") String subjectCount, @Field("clazzIds") String clazzIds, @Field("bookId") String bookId, @FieldMap Map<String, String> fields);

    /**
     * The ids travel as URL query parameters, outside the body, while the multipart body holds
     * only the file parts from the list.
     */
    @Multipart
    @POST("moduleOralunit/uploadRecord")
    Call<JSONObject> uploadModuleOralunitRecord(@Query("unitId") String unitId, @Query("puserId") String puserId, @Query("unitDetailIds") String unitDetailIds, @Part List<MultipartBody.Part> files);

    /**
     * Takes a single pre-built MultipartBody.Part. Its part name and filename come from how the
     * caller built it, not from this annotation.
     */
    @Multipart
    @POST("bookDubbing/audioUpload")
    Call<JSONObject> uploadDubbingAudio(@Query("puserId") String puserId, @Query("pictureId") String pictureId, @Part MultipartBody.Part file);


    /**
     * userId goes in the query string and the avatar file forms the whole multipart body.
     */
    @Multipart
    @POST("user/headUpload")
    Call<JSONObject> uploadUserHead(@Query("userId") String userId, @Part MultipartBody.Part file);

    /**
     * Another argument-free GET, so its URL never varies between calls.
     */
    @GET("sysStudentVipPrice/list")
    Call<JSONObject> getSysStudentVipPriceList();

    @GET("bookDubbing/getAllDubbingList")
    Call<JSONObject> getAllDubbingList(@Query("puserId") String puserId);

    /**
     * Paged listing keyed by userId. The primitive paging ints are always serialized, even as 0.
     */
    @GET("point/pointRecordlist")
    Call<JSONObject> listPointRecords(@Query("userId") String userId, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    /**
     * Both values go in the URL query string, and codeType is forwarded unchanged.
     */
    @GET("systemCheck/sendMsgCode")
    Call<JSONObject> sendMsgCode(@Query("userPhoneNo") String userPhoneNo, @Query("codeType") String codeType);

    /**
     * clazzId may be null and is then omitted, while userId and the paging values are still sent.
     */
    @GET("homework/getHomeworkList")
    Call<JSONObject> getHomeworkList(@Query("userId") String userId, @Query("clazzId") String clazzId, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    /**
     * Username, new password and verification code are sent together as form fields in one POST.
     */
    @FormUrlEncoded
    @POST("user/verifyResetPass")
    Call<JSONObject> verifyResetPass(@Field("username") String username, @Field("password") String password, @Field("verifyCode") String verifyCode);

    /**
     * Five query parameters. Two user ids, puserId and userId, are sent side by side under
     * separate keys.
     */
    @GET("bookDubbing/evaluateList")
    Call<JSONObject> listDubbingEvaluates(@Query("puserId") String puserId, @Query("userId") String userId, @Query("resourceId") String resourceId, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    /**
     * Absolute URL to the WeChat OAuth token endpoint, independent of the base URL. The Java
     * argument grantType is sent under the key grant_type.
     */
    @GET("https://api.weixin.qq.com/sns/oauth2/access_token")
    Call<JSONObject> getWeixinAccessToken(@Query("appid") String appid, @Query("secret") String secret, @Query("code") String code, @Query("grant_type") String grantType);

    /**
     * star is a String, so no range check on the rating happens here.
     */
    @FormUrlEncoded
    @POST("bookDubbing/addComment")
    Call<JSONObject> addDubbingComment(@Field("puserId") String puserId, @Field("userId") String userId, @Field("resourceId") String resourceId, @Field("star") String star, @Field("content") String content);

    /**
     * Same contact-field layout as addDubbingUserContactInfo, except that gradeId takes the last
     * slot in place of dubbingId.
     */
    @FormUrlEncoded
    @POST("activity/addActivityNotifyUser")
    Call<JSONObject> addActivityNotifyUser(@Field("puserId") String puserId, @Field("name") String name, @Field("phone") String phone, @Field("provinceCode") String provinceCode, @Field("provinceName") String provinceName, @Field("cityCode") String cityCode, @Field("cityName") String cityName, @Field("districtCode") String districtCode, @Field("districtName") String districtName, @Field("address") String address, @Field("guideTeacher") String guideTeacher, @Field("schoolName") String schoolName, @Field("gradeId") String gradeId);

    /**
     * Identifiers travel in the query string, and the single file part is the whole body.
     */
    @Multipart
    @POST("activity/addActivityUserFile")
    Call<JSONObject> addActivityUserFile(@Query("puserId") String puserId, @Query("gradeId") String gradeId, @Part MultipartBody.Part file);

    @GET("moduleWord/wordDetailList")
    Call<JSONObject> getWordDetailList(@Query("unitId") String unitId);

    /**
     * Paged log listing with the same userId/pageSize/pageIndex shape as listPointRecords.
     */
    @GET("product/exchangeLog")
    Call<JSONObject> listExchangeLogs(@Query("userId") String userId, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    /**
     * version is sent as text, so any format the server expects has to be produced by the caller.
     */
    @GET("systemCheck/checkAndroidVersion")
    Call<JSONObject> checkAndroidVersion(@Query("userId") String userId, @Query("version") String version);

    /**
     * themeId may be null and is then omitted from the query.
     */
    @GET("exp/getModuleEntrys")
    Call<JSONObject> getModuleEntrys(@Query("puserId") String puserId, @Query("themeId") String themeId, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    @GET("bookDubbing/getUserDubbingAudio")
    Call<JSONObject> getUserDubbingAudio(@Query("puserId") String puserId, @Query("userId") String userId, @Query("resourceId") String resourceId);

    /**
     * Five query parameters, with searchKey omitted when null.
     */
    @GET("activity/getActivityUsers")
    Call<JSONObject> listActivityUsers(@Query("puserId") String puserId, @Query("gradeId") String gradeId, @Query("searchKey") String searchKey, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    /**
     * Also an absolute URL, to the WeChat user-info endpoint. accessToken is sent under the key
     * access_token.
     */
    @GET("https://api.weixin.qq.com/sns/userinfo")
    Call<JSONObject> getWeixinUserInfo(@Query("access_token") String accessToken, @Query("openid") String openid, @Query("lang") String lang, @Query("grant_type") String grantType);

    /**
     * Five form fields; remarks and any other null value are left out of the body.
     */
    @FormUrlEncoded
    @POST("clazz/create")
    Call<JSONObject> createClazz(@Field("userId") String userId, @Field("teacherName") String teacherName, @Field("clazzName") String clazzName, @Field("schoolName") String schoolName, @Field("remarks") String remarks);

    @GET("moduleListen/list")
    Call<JSONObject> listListenModule(@Query("bookId") String bookId);

    /**
     * Keyed by clazzNo, whereas modifyClazzInfo and deleteClazzMember take a clazzId.
     */
    @GET("clazz/clazzMemberList")
    Call<JSONObject> listClazzMembers(@Query("clazzNo") String clazzNo, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    @GET("userFavorite/list")
    Call<JSONObject> listUserFavorites(@Query("puserId") String puserId, @Query("searchType") String searchType);

    /**
     * publishDate and content both act as optional filters that are dropped when null.
     */
    @GET("sentence/getSentences")
    Call<JSONObject> getSentences(@Query("publishDate") String publishDate, @Query("content") String content, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    @FormUrlEncoded
    @POST("bookDubbing/addLikes")
    Call<JSONObject> addDubbingLikes(@Field("puserId") String puserId, @Field("userId") String userId, @Field("resourceId") String resourceId);

    /**
     * The page index is sent under the query key pageIndexId rather than pageIndex as in the other
     * paged calls.
     */
    @GET("activity/getEvaluateList")
    Call<JSONObject> getActivityEvaluates(@Query("puserId") String puserId, @Query("gradeId") String gradeId, @Query("userId") String userId, @Query("pageSize") int pageSize, @Query("pageIndexId") int pageIndexId);

    /**
     * The new phone number, password and verification code are all sent as form fields in the
     * body.
     */
    @FormUrlEncoded
    @POST("user/changeLoginPhone")
    Call<JSONObject> changeLoginPhone(@Field("puserId") String puserId, @Field("newPhone") String newPhone, @Field("password") String password, @Field("verifyCode") String verifyCode);

    /**
     * The Java parameter userId is sent under the lowercase form key userid.
     */
    @FormUrlEncoded
    @POST("userActivity/addActivityInfo")
    Call<JSONObject> addUserActivityInfo(@Field("userid") String userId, @Field("appVersion") String appVersion, @Field("phoneName") String phoneName, @Field("platformName") String platformName, @Field("platformVersion") String platformVersion);

    @GET("moduleVideo/list")
    Call<JSONObject> listModuleVideos(@Query("bookId") String bookId);

    /**
     * Paged by moduleId, and the two ints are always sent.
     */
    @GET("exp/getModuleThemes")
    Call<JSONObject> getModuleThemes(@Query("moduleId") String moduleId, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    /**
     * Takes two query keys, id and puserId, in that order.
     */
    @GET("bookWYS/get")
    Call<JSONObject> getBookWys(@Query("id") String id, @Query("puserId") String puserId);

    /**
     * contact is optional; a null value simply omits that form field.
     */
    @FormUrlEncoded
    @POST("feedback/add")
    Call<JSONObject> addFeedback(@Field("puserId") String puserId, @Field("content") String content, @Field("contact") String contact);

    /**
     * Unlike verifyResetPass, this call identifies the account by userId and also sends phoneNo.
     */
    @FormUrlEncoded
    @POST("user/verifyResetManagePass")
    Call<JSONObject> verifyResetManagePass(@Field("userId") String userId, @Field("password") String password, @Field("phoneNo") String phoneNo, @Field("verifyCode") String verifyCode);


    /**
     * Carries the same fields as addDubbingComment, with gradeId in place of resourceId, but star
     * comes last; form field order follows parameter order.
     */
    @FormUrlEncoded
    @POST("activity/addComment")
    Call<JSONObject> addActivityComment(@Field("puserId") String puserId, @Field("userId") String userId, @Field("gradeId") String gradeId, @Field("content") String content, @Field("star") String star);

    @GET("moduleResmat/listQw")
    Call<JSONObject> listModuleResmatQw(@Query("bookId") String bookId);

    /**
     * Paged history keyed by puserId.
     */
    @GET("exp/getPlayHis")
    Call<JSONObject> getPlayHistory(@Query("puserId") String puserId, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    @GET("bookDubbing/pictureList")
    Call<JSONObject> getDubbingPictureList(@Query("puserId") String puserId, @Query("resourceId") String resourceId);

    /**
     * Sent as a GET, so all three identifiers appear in the URL.
     */
    @GET("moduleResmat/sendSingleAttch")
    Call<JSONObject> sendSingleAttachment(@Query("puserId") String puserId, @Query("bookId") String bookId, @Query("resourceId") String resourceId);

    /**
     * Four form fields; clazzDesc may be null and is then omitted.
     */
    @FormUrlEncoded
    @POST("clazz/modifyClazzInfo")
    Call<JSONObject> modifyClazzInfo(@Field("clazzId") String clazzId, @Field("userId") String userId, @Field("clazzName") String clazzName, @Field("clazzDesc") String clazzDesc);

    @GET("moduleVideo/listByMicro")
    Call<JSONObject> listModuleVideoByMicro(@Query("bookId") String bookId);

    /**
     * Same paging shape as getPlayHistory, on a different path.
     */
    @GET("exp/getUserCollectResource")
    Call<JSONObject> getUserCollectResources(@Query("puserId") String puserId, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    @FormUrlEncoded
    @POST("bookDubbing/addDubbingUser")
    Call<JSONObject> addDubbingUser(@Field("puserId") String puserId, @Field("resourceId") String resourceId);

    /**
     * moduleId may be null and is then omitted from the query.
     */
    @GET("moduleResmat/sendAllToEmail")
    Call<JSONObject> sendAllResmatToEmail(@Query("puserId") String puserId, @Query("bookId") String bookId, @Query("moduleId") String moduleId);

    @GET("moduleExerciseEn/exerciseList")
    Call<JSONObject> listModuleExercises(@Query("bookId") String bookId);

    @GET("moduleWord/wordUnitList")
    Call<JSONObject> listModuleWordUnits(@Query("bookId") String bookId, @Query("moduleId") String moduleId);

    /**
     * The reply content travels in the form body; newsId comes last.
     */
    @FormUrlEncoded
    @POST("appNews/addNewsReply")
    Call<JSONObject> addNewsReply(@Field("puserId") String puserId, @Field("content") String content, @Field("newsId") String newsId);

    @GET("moduleOralunit/oralunitList")
    Call<JSONObject> listOralunits(@Query("bookId") String bookId);

    @GET("moduleListen/getRectInfo")
    Call<JSONObject> getListenRectInfo(@Query("puserId") String puserId, @Query("resourceId") String resourceId);

    /**
     * Old and new passwords are posted together in one form request.
     */
    @FormUrlEncoded
    @POST("user/changePass")
    Call<JSONObject> changePass(@Field("userId") String userId, @Field("oldPass") String oldPass, @Field("password") String password);

    @GET("moduleOralunit/detailList")
    Call<JSONObject> listOralunitDetails(@Query("oralunitId") String oralunitId);

    @GET("moduleExerciseEn/quesitonList")
    Call<JSONObject> listExerciseQuestions(@Query("puserId") String puserId, @Query("exerciseId") String exerciseId);

    /**
     * The password is sent under the key npassword.
     */
    @FormUrlEncoded
    @POST("user/changeEmail")
    Call<JSONObject> changeEmail(@Field("userId") String userId, @Field("email") String email, @Field("npassword") String npassword);

    @GET("appNews/get")
    Call<JSONObject> getAppNews(@Query("id") String id);

    @GET("bookDubbing/list")
    Call<JSONObject> listDubbingBooks(@Query("puserId") String puserId, @Query("bookId") String bookId);

    /**
     * The password is sent under the key mpassword, the same as in changeName and changePhone.
     */
    @FormUrlEncoded
    @POST("user/changeSex")
    Call<JSONObject> changeSex(@Field("userId") String userId, @Field("sex") String sex, @Field("mpassword") String mpassword);

    /**
     * Uses the same single params field as the other payment-style calls, on the currencyChangeWYS
     * path.
     */
    @FormUrlEncoded
    @POST("currencyChangeWYS/alipayAdd")
    Call<JSONObject> addWysAlipayCurrency(@Field("params") String params);

    /**
     * rule is forwarded as a raw form string.
     */
    @FormUrlEncoded
    @POST("point/updatePoint")
    Call<JSONObject> updatePoint(@Field("userId") String userId, @Field("rule") String rule);

    @FormUrlEncoded
    @POST("user/changeName")
    Call<JSONObject> changeName(@Field("userId") String userId, @Field("name") String name, @Field("mpassword") String mpassword);

    /**
     * Same single-field payload shape as addWysAlipayCurrency, on the currencyChange path.
     */
    @FormUrlEncoded
    @POST("currencyChange/alipayAdd")
    Call<JSONObject> addAlipayCurrency(@Field("params") String params);

    @GET("product/getExchangeContactInfo")
    Call<JSONObject> getExchangeContactInfo(@Query("userId") String userId, @Query("productId") String productId);

    @FormUrlEncoded
    @POST("bookDubbing/addShare")
    Call<JSONObject> addDubbingShare(@Field("puserId") String puserId, @Field("userId") String userId, @Field("resourceId") String resourceId);

    /**
     * Same single-field payload shape as addWysWxpayCurrency, on the currencyChange path.
     */
    @FormUrlEncoded
    @POST("currencyChange/wxpayAdd")
    Call<JSONObject> addWxpayCurrency(@Field("params") String params);

    /**
     * Keyed by clazzNo plus userId, sent as form fields.
     */
    @FormUrlEncoded
    @POST("clazz/dismissClazz")
    Call<JSONObject> dismissClazz(@Field("clazzNo") String clazzNo, @Field("userId") String userId);

    @FormUrlEncoded
    @POST("user/changeManagePass")
    Call<JSONObject> changeManagePass(@Field("userId") String userId, @Field("oldPass") String oldPass, @Field("password") String password);

    @FormUrlEncoded
    @POST("currencyChangeWYS/wxpayAdd")
    Call<JSONObject> addWysWxpayCurrency(@Field("params") String params);

    /**
     * This is a form-encoded POST even though its path reads a status.
     */
    @FormUrlEncoded
    @POST("clazz/getStudentApplyStatus")
    Call<JSONObject> getStudentApplyStatus(@Field("clazzNo") String clazzNo, @Field("userId") String userId);

    /**
     * password and enpassword travel as query parameters of a GET, so both appear in the request
     * URL.
     */
    @GET("user/verifyManagePassword")
    Call<JSONObject> verifyManagePassword(@Query("userId") String userId, @Query("password") String password, @Query("enpassword") String enpassword);

    @GET("bookDubbing/getDubbingUserContactInfo")
    Call<JSONObject> getDubbingUserContactInfo(@Query("puserId") String puserId);

    /**
     * userIds is a single String, so any set of ids has to be packed into that one value before
     * the call.
     */
    @FormUrlEncoded
    @POST("clazz/deleteClazzMember")
    Call<JSONObject> deleteClazzMember(@Field("clazzId") String clazzId, @Field("userIds") String userIds);

    /**
     * The notice text, the posting user and the target class are sent together as form fields.
     */
    @FormUrlEncoded
    @POST("clazz/publishClazzNotice")
    Call<JSONObject> publishClazzNotice(@Field("userId") String userId, @Field("content") String content, @Field("clazzId") String clazzId);

    @GET("user/getSignInfo")
    Call<JSONObject> getSignInfo(@Query("userId") String userId);

    @FormUrlEncoded
    @POST("clazz/cancelApply")
    Call<JSONObject> cancelApply(@Field("clazzId") String clazzId, @Field("userId") String userId);

    /**
     * The student name is sent with the request alongside clazzNo.
     */
    @FormUrlEncoded
    @POST("clazz/joinClazz")
    Call<JSONObject> joinClazz(@Field("userId") String userId, @Field("studentName") String studentName, @Field("clazzNo") String clazzNo);

    @GET("moduleTrain/unitList")
    Call<JSONObject> listModuleTrainUnits(@Query("bookId") String bookId);

    @GET("homework/getHomeworkDetail")
    Call<JSONObject> getHomeworkDetail(@Query("userId") String userId, @Query("homeworkId") String homeworkId);

    /**
     * type is a free-form string passed through unchanged.
     */
    @FormUrlEncoded
    @POST("clazz/approveJoinApply")
    Call<JSONObject> approveJoinApply(@Field("studentId") String studentId, @Field("clazzNo") String clazzNo, @Field("type") String type);

    @GET("product/list")
    Call<JSONObject> listProducts(@Query("userId") String userId);

    @GET("homework/getHomeworkReport")
    Call<JSONObject> getHomeworkReport(@Query("homeworkId") String homeworkId, @Query("userId") String userId);

    /**
     * Takes three form fields; a null clazzId is simply omitted.
     */
    @FormUrlEncoded
    @POST("homework/deleteHomework")
    Call<JSONObject> deleteHomework(@Field("userId") String userId, @Field("homeworkId") String homeworkId, @Field("clazzId") String clazzId);

    @GET("clazz/myclazzList")
    Call<JSONObject> getMyClazzList(@Query("userId") String userId);

    @GET("homework/getHomeworkFinishInfo")
    Call<JSONObject> getHomeworkFinishInfo(@Query("homeworkId") String homeworkId, @Query("clazzId") String clazzId);

    /**
     * auroraId and type are sent as form fields alongside userId.
     */
    @FormUrlEncoded
    @POST("appDistribution/updateAuroraInfo")
    Call<JSONObject> updateAuroraInfo(@Field("userId") String userId, @Field("auroraId") String auroraId, @Field("type") String type);

    @GET("clazz/get")
    Call<JSONObject> getClazz(@Query("clazzNo") String clazzNo);

    /**
     * email travels in the query string of a GET.
     */
    @GET("bookDubbing/sendCompetitionTable")
    Call<JSONObject> sendCompetitionTable(@Query("userId") String userId, @Query("email") String email);

    @GET("activity/getUserWorks")
    Call<JSONObject> getUserWorks(@Query("puserId") String puserId, @Query("gradeId") String gradeId, @Query("userId") String userId);

    @GET("clazz/getClazzNotice")
    Call<JSONObject> getClazzNotice(@Query("clazzId") String clazzId);

    @GET("exp/getNewModules")
    Call<JSONObject> getNewModules(@Query("puserId") String puserId, @Query("type") String type);

    @FormUrlEncoded
    @POST("activity/addShare")
    Call<JSONObject> addActivityShare(@Field("puserId") String puserId, @Field("gradeId") String gradeId, @Field("userId") String userId);

    @GET("clazz/getApplyMemberList")
    Call<JSONObject> getApplyMemberList(@Query("clazzId") String clazzId);

    /**
     * The Java argument is named userId but is sent under the form key puserId, as in
     * collectResourceAction and cancelUserCollection.
     */
    @FormUrlEncoded
    @POST("exp/savePlayAction")
    Call<JSONObject> savePlayAction(@Field("entryId") String entryId, @Field("puserId") String userId);

    @FormUrlEncoded
    @POST("activity/addLikes")
    Call<JSONObject> addActivityLikes(@Field("puserId") String puserId, @Field("userId") String userId, @Field("gradeId") String gradeId);

    @GET("moduleCoursetrain/list")
    Call<JSONObject> listModuleCoursetrain(@Query("bookId") String bookId);

    @FormUrlEncoded
    @POST("exp/collectResourceAction")
    Call<JSONObject> collectResourceAction(@Field("entryId") String entryId, @Field("puserId") String userId);

    /**
     * Only the sentence id is posted; the endpoint receives no user identifier.
     */
    @FormUrlEncoded
    @POST("sentence/updateHits")
    Call<JSONObject> updateSentenceHits(@Field("sentenceId") String sentenceId);

    @FormUrlEncoded
    @POST("exp/cancelUserCollection")
    Call<JSONObject> cancelUserCollection(@Field("entryId") String entryId, @Field("puserId") String userId);

    /**
     * types is a single string, so multiple types have to be combined by the caller.
     */
    @GET("dict/getDictInfo")
    Call<JSONObject> getDictInfo(@Query("types") String types);

    // 个人资料
    @FormUrlEncoded
    @POST("user/changePhone")
    Call<JSONObject> changePhone(@Field("userId") String userId, @Field("phone") String phone, @Field("mpassword") String mpassword);

    // 配音秀
    @GET("dubbingShow/getActivityInfo")
    Call<JSONObject> getDubbingActivityInfo(@Query("puserId") String puserId, @Query("activityId") String activityId);

    /**
     * The boolean isTotal is converted with String.valueOf, so the query carries isTotal=true or
     * isTotal=false. Being primitive, it is never omitted.
     */
    @GET("dubbingShow/getStatisticsInfo")
    Call<JSONObject> getDubbingStatisticsInfo(@Query("puserId") String puserId, @Query("activityId") String activityId, @Query("isTotal") boolean isTotal);

    /**
     * statisticsId and type are posted together as form fields with puserId.
     */
    @FormUrlEncoded
    @POST("dubbingShow/addShare")
    Call<JSONObject> addDubbingShowShare(@Field("puserId") String puserId, @Field("statisticsId") String statisticsId, @Field("type") String type);

    @GET("dubbingShow/getUserDivisionList")
    Call<JSONObject> getDubbingUserDivisions(@Query("puserId") String puserId, @Query("activityId") String activityId);

    /**
     * city and grade may be null and are then left out of the form body.
     */
    @FormUrlEncoded
    @POST("dubbingShow/join")
    Call<JSONObject> joinDubbingShow(@Field("puserId") String puserId, @Field("activityId") String activityId, @Field("city") String city, @Field("grade") String grade);

    @GET("dubbingShow/getMyLikes")
    Call<JSONObject> getDubbingShowLikes(@Query("puserId") String puserId, @Query("activityId") String activityId, @Query("statisticsId") String statisticsId, @Query("type") String type);

    /**
     * Takes seven parameters. For example, with a null searchKey and city "X", the query contains
     * city=X but no searchKey key.
     */
    @GET("dubbingShow/getUserList")
    Call<JSONObject> getDubbingShowUsers(@Query("puserId") String puserId, @Query("activityId") String activityId, @Query("searchKey") String searchKey, @Query("city") String city, @Query("grade") String grade, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    /**
     * Same field set as addDubbingShowShare, posted to the vote path.
     */
    @FormUrlEncoded
    @POST("dubbingShow/vote")
    Call<JSONObject> voteDubbingShow(@Field("puserId") String puserId, @Field("statisticsId") String statisticsId, @Field("type") String type);

    @GET("dubbingShow/getDivisionList")
    Call<JSONObject> getDubbingShowDivisions(@Query("puserId") String puserId, @Query("divisionId") String divisionId, @Query("activityId") String activityId);

    /**
     * dubbingInfo is one string field, so any nested structure has to be serialized by the caller
     * first.
     */
    @FormUrlEncoded
    @POST("dubbingShow/submit")
    Call<JSONObject> submitDubbingShow(@Field("puserId") String puserId, @Field("id") String id, @Field("name") String name, @Field("phone") String phone, @Field("school") String school, @Field("address") String address, @Field("teacher") String teacher, @Field("guidePhone") String guidePhone, @Field("dubbingInfo") String dubbingInfo);

    @GET("dubbingShow/getUserAudioList")
    Call<JSONObject> getDubbingShowAudios(@Query("puserId") String puserId, @Query("statisticsId") String statisticsId);

    /**
     * type and name go in the URL query, while the file part makes up the whole multipart body.
     */
    @Multipart
    @POST("oss/upload")
    Call<JSONObject> ossUpload(@Query("type") String type, @Query("name") String name, @Part MultipartBody.Part file);

    // 首页
    @GET("exp/getModules")
    Call<JSONObject> getModules(@Query("puserId") String puserId, @Query("type") String type);

    /**
     * Five device descriptors are passed as query strings, and any null ones are omitted.
     */
    @GET("appDistribution/getMessage")
    Call<JSONObject> getMessage(@Query("userId") String userId, @Query("deviceCode") String deviceCode, @Query("deviceName") String deviceName, @Query("deviceType") String deviceType, @Query("deviceVersion") String deviceVersion);
}
