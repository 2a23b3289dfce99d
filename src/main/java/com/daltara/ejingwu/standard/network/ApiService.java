/*
 * Declares the Retrofit contract for the app's server calls. Each abstract method becomes one HTTP
 * request: its relative path is resolved against the base URL set where the Retrofit instance is
 * built, and its arguments become form-encoded body fields (POST with Field) or URL query
 * parameters (GET with Query). Callers subscribe to the returned RxJava Observable to run the
 * request and receive the converted reply. Several server paths are bound by more than one method,
 * each sending a different set of keys. Most calls carry a session token, while pre-login calls
 * such as login, registration, password reset and SMS codes identify the user by phone instead.
 */
package com.daltara.ejingwu.standard.network;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.bean.Banner;
import com.daltara.ejingwu.standard.bean.DelegateUnitBean;
import com.daltara.ejingwu.standard.bean.Dept;
import com.daltara.ejingwu.standard.bean.EMSAreaBean;
import com.daltara.ejingwu.standard.bean.Entity;
import com.daltara.ejingwu.standard.bean.HandoverUnitBean;
import com.daltara.ejingwu.standard.bean.Jobs;
import com.daltara.ejingwu.standard.bean.MeetingRoomBean;
import com.daltara.ejingwu.standard.bean.ServiceGuideCategoryBean;
import com.daltara.ejingwu.standard.bean.Session;
import com.daltara.ejingwu.standard.bean.UnitType;
import com.daltara.ejingwu.standard.bean.WhereBean;

import io.reactivex.Observable;

import java.util.List;

/**
 * Each method describes one request; the path string and the Field or Query keys are sent exactly as
 * written, including odd spellings such as queryUserAuitList, recieveType, residenceCatelogQuery,
 * apprasie and PaiChart. Renaming a key or path changes what goes out. Methods returning JsonObject hand
 * the reply back as JsonObject, while those returning Entity give the typed bean named in it.
 */
public interface ApiService {

    /**
     * Sends the String parameter named code under the key deviceID. The reply stays an untyped
     * JsonObject, so the caller reads the login result out of it by key.
     */
    @FormUrlEncoded
    @POST("user/login.do")
    Observable<JsonObject> login(@Field("phone") String phone, @Field("password") String password,
                 @Field("deviceID") String code, @Field("gtCode") String gtCode);

    /**
     * Makes the same request as login with the same four keys, so the server cannot tell the two
     * apart. Only the return type differs: the converter maps the reply into Entity wrapping a
     * Session, which spares the caller from parsing by hand.
     */
    @FormUrlEncoded
    @POST("user/login.do")
    Observable<Entity<Session>> loginForSession(@Field("phone") String phone, @Field("password") String password,
                                         @Field("deviceID") String deviceID, @Field("gtCode") String gtCode);

    /**
     * The smsCode argument goes out under code and unitId goes out under deptId. The code sent
     * here is the kind requested through getSmsCode.
     */
    @FormUrlEncoded
    @POST("user/register.do")
    Observable<JsonObject> registerUser(@Field("phone") String phone, @Field("password") String password,
                        @Field("code") String smsCode, @Field("deviceID") String deviceID,
                        @Field("deptId") String unitId);

    /**
     * The second argument goes under password and the third under rawPassword. Because all four
     * parameters are Strings, swapping the two password arguments still compiles but sends them
     * under the wrong keys.
     */
    @FormUrlEncoded
    @POST("user/updatePwd.do")
    Observable<JsonObject> updatePassword(@Field("phone") String phone, @Field("password") String password,
                          @Field("rawPassword") String originalPassword, @Field("token") String token);

    /**
     * Carries no token. The caller is identified only by phone plus the SMS code, paired with the
     * password to store.
     */
    @FormUrlEncoded
    @POST("user/findPwd.do")
    Observable<JsonObject> resetPassword(@Field("phone") String phone, @Field("code") String smsCode,
                         @Field("password") String password);

    /**
     * Shares updateUserInfo.do with updateUserImg. This variant adds only gtCode beside token and
     * id, so the request carries no img key.
     */
    @FormUrlEncoded
    @POST("user/updateUserInfo.do")
    Observable<JsonObject> updateUserInfo(@Field("token") String token, @Field("id") String userId, @Field("gtCode") String gtCode);

    /**
     * Same path as updateUserInfo, but the extra key is img, holding the image URL string rather
     * than file data.
     */
    @FormUrlEncoded
    @POST("user/updateUserInfo.do")
    Observable<JsonObject> updateUserImg(@Field("token") String token, @Field("id") String userId, @Field("img") String userImgUrl);

    /**
     * Paged listing filtered by auth. The int page and pageSize are always sent, while Retrofit
     * leaves out a Field whose String value is null, so a null sortBy or auth simply drops that
     * key.
     */
    @FormUrlEncoded
    @POST("user/queryUserList.do")
    Observable<JsonObject> queryUserList(@Field("token") String token, @Field("sortby") String sortBy,
                         @Field("page") int page, @Field("pageSize") int pageSize,
                         @Field("auth") String auth);

    /**
     * Reuses queryUserList.do with a different key set: isOnline, type and auth instead of paging
     * and sorting.
     */
    @FormUrlEncoded
    @POST("user/queryUserList.do")
    Observable<JsonObject> queryOnlineUsers(@Field("token") String token, @Field("isOnline") int isOnline,
                            @Field("type") String type, @Field("auth") String auth);

    /**
     * Takes the same paging arguments as queryUserList but has no auth filter.
     */
    @FormUrlEncoded
    @POST("user/queryUserAuitList.do")
    Observable<JsonObject> queryUserAuditList(@Field("token") String token, @Field("sortby") String sortBy,
                              @Field("page") int page, @Field("pageSize") int pageSize);

    /**
     * Sends only the token, so the server decides which users to return from the session alone.
     */
    @FormUrlEncoded
    @POST("user/queryUserByPolice.do")
    Observable<JsonObject> queryUsersByPolice(@Field("token") String token);

    /**
     * The second argument is sent under the key type and the fifth under realname. The keys
     * dept.id and jobs.id include the dot and go out exactly as written. Both ID-card images
     * travel as Strings inside the form body, not as file parts.
     */
    @FormUrlEncoded
    @POST("user/auth.do")
    Observable<JsonObject> authUser(@Field("token") String token, @Field("type") String realName, @Field("address") String address,
                    @Field("realname") String realname, @Field("dept.id") String deptId, @Field("jobs.id") String jobsId,
                    @Field("cardcode") String idCardNo, @Field("policemanCode") String policeCode,
                    @Field("cardImg1") String idCardImgUrl1, @Field("cardImg2") String idCardImgUrl2);

    /**
     * Targets the user named by id and writes the auth value along with the authMsg text.
     */
    @FormUrlEncoded
    @POST("user/updateAuthStatus.do")
    Observable<JsonObject> updateAuthStatus(@Field("token") String token, @Field("id") String userId,
                            @Field("auth") String auth, @Field("authMsg") String authMsg);

    /**
     * Token-only lookup whose reply is converted into Entity wrapping a Session, the same typing
     * as findUserByToken but on a different path.
     */
    @FormUrlEncoded
    @POST("user/queryUserAuditByToken.do")
    Observable<Entity<Session>> findUserAuditByToken(@Field("token") String token);

    @FormUrlEncoded
    @POST("user/queryUserAuitById.do")
    Observable<JsonObject> queryUserAuditById(@Field("token") String token, @Field("id") String id);

    /**
     * Combines paging with a numeric type, a sort key and a statusCode. The last two are dropped
     * from the body when null.
     */
    @FormUrlEncoded
    @POST("clue/queryClueCase.do")
    Observable<JsonObject> queryClueCases(@Field("token") String token, @Field("page") int page,
                          @Field("pageSize") int pageSize, @Field("type") int type,
                          @Field("sortby") String sortBy, @Field("statusCode") String statusCode);

    /**
     * Fetches the clues under one clue case, selected by clueCaseId.
     */
    @FormUrlEncoded
    @POST("clue/queryClue.do")
    Observable<JsonObject> queryClue(@Field("token") String token, @Field("clueCaseId") String clueCaseId);

    /**
     * The notify argument is sent under property. releaseRecord and releaseAlert take the same
     * shape, and only the key for the id list differs: ids here and in releaseRecord, alertIds in
     * releaseAlert.
     */
    @FormUrlEncoded
    @POST("clue/release.do")
    Observable<JsonObject> releaseClue(@Field("token") String token, @Field("ids") String clueIds,
                       @Field("alertCategory") String alertCategory, @Field("remark") String remark,
                       @Field("classify") int classify, @Field("property") String notify,
                       @Field("detailClassify") String detailClassify, @Field("level") int level);

    /**
     * Delegation names a target user through userId, while handoverClue names a target department
     * through deptId. Records and alerts have the same pair of calls.
     */
    @FormUrlEncoded
    @POST("clue/delegate.do")
    Observable<JsonObject> delegateClue(@Field("token") String token, @Field("id") String id, @Field("userId") String delegateUserId);

    /**
     * Moves the clue with this id to the department given in deptId.
     */
    @FormUrlEncoded
    @POST("clue/handover.do")
    Observable<JsonObject> handoverClue(@Field("token") String token, @Field("id") String id, @Field("deptId") String handoverDeptId);

    /**
     * One form post creates the record. Its last argument, an int, is always sent as type, while
     * any of the String fields that is null is left out. Image paths and the attachment travel as
     * text values.
     */
    @FormUrlEncoded
    @POST("criminal/createCriminal.do")
    Observable<JsonObject> createCriminal(@Field("token") String token, @Field("criminalId") String criminalId,
                          @Field("name") String name, @Field("idcardNo") String idCard,
                          @Field("userPhone") String phoneNumber, @Field("address") String address,
                          @Field("resAddress") String resAddress, @Field("deptId") String deptId,
                          @Field("target") String target, @Field("unitName") String unitName,
                          @Field("attachment") String attachment, @Field("idcardImg1") String idCardImgPath1,
                          @Field("idcardImg2") String idCardImgPath2, @Field("type") int type);

    /**
     * Shares queryCriminal.do with queryCriminalsByAuth. This variant filters by userId and pages,
     * without sort or auth status.
     */
    @FormUrlEncoded
    @POST("criminal/queryCriminal.do")
    Observable<JsonObject> queryCriminals(@Field("token") String token, @Field("userId") String id,
                          @Field("page") int page, @Field("pageSize") int pageSize);

    /**
     * Same path as queryCriminals, but sends sortby and authStatus in place of userId.
     */
    @FormUrlEncoded
    @POST("criminal/queryCriminal.do")
    Observable<JsonObject> queryCriminalsByAuth(@Field("token") String token, @Field("sortby") String sortBy,
                                @Field("page") int page, @Field("pageSize") int pageSize,
                                @Field("authStatus") String authStatus);

    /**
     * Looks up a single criminal record, chosen by criminalId.
     */
    @FormUrlEncoded
    @POST("criminal/queryCriminalDetail.do")
    Observable<JsonObject> getCriminalDetail(@Field("token") String token, @Field("criminalId") String criminalId);

    /**
     * The key is criminalIds even though the parameter is named criminalId, so the String may
     * carry more than one id.
     */
    @FormUrlEncoded
    @POST("criminal/selectReceive.do")
    Observable<JsonObject> selectCriminalReceive(@Field("token") String token, @Field("criminalIds") String criminalId,
                                 @Field("recieveType") int receiveType);

    /**
     * Sends three int ratings. appraiseAlert and appraiseMessage post the same three keys and
     * differ only in the id key: alertId and msgId.
     */
    @FormUrlEncoded
    @POST("criminal/appraiseCriminal.do")
    Observable<JsonObject> appraiseCriminal(@Field("token") String token, @Field("criminalId") String criminalId, @Field("turningSpeed") int turningSpeed,
                            @Field("processingEfficiency") int processingEfficiency, @Field("feedbackResult") int feedbackResult);

    /**
     * Applies one authStatus and one authDesc to every id in the criminalIds string.
     */
    @FormUrlEncoded
    @POST("criminal/acceptCriminal.do")
    Observable<JsonObject> acceptCriminal(@Field("token") String token, @Field("criminalIds") String criminalIds,
                          @Field("authStatus") String authStatus, @Field("authDesc") String authDesc);

    /**
     * Sets the hasRecord int on every record listed in criminalIds.
     */
    @FormUrlEncoded
    @POST("criminal/hasRecord.do")
    Observable<JsonObject> setCriminalHasRecord(@Field("token") String token, @Field("criminalIds") String criminalIds,
                                @Field("hasRecord") int hasRecord);

    /**
     * Same field set as releaseClue, posted to the record path.
     */
    @FormUrlEncoded
    @POST("record/release.do")
    Observable<JsonObject> releaseRecord(@Field("token") String token, @Field("ids") String recordIds,
                         @Field("alertCategory") String alertCategory, @Field("remark") String remark,
                         @Field("classify") int classify, @Field("property") String notify,
                         @Field("detailClassify") String detailClassify, @Field("level") int level);

    /**
     * Paged query with statusCode and sortby. Both are omitted when null.
     */
    @FormUrlEncoded
    @POST("record/query.do")
    Observable<JsonObject> queryRecords(@Field("token") String token, @Field("page") int page,
                        @Field("pageSize") int pageSize, @Field("statusCode") String statusCode,
                        @Field("sortby") String sortBy);

    /**
     * Record counterpart of delegateClue, with the same three keys.
     */
    @FormUrlEncoded
    @POST("record/delegate.do")
    Observable<JsonObject> delegateRecord(@Field("token") String token, @Field("id") String id, @Field("userId") String delegateUserId);

    /**
     * Record counterpart of handoverClue, with the same three keys.
     */
    @FormUrlEncoded
    @POST("record/handover.do")
    Observable<JsonObject> handoverRecord(@Field("token") String token, @Field("id") String id, @Field("deptId") String handoverDeptId);

    /**
     * The remark argument is sent under address. Images, voices and videos travel as Strings, with
     * voicesTime and videosTime as separate String values beside them.
     */
    @FormUrlEncoded
    @POST("alert/createAlert.do")
    Observable<JsonObject> createAlert(@Field("token") String token, @Field("alertId") String alertId,
                       @Field("description") String description, @Field("imgs") String imgs,
                       @Field("voices") String voices, @Field("videos") String videos,
                       @Field("voicesTime") String voicesTime, @Field("videosTime") String videosTime,
                       @Field("type") String type, @Field("location") String location,
                       @Field("address") String remark);

    /**
     * Identical to createAlert except for the extra int saveFlag. It is always present in this
     * variant and never in createAlert, so the server can tell the two calls apart by that key.
     */
    @FormUrlEncoded
    @POST("alert/createAlert.do")
    Observable<JsonObject> createAlertWithSaveFlag(@Field("token") String token, @Field("alertId") String alertId,
                                   @Field("description") String description, @Field("imgs") String imgs,
                                   @Field("voices") String voices, @Field("videos") String videos,
                                   @Field("voicesTime") String voicesTime, @Field("videosTime") String videosTime,
                                   @Field("type") String type, @Field("location") String location,
                                   @Field("address") String remark, @Field("saveFlag") int saveFlag);

    /**
     * First of three shapes on queryAlert.do: it selects alerts by the alertIds string only.
     */
    @FormUrlEncoded
    @POST("alert/queryAlert.do")
    Observable<JsonObject> queryAlertsByIds(@Field("token") String token, @Field("alertIds") String alertIds);

    /**
     * Second shape on queryAlert.do: it filters by an int status with no paging.
     */
    @FormUrlEncoded
    @POST("alert/queryAlert.do")
    Observable<JsonObject> queryAlertsByStatus(@Field("token") String token, @Field("status") int status);

    /**
     * Third shape on queryAlert.do: the status filter plus page, pageSize and sortby.
     */
    @FormUrlEncoded
    @POST("alert/queryAlert.do")
    Observable<JsonObject> queryAlertsPaged(@Field("token") String token, @Field("status") int status,
                            @Field("page") int page, @Field("pageSize") int pageSize,
                            @Field("sortby") String sortBy);

    /**
     * Unlike queryAlertsPaged, this filter is a String type, so passing null leaves it out,
     * whereas an int status is always sent.
     */
    @FormUrlEncoded
    @POST("alert/queryMyAlert.do")
    Observable<JsonObject> queryMyAlerts(@Field("token") String token, @Field("page") int page,
                         @Field("pageSize") int pageSize, @Field("type") String type,
                         @Field("sortby") String sortBy);

    /**
     * Alert variant of the release call, keyed by alertIds.
     */
    @FormUrlEncoded
    @POST("alert/releaseAlert.do")
    Observable<JsonObject> releaseAlert(@Field("token") String token, @Field("alertIds") String alertIds,
                        @Field("alertCategory") String alertCategory, @Field("remark") String remark,
                        @Field("classify") int classify, @Field("property") String notify,
                        @Field("detailClassify") String detailClassify, @Field("level") int level);

    /**
     * Deletes through appDelete.do with Field fields. deleteMyAlerts uses a different path and Query
     * arguments.
     */
    @FormUrlEncoded
    @POST("alert/appDelete.do")
    Observable<JsonObject> deleteAppAlerts(@Field("token") String token, @Field("alertIds") String alertIds);

    /**
     * Arguments are bound with Query, the pairing every GET-marked method here follows.
     */
    @GET("alert/deleteMyAlert.do")
    Observable<JsonObject> deleteMyAlerts(@Query("token") String token, @Query("alertIds") String alertIds);

    /**
     * Uses the singular key alertId, unlike the plural alertIds in deleteAppAlerts and
     * releaseAlert.
     */
    @FormUrlEncoded
    @POST("alert/alertDelegate.do")
    Observable<JsonObject> delegateAlert(@Field("token") String token, @Field("alertId") String alertId, @Field("userId") String userId);

    /**
     * Same three rating keys as appraiseCriminal, keyed by alertId.
     */
    @FormUrlEncoded
    @POST("alert/appraiseAlert.do")
    Observable<JsonObject> appraiseAlert(@Field("token") String token, @Field("alertId") String alertId, @Field("turningSpeed") int turningSpeed,
                         @Field("processingEfficiency") int processingEfficiency, @Field("feedbackResult") int feedbackResult);

    /**
     * Hands the alert to the department given as deptId.
     */
    @FormUrlEncoded
    @POST("alert/handoverAlert.do")
    Observable<JsonObject> handoverAlert(@Field("token") String token, @Field("alertId") String alertId, @Field("deptId") String deptId);

    /**
     * GET call whose reply is converted into Entity holding a list of DelegateUnitBean. This list
     * is the kind used to pick the target for a delegate call.
     */
    @GET("alert/queryDelegateUser.do")
    Observable<Entity<List<DelegateUnitBean>>> queryDelegateUnits(@Query("token") String token);

    /**
     * All three values ride in the URL query string. A null typeCode or alertId is dropped from
     * it.
     */
    @GET("alert/policeNearBy.do")
    Observable<JsonObject> findNearbyPolice(@Query("token") String token, @Query("typeCode") String typeCode, @Query("alertId") String alertId);

    /**
     * POST form of queryJWContentList.do with a status, a sort key and a keyword.
     * queryJwContentsBySubject uses the same path with sysSubjectId and paging instead.
     */
    @FormUrlEncoded
    @POST("jwContent/queryJWContentList.do")
    Observable<JsonObject> queryJwContents(@Field("token") String token, @Field("status") int status,
                           @Field("sortby") String sortBy, @Field("keyword") String keyword);

    /**
     * GET on getJWContentList.do. Query parameters are appended in declaration order, so this call
     * and getJwContentsByStatus build differently ordered URLs for the same keys.
     */
    @GET("jwContent/getJWContentList.do")
    Observable<JsonObject> getJwContents(@Query("token") String token, @Query("infoType") String infoType,
                         @Query("keyword") String keyword, @Query("page") int page,
                         @Query("pageSize") int pageSize, @Query("status") int status);

    /**
     * Same path as getJwContents without keyword, with status placed before page.
     */
    @GET("jwContent/getJWContentList.do")
    Observable<JsonObject> getJwContentsByStatus(@Query("token") String token, @Query("infoType") String infoType,
                                 @Query("status") int status, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * Filters by sysSubjectId and pages. It sends no sortby or keyword key.
     */
    @FormUrlEncoded
    @POST("jwContent/queryJWContentList.do")
    Observable<JsonObject> queryJwContentsBySubject(@Field("token") String token, @Field("sysSubjectId") String sysSubjectId,
                                    @Field("status") int status, @Field("page") int page, @Field("pageSize") int pageSize);

    /**
     * The ids string is passed as one query value and sent unchanged.
     */
    @GET("jwContent/getJWContentByIds.do")
    Observable<JsonObject> getJwContentsByIds(@Query("token") String token, @Query("ids") String ids);

    /**
     * Asks for the problem count of one content item, given by contentId.
     */
    @FormUrlEncoded
    @POST("jwContent/getProblemNum.do")
    Observable<JsonObject> getProblemNum(@Field("token") String token, @Field("contentId") String contentId);

    /**
     * Posts the id of the content item the user has studied.
     */
    @FormUrlEncoded
    @POST("jwContent/learn.do")
    Observable<JsonObject> learnJwContent(@Field("token") String token, @Field("id") String id);

    /**
     * Paged GET with only token, page and pageSize.
     */
    @GET("notice/getJWNoticeList.do")
    Observable<JsonObject> getJwNoticeList(@Query("token") String token, @Query("page") int page,
                           @Query("pageSize") int pageSize);

    /**
     * Looks up building users by fjId.
     */
    @FormUrlEncoded
    @POST("register/queryBuildingUser.do")
    Observable<JsonObject> queryBuildingUser(@Field("token") String token, @Field("fjId") String fjId);

    /**
     * Lists employees of the company given in companyId.
     */
    @FormUrlEncoded
    @POST("register/queryEmployee.do")
    Observable<JsonObject> queryEmployee(@Field("token") String token, @Field("companyId") String companyId);

    /**
     * Despite the method name, the value sent is an ID-card number under idCard, not a user id.
     */
    @FormUrlEncoded
    @POST("register/queryByUserId.do")
    Observable<JsonObject> queryRegisterByUserId(@Field("token") String token, @Field("idCard") String idCard);

    /**
     * queryRegisterApply.do is reached both here, with GET and Query, and by queryRegisterApplyList,
     * with FormUrlEncoded, POST and Field. The argument lists are otherwise identical, so pick by how the server
     * accepts the call.
     */
    @GET("register/queryRegisterApply.do")
    Observable<JsonObject> queryRegisterApplies(@Query("token") String token, @Query("keyword") String keyword,
                                @Query("category") String category, @Query("state") String state,
                                @Query("page") int page, @Query("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("register/queryRegisterApply.do")
    Observable<JsonObject> queryRegisterApplyList(@Field("token") String token, @Field("keyword") String keyword,
                                  @Field("category") String category, @Field("state") String state,
                                  @Field("page") int page, @Field("pageSize") int pageSize);

    /**
     * Date and time are sent as separate Strings, so their format must match what the server
     * parses. changeCode is dropped when null.
     */
    @FormUrlEncoded
    @POST("residence/appointment.do")
    Observable<JsonObject> appointResidence(@Field("token") String token, @Field("id") String id,
                            @Field("appointmentDate") String appointmentDate,
                            @Field("appointmentTime") String appointmentTime,
                            @Field("businessType") String businessType,
                            @Field("changeCode") String changeCode);

    /**
     * Cancels the residence entry with this id.
     */
    @FormUrlEncoded
    @POST("residence/cancel.do")
    Observable<JsonObject> cancelResidence(@Field("token") String token, @Field("id") String id);

    /**
     * The String keys follow the server's spelling, for example catalogCode goes under
     * applyCatelogCode and materialIds under applyMaterials. businessType ties the request to the
     * same category used by the residence queries.
     */
    @FormUrlEncoded
    @POST("residence/createAndUpdate.do")
    Observable<JsonObject> saveResidence(@Field("token") String token, @Field("companyName") String companyName,
                         @Field("name") String userName, @Field("idcard") String idCard,
                         @Field("cellphone") String phoneNumber, @Field("applyCatelogCode") String catalogCode,
                         @Field("stationCode") String stationCode, @Field("applyMaterials") String materialIds,
                         @Field("businessType") String businessType);

    /**
     * Asks which appointment dates are open at the station given by stationCode.
     */
    @FormUrlEncoded
    @POST("residence/queryAppointmentDate.do")
    Observable<JsonObject> queryAppointmentDate(@Field("token") String token, @Field("stationCode") String stationCode);

    /**
     * GET of the caller's own residence entries for one businessType.
     */
    @GET("residence/myQuery.do")
    Observable<JsonObject> queryMyResidence(@Query("token") String token, @Query("businessType") String businessType);

    /**
     * Four int scores go under the apprasie-prefixed keys, and the reason text goes under
     * appraiseReason with the correct spelling. Only the four int scores are always sent.
     */
    @FormUrlEncoded
    @POST("residence/appraise.do")
    Observable<JsonObject> appraiseResidence(@Field("token") String token, @Field("id") String id,
                             @Field("apprasieAttitude") int behaviorScore, @Field("apprasieDate") int dateScore,
                             @Field("apprasieDressing") int dressingScore, @Field("apprasieTotal") int totalScore,
                             @Field("advice") String advice, @Field("appraiseReason") String scoreReason,
                             @Field("policeCard") String policeCard);

    /**
     * Maps qrCode to attendanceNum, month to attendanceTime and safeCount to fiveNo. Month is an
     * int here but a String in queryAttendanceList.
     */
    @FormUrlEncoded
    @POST("attendance/createAttendance.do")
    Observable<JsonObject> createAttendance(@Field("token") String token, @Field("attendanceId") String id,
                            @Field("attendanceNum") String qrCode,
                            @Field("attendanceTime") int month, @Field("fiveNo") int safeCount,
                            @Field("extendInfo") String extendInfo);

    /**
     * Paged listing for an id and a month string. A null month drops the filter key.
     */
    @FormUrlEncoded
    @POST("attendance/queryAttendanceList.do")
    Observable<JsonObject> queryAttendanceList(@Field("token") String token, @Field("id") String id,
                               @Field("month") String month, @Field("page") int page,
                               @Field("pageSize") int pageSize);

    /**
     * queryFireList.do filtered by a String type.
     */
    @FormUrlEncoded
    @POST("attendance/queryFireList.do")
    Observable<JsonObject> queryFireList(@Field("token") String token, @Field("type") String type);

    /**
     * The same path filtered by an int state instead. This key is always sent.
     */
    @FormUrlEncoded
    @POST("attendance/queryFireList.do")
    Observable<JsonObject> queryFireListByState(@Field("token") String token, @Field("state") int state);

    /**
     * The qrCode argument is sent under extendInfo and alterationDesc under situation.
     * inspectResult is an int and always present.
     */
    @FormUrlEncoded
    @POST("attendance/editFire.do")
    Observable<JsonObject> editFire(@Field("token") String token, @Field("id") String id, @Field("companyId") String companyId,
                    @Field("extendInfo") String qrCode, @Field("result") int inspectResult,
                    @Field("dutyName") String dutyName, @Field("dutyPhone") String dutyPhone,
                    @Field("situation") String alterationDesc, @Field("superviseName") String superviseName);

    /**
     * Confirms the fire record with this id.
     */
    @FormUrlEncoded
    @POST("attendance/fireConfirm.do")
    Observable<JsonObject> confirmFire(@Field("token") String token, @Field("id") String id);

    /**
     * Takes no token, so it can run before login, for example to list departments while
     * registering. A null deptTypes or keyword is left out.
     */
    @FormUrlEncoded
    @POST("area/findDeptByArea.do")
    Observable<JsonObject> findDeptsByArea(@Field("page") int page, @Field("pageSize") int pageSize, @Field("areaId") String areaId,
                           @Field("deptTypes") String deptTypes, @Field("keyword") String keyword);

    /**
     * Returns a typed list of WhereBean, one level below parentId.
     */
    @FormUrlEncoded
    @POST("area/findByParent.do")
    Observable<Entity<List<WhereBean>>> findAreasByParent(@Field("token") String token, @Field("parentId") String parentId);

    /**
     * Sends the token so the server ends that session. Clearing any local state is up to the
     * caller.
     */
    @FormUrlEncoded
    @POST("auth/loginOut.do")
    Observable<JsonObject> logout(@Field("token") String token);

    /**
     * The stationCategory argument is sent under type.
     */
    @FormUrlEncoded
    @POST("dept/findPoliceStations.do")
    Observable<JsonObject> findPoliceStations(@Field("token") String token, @Field("type") int stationCategory,
                              @Field("page") int page, @Field("pageSize") int pageSize);

    /**
     * The reply is converted into Entity holding a list of Dept for the area.
     */
    @FormUrlEncoded
    @POST("dept/findByArea.do")
    Observable<Entity<List<Dept>>> findDeptsByAreaId(@Field("token") String token, @Field("areaId") String areaId);

    /**
     * Typed GET whose HandoverUnitBean list is the kind of choice a handover call sends as deptId.
     */
    @GET("dept/findPublicSecurityBureau.do")
    Observable<Entity<List<HandoverUnitBean>>> queryPublicSecurityBureaus(@Query("token") String token);

    /**
     * Token-only GET returning stations and rooms as raw JSON.
     */
    @GET("dept/findPoliceStationAndRoom.do")
    Observable<JsonObject> getPoliceStationsAndRooms(@Query("token") String token);

    /**
     * The station id is sent under the plain key id.
     */
    @GET("dept/findPoliceStationAndRoomDetail.do")
    Observable<JsonObject> getPoliceStationDetail(@Query("token") String token, @Query("id") String policeStationId);

    /**
     * Typed list of UnitType, with token as the only input.
     */
    @FormUrlEncoded
    @POST("dept/listTypes.do")
    Observable<Entity<List<UnitType>>> listUnitTypes(@Field("token") String token);

    /**
     * No token. The type value tells the server which flow the SMS code is for, such as
     * registration or password reset.
     */
    @FormUrlEncoded
    @POST("sms/get.do")
    Observable<JsonObject> getSmsCode(@Field("phone") String phone, @Field("type") String type);

    /**
     * GET for the residence catalog of one businessType.
     */
    @GET("residence/residenceCatelogQuery.do")
    Observable<JsonObject> queryResidenceCatalog(@Query("token") String token, @Query("businessType") String businessType);

    /**
     * GET for the materials that go with one applyCode within a businessType.
     */
    @GET("residence/residenceMaterialsQuery.do")
    Observable<JsonObject> queryResidenceMaterials(@Query("token") String token, @Query("applyCode") String applyCode, @Query("businessType") String businessType);

    /**
     * Paged GET with no filter besides the token.
     */
    @GET("functionaldept/query.do")
    Observable<JsonObject> queryFunctionalDepts(@Query("token") String token, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * Base shape of msg/list.do. Each of the three variants below adds exactly one int filter:
     * status, open or isRead.
     */
    @GET("msg/list.do")
    Observable<JsonObject> listMessages(@Query("token") String token, @Query("type") int type,
                        @Query("page") int page, @Query("pageSize") int pageSize, @Query("appType") int appType);

    /**
     * Adds status as an int, so a value is always sent.
     */
    @GET("msg/list.do")
    Observable<JsonObject> listMessagesByStatus(@Query("token") String token, @Query("type") int type,
                                @Query("page") int page, @Query("pageSize") int pageSize, @Query("appType") int appType, @Query("status") int status);

    /**
     * Adds open as an int.
     */
    @GET("msg/list.do")
    Observable<JsonObject> listMessagesByOpen(@Query("token") String token, @Query("type") int type,
                              @Query("page") int page, @Query("pageSize") int pageSize, @Query("appType") int appType, @Query("open") int open);

    /**
     * Adds isRead as an int.
     */
    @GET("msg/list.do")
    Observable<JsonObject> listMessagesByReadState(@Query("token") String token, @Query("type") int type,
                                   @Query("page") int page, @Query("pageSize") int pageSize, @Query("appType") int appType, @Query("isRead") int isRead);

    /**
     * The flag argument is sent under open. This shape sends no classify, type or messageReplyId
     * key.
     */
    @FormUrlEncoded
    @POST("msg/reply.do")
    Observable<JsonObject> replyMessage(@Field("token") String token, @Field("id") String messageId,
                        @Field("replyUserId") String userId, @Field("replyContent") String replyContent,
                        @Field("open") int flag);

    /**
     * The type argument goes under classify and messageType goes under type, so the Java names and
     * the keys do not line up. A null replyId drops messageReplyId.
     */
    @FormUrlEncoded
    @POST("msg/reply.do")
    Observable<JsonObject> replyMessageWithType(@Field("token") String token, @Field("id") String messageId,
                                @Field("replyUserId") String userId, @Field("replyContent") String replyContent,
                                @Field("open") int flag, @Field("classify") int type, @Field("type") int messageType,
                                @Field("messageReplyId") String replyId);

    /**
     * Like sendMessageToUser but adds replyUserId. Its int type is always sent.
     */
    @FormUrlEncoded
    @POST("msg/send.do")
    Observable<JsonObject> sendMessageWithReply(@Field("token") String token, @Field("content") String content,
                                @Field("title") String title, @Field("userId") String userId,
                                @Field("replyUserId") String replyUserId, @Field("type") int type);

    /**
     * Sends content and title to one userId. The messageType argument goes under type.
     */
    @FormUrlEncoded
    @POST("msg/send.do")
    Observable<JsonObject> sendMessageToUser(@Field("token") String token, @Field("content") String content,
                             @Field("title") String title, @Field("userId") String userId, @Field("type") int messageType);

    /**
     * Fetches the opened content linked to the message given by messageId.
     */
    @FormUrlEncoded
    @POST("msg/getOpenJwcontent.do")
    Observable<JsonObject> getOpenJwContent(@Field("token") String token, @Field("messageId") String messageId);

    /**
     * GET with the ids string as one query value.
     */
    @GET("msg/getMsgByIds.do")
    Observable<JsonObject> getMessagesByIds(@Query("token") String token, @Query("ids") String ids);

    /**
     * The int isUp carries the vote value and is always sent.
     */
    @FormUrlEncoded
    @POST("msg/up.do")
    Observable<JsonObject> upvoteMessage(@Field("token") String token, @Field("id") String id, @Field("isUp") int isUp);

    /**
     * Same three rating keys as the other appraise calls, with the message id under msgId.
     */
    @FormUrlEncoded
    @POST("msg/appraiseMsg.do")
    Observable<JsonObject> appraiseMessage(@Field("token") String token, @Field("msgId") String messageId,
                           @Field("turningSpeed") int turningSpeed, @Field("processingEfficiency") int processingEfficiency,
                           @Field("feedbackResult") int feedbackResult);

    /**
     * Same keys as replyMessageWithType minus type, posted to modify.do to change an existing
     * reply named by messageReplyId.
     */
    @FormUrlEncoded
    @POST("msg/modify.do")
    Observable<JsonObject> modifyMessageReply(@Field("token") String token, @Field("id") String messageId,
                              @Field("replyUserId") String userId, @Field("replyContent") String replyContent,
                              @Field("open") int flag, @Field("classify") int type, @Field("messageReplyId") String replyId);

    /**
     * Marks a message read through GET rather than POST, so the token travels in the URL query.
     */
    @GET("msg/read.do")
    Observable<JsonObject> markMessageRead(@Query("token") String token, @Query("id") String messageId);

    /**
     * Posts the open value for one message.
     */
    @FormUrlEncoded
    @POST("msg/open.do")
    Observable<JsonObject> openMessage(@Field("token") String token, @Field("id") String messageId, @Field("open") int open);

    /**
     * parentId is an int here, unlike the String parentId in findAreasByParent, so it is always
     * sent.
     */
    @FormUrlEncoded
    @POST("ems/findChildrenByParent.do")
    Observable<Entity<List<EMSAreaBean>>> findEmsChildren(@Field("token") String token, @Field("parentId") int parentId);

    /**
     * Both lookup keys go in the query string. A null mailNum or recordId is omitted.
     */
    @GET("ems/queryEmsStatus.do")
    Observable<JsonObject> queryEmsStatus(@Query("token") String token, @Query("mailNum") String mailNum, @Query("recordId") String recordId);

    /**
     * Carries no token. The device list is selected by userId and siteId only.
     */
    @FormUrlEncoded
    @POST("monitorDevice/getMonitorDeviceList.do")
    Observable<JsonObject> listMonitorDevices(@Field("userId") String userId, @Field("siteId") String siteId);

    /**
     * Asks for the stream address of the device given by id.
     */
    @GET("monitorDevice/getMonitorDeviceRTMP.do")
    Observable<JsonObject> getMonitorDeviceRtmp(@Query("token") String token, @Query("id") String deviceId);

    /**
     * Typed list of MeetingRoomBean, with token as the only input.
     */
    @FormUrlEncoded
    @POST("meetingroom/list.do")
    Observable<Entity<List<MeetingRoomBean>>> listMeetingRooms(@Field("token") String token);

    /**
     * GET of the meeting the user is invited to in the room given by roomId.
     */
    @GET("meetingroom/invitedMeeting.do")
    Observable<JsonObject> getInvitedMeeting(@Query("token") String token, @Query("roomId") String roomId);

    /**
     * The roomId argument is sent under the key toid.
     */
    @FormUrlEncoded
    @POST("meetingroom/invite_p2p_xiaoyu.do")
    Observable<JsonObject> inviteMeetingRoomP2p(@Field("token") String token, @Field("toid") String roomId);

    /**
     * Fetches one meeting by id.
     */
    @FormUrlEncoded
    @POST("notice/getMeetingById.do")
    Observable<JsonObject> getMeetingById(@Field("token") String token, @Field("id") String id);

    /**
     * The id argument goes under noticeId.
     */
    @FormUrlEncoded
    @POST("notice/readNotice.do")
    Observable<JsonObject> readNotice(@Field("token") String token, @Field("noticeId") String id);

    /**
     * Token-only request for the unread notice count, returned as raw JSON.
     */
    @FormUrlEncoded
    @POST("notice/getNoticeNoRead.do")
    Observable<JsonObject> getUnreadNoticeCount(@Field("token") String token);

    /**
     * The clueType argument is sent under code, with subCode narrowing the lookup.
     */
    @FormUrlEncoded
    @POST("dict/findByParent.do")
    Observable<JsonObject> findDictByParent(@Field("token") String token, @Field("code") String clueType,
                            @Field("subCode") String subCode);

    /**
     * The bannerType argument is sent under type, and the reply is converted into a Banner list.
     */
    @GET("banner/getBannerList.do")
    Observable<Entity<List<Banner>>> getBannerList(@Query("token") String token, @Query("type") String bannerType);

    /**
     * Token-only chart data, like the bar and line variants below. The reply is raw JSON that the
     * caller maps onto its chart.
     */
    @FormUrlEncoded
    @POST("analysis/alertDonePaiChart.do")
    Observable<JsonObject> getAlertDonePieChart(@Field("token") String token);

    /**
     * Bar-chart counterpart, token only.
     */
    @FormUrlEncoded
    @POST("analysis/alertDoneBarChar.do")
    Observable<JsonObject> getAlertDoneBarChart(@Field("token") String token);

    /**
     * Line-chart counterpart, token only.
     */
    @FormUrlEncoded
    @POST("analysis/alertDoneLineChar.do")
    Observable<JsonObject> getAlertDoneLineChart(@Field("token") String token);

    /**
     * The annotation holds a full URL, so Retrofit ignores the base URL for this call. It sends no
     * token and takes only format and ip.
     */
    @GET("http://int.dpool.sina.com.cn/iplookup/iplookup.php")
    Observable<JsonObject> lookupIpLocation(@Query("format") String format, @Query("ip") String ip);

    /**
     * Resolves the token to a typed Session, the same result type as loginForSession.
     */
    @FormUrlEncoded
    @POST("token/findUserByToken.do")
    Observable<Entity<Session>> findUserByToken(@Field("token") String token);

    /**
     * Token-only GET returning raw JSON.
     */
    @GET("entity/list.do")
    Observable<JsonObject> listEntities(@Query("token") String token);

    /**
     * Annotation order has no effect on Retrofit. The path has no .do suffix, and the call is
     * authorized by the key field rather than a token, with tableid and data sent beside it.
     */
    @POST("datamanage/data/update")
    @FormUrlEncoded
    Observable<JsonObject> updateDataTable(@Field("key") String appKey, @Field("tableid") String tableId, @Field("data") String data);

    /**
     * Typed Jobs list for one department. Its ids are the kind authUser sends under jobs.id.
     */
    @FormUrlEncoded
    @POST("jobs/findByDept.do")
    Observable<Entity<List<Jobs>>> findJobsByDept(@Field("token") String token, @Field("deptId") String deptId);

    /**
     * Token-only GET of the user's to-do items.
     */
    @GET("todolist/queryAppToDo.do")
    Observable<JsonObject> queryTodoList(@Query("token") String token);

    /**
     * Typed list of ServiceGuideCategoryBean. Its ids are the kind queryJwContentsBySubject sends
     * as sysSubjectId.
     */
    @FormUrlEncoded
    @POST("sysSubject/querySysSubjectList.do")
    Observable<Entity<List<ServiceGuideCategoryBean>>> listServiceGuideCategories(@Field("token") String token);
}
