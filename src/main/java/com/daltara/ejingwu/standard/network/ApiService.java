package com.daltara.ejingwu.standard.network;

import c.c.c_2;
import c.c.e;
import c.c.f;
import c.c.o;
import c.c.t;

import com.c.b.m;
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

import io.reactivex.h_2;

import java.util.List;

/**
 * Each method describes one request; the path string and the c_2 or t keys are sent exactly as
 * written, including odd spellings such as queryUserAuitList, recieveType, residenceCatelogQuery,
 * apprasie and PaiChart. Renaming a key or path changes what goes out. Methods returning m hand
 * the reply back as m, while those returning Entity give the typed bean named in it.
 */
public interface ApiService {

    /**
     * Same path as loginForSession, which returns the reply as Entity<Session>. The caller's code
     * argument goes out under the deviceID key.
     */
    @e
    @o(a = "user/login.do")
    h_2<m> login(@c_2(a = "phone") String phone, @c_2(a = "password") String password,
                 @c_2(a = "deviceID") String code, @c_2(a = "gtCode") String gtCode);

    @e
    @o(a = "user/login.do")
    h_2<Entity<Session>> loginForSession(@c_2(a = "phone") String phone, @c_2(a = "password") String password,
                                         @c_2(a = "deviceID") String deviceID, @c_2(a = "gtCode") String gtCode);

    /**
     * Takes no token, as do login, resetPassword, getSmsCode and findDeptsByArea. unitId goes out
     * under the deptId key.
     */
    @e
    @o(a = "user/register.do")
    h_2<m> registerUser(@c_2(a = "phone") String phone, @c_2(a = "password") String password,
                        @c_2(a = "code") String smsCode, @c_2(a = "deviceID") String deviceID,
                        @c_2(a = "deptId") String unitId);

    /**
     * password carries the new value and rawPassword the current one. The two String arguments sit
     * side by side, so swapping them at the call site swaps them on the wire with no compile
     * error.
     */
    @e
    @o(a = "user/updatePwd.do")
    h_2<m> updatePassword(@c_2(a = "phone") String phone, @c_2(a = "password") String password,
                          @c_2(a = "rawPassword") String originalPassword, @c_2(a = "token") String token);

    /**
     * The account is identified by phone plus the code field rather than by a token.
     */
    @e
    @o(a = "user/findPwd.do")
    h_2<m> resetPassword(@c_2(a = "phone") String phone, @c_2(a = "code") String smsCode,
                         @c_2(a = "password") String password);

    /**
     * Shares its path with updateUserImg. Each of the two sends id and only the one field it
     * changes (gtCode here, img there).
     */
    @e
    @o(a = "user/updateUserInfo.do")
    h_2<m> updateUserInfo(@c_2(a = "token") String token, @c_2(a = "id") String userId, @c_2(a = "gtCode") String gtCode);

    @e
    @o(a = "user/updateUserInfo.do")
    h_2<m> updateUserImg(@c_2(a = "token") String token, @c_2(a = "id") String userId, @c_2(a = "img") String userImgUrl);

    /**
     * Shares its path with queryOnlineUsers; this variant pages and sorts, the other filters by
     * isOnline and type.
     */
    @e
    @o(a = "user/queryUserList.do")
    h_2<m> queryUserList(@c_2(a = "token") String token, @c_2(a = "sortby") String sortBy,
                         @c_2(a = "page") int page, @c_2(a = "pageSize") int pageSize,
                         @c_2(a = "auth") String auth);

    @e
    @o(a = "user/queryUserList.do")
    h_2<m> queryOnlineUsers(@c_2(a = "token") String token, @c_2(a = "isOnline") int isOnline,
                            @c_2(a = "type") String type, @c_2(a = "auth") String auth);

    @e
    @o(a = "user/queryUserAuitList.do")
    h_2<m> queryUserAuditList(@c_2(a = "token") String token, @c_2(a = "sortby") String sortBy,
                              @c_2(a = "page") int page, @c_2(a = "pageSize") int pageSize);

    @e
    @o(a = "user/queryUserByPolice.do")
    h_2<m> queryUsersByPolice(@c_2(a = "token") String token);

    /**
     * The keys dept.id and jobs.id are sent literally, dot included.
     */
    @e
    @o(a = "user/auth.do")
    h_2<m> authUser(@c_2(a = "token") String token, @c_2(a = "type") String realName, @c_2(a = "address") String address,
                    @c_2(a = "realname") String realname, @c_2(a = "dept.id") String deptId, @c_2(a = "jobs.id") String jobsId,
                    @c_2(a = "cardcode") String idCardNo, @c_2(a = "policemanCode") String policeCode,
                    @c_2(a = "cardImg1") String idCardImgUrl1, @c_2(a = "cardImg2") String idCardImgUrl2);

    @e
    @o(a = "user/updateAuthStatus.do")
    h_2<m> updateAuthStatus(@c_2(a = "token") String token, @c_2(a = "id") String userId,
                            @c_2(a = "auth") String auth, @c_2(a = "authMsg") String authMsg);

    @e
    @o(a = "user/queryUserAuditByToken.do")
    h_2<Entity<Session>> findUserAuditByToken(@c_2(a = "token") String token);

    @e
    @o(a = "user/queryUserAuitById.do")
    h_2<m> queryUserAuditById(@c_2(a = "token") String token, @c_2(a = "id") String id);

    /**
     * type and page fields are ints here, while statusCode and sortby are free strings passed
     * through unchanged.
     */
    @e
    @o(a = "clue/queryClueCase.do")
    h_2<m> queryClueCases(@c_2(a = "token") String token, @c_2(a = "page") int page,
                          @c_2(a = "pageSize") int pageSize, @c_2(a = "type") int type,
                          @c_2(a = "sortby") String sortBy, @c_2(a = "statusCode") String statusCode);

    @e
    @o(a = "clue/queryClue.do")
    h_2<m> queryClue(@c_2(a = "token") String token, @c_2(a = "clueCaseId") String clueCaseId);

    /**
     * ids carries several clue ids in one string, joined by the caller. The notify argument goes
     * out under the property key. The same field set is used by releaseRecord and releaseAlert.
     */
    @e
    @o(a = "clue/release.do")
    h_2<m> releaseClue(@c_2(a = "token") String token, @c_2(a = "ids") String clueIds,
                       @c_2(a = "alertCategory") String alertCategory, @c_2(a = "remark") String remark,
                       @c_2(a = "classify") int classify, @c_2(a = "property") String notify,
                       @c_2(a = "detailClassify") String detailClassify, @c_2(a = "level") int level);

    @e
    @o(a = "clue/delegate.do")
    h_2<m> delegateClue(@c_2(a = "token") String token, @c_2(a = "id") String id, @c_2(a = "userId") String delegateUserId);

    @e
    @o(a = "clue/handover.do")
    h_2<m> handoverClue(@c_2(a = "token") String token, @c_2(a = "id") String id, @c_2(a = "deptId") String handoverDeptId);

    @e
    @o(a = "criminal/createCriminal.do")
    h_2<m> createCriminal(@c_2(a = "token") String token, @c_2(a = "criminalId") String criminalId,
                          @c_2(a = "name") String name, @c_2(a = "idcardNo") String idCard,
                          @c_2(a = "userPhone") String phoneNumber, @c_2(a = "address") String address,
                          @c_2(a = "resAddress") String resAddress, @c_2(a = "deptId") String deptId,
                          @c_2(a = "target") String target, @c_2(a = "unitName") String unitName,
                          @c_2(a = "attachment") String attachment, @c_2(a = "idcardImg1") String idCardImgPath1,
                          @c_2(a = "idcardImg2") String idCardImgPath2, @c_2(a = "type") int type);

    @e
    @o(a = "criminal/queryCriminal.do")
    h_2<m> queryCriminals(@c_2(a = "token") String token, @c_2(a = "userId") String id,
                          @c_2(a = "page") int page, @c_2(a = "pageSize") int pageSize);

    @e
    @o(a = "criminal/queryCriminal.do")
    h_2<m> queryCriminalsByAuth(@c_2(a = "token") String token, @c_2(a = "sortby") String sortBy,
                                @c_2(a = "page") int page, @c_2(a = "pageSize") int pageSize,
                                @c_2(a = "authStatus") String authStatus);

    @e
    @o(a = "criminal/queryCriminalDetail.do")
    h_2<m> getCriminalDetail(@c_2(a = "token") String token, @c_2(a = "criminalId") String criminalId);

    /**
     * The single argument is sent under the plural criminalIds key.
     */
    @e
    @o(a = "criminal/selectReceive.do")
    h_2<m> selectCriminalReceive(@c_2(a = "token") String token, @c_2(a = "criminalIds") String criminalId,
                                 @c_2(a = "recieveType") int receiveType);

    /**
     * Takes the same three int scores as appraiseAlert and appraiseMessage: turningSpeed,
     * processingEfficiency and feedbackResult.
     */
    @e
    @o(a = "criminal/appraiseCriminal.do")
    h_2<m> appraiseCriminal(@c_2(a = "token") String token, @c_2(a = "criminalId") String criminalId, @c_2(a = "turningSpeed") int turningSpeed,
                            @c_2(a = "processingEfficiency") int processingEfficiency, @c_2(a = "feedbackResult") int feedbackResult);

    @e
    @o(a = "criminal/acceptCriminal.do")
    h_2<m> acceptCriminal(@c_2(a = "token") String token, @c_2(a = "criminalIds") String criminalIds,
                          @c_2(a = "authStatus") String authStatus, @c_2(a = "authDesc") String authDesc);

    @e
    @o(a = "criminal/hasRecord.do")
    h_2<m> setCriminalHasRecord(@c_2(a = "token") String token, @c_2(a = "criminalIds") String criminalIds,
                                @c_2(a = "hasRecord") int hasRecord);

    /**
     * Same field set and key mapping as releaseClue, with recordIds under ids.
     */
    @e
    @o(a = "record/release.do")
    h_2<m> releaseRecord(@c_2(a = "token") String token, @c_2(a = "ids") String recordIds,
                         @c_2(a = "alertCategory") String alertCategory, @c_2(a = "remark") String remark,
                         @c_2(a = "classify") int classify, @c_2(a = "property") String notify,
                         @c_2(a = "detailClassify") String detailClassify, @c_2(a = "level") int level);

    @e
    @o(a = "record/query.do")
    h_2<m> queryRecords(@c_2(a = "token") String token, @c_2(a = "page") int page,
                        @c_2(a = "pageSize") int pageSize, @c_2(a = "statusCode") String statusCode,
                        @c_2(a = "sortby") String sortBy);

    @e
    @o(a = "record/delegate.do")
    h_2<m> delegateRecord(@c_2(a = "token") String token, @c_2(a = "id") String id, @c_2(a = "userId") String delegateUserId);

    @e
    @o(a = "record/handover.do")
    h_2<m> handoverRecord(@c_2(a = "token") String token, @c_2(a = "id") String id, @c_2(a = "deptId") String handoverDeptId);

    /**
     * The remark argument goes out under the address key, and location is a separate field. Both
     * lists of media and their times are single strings formatted by the caller.
     */
    @e
    @o(a = "alert/createAlert.do")
    h_2<m> createAlert(@c_2(a = "token") String token, @c_2(a = "alertId") String alertId,
                       @c_2(a = "description") String description, @c_2(a = "imgs") String imgs,
                       @c_2(a = "voices") String voices, @c_2(a = "videos") String videos,
                       @c_2(a = "voicesTime") String voicesTime, @c_2(a = "videosTime") String videosTime,
                       @c_2(a = "type") String type, @c_2(a = "location") String location,
                       @c_2(a = "address") String remark);

    /**
     * Same path and fields as createAlert, plus saveFlag. Use this variant when the flag must be
     * sent at all.
     */
    @e
    @o(a = "alert/createAlert.do")
    h_2<m> createAlertWithSaveFlag(@c_2(a = "token") String token, @c_2(a = "alertId") String alertId,
                                   @c_2(a = "description") String description, @c_2(a = "imgs") String imgs,
                                   @c_2(a = "voices") String voices, @c_2(a = "videos") String videos,
                                   @c_2(a = "voicesTime") String voicesTime, @c_2(a = "videosTime") String videosTime,
                                   @c_2(a = "type") String type, @c_2(a = "location") String location,
                                   @c_2(a = "address") String remark, @c_2(a = "saveFlag") int saveFlag);

    /**
     * queryAlert.do is reached three ways: by alertIds here, by status alone, and by status with
     * paging and sorting.
     */
    @e
    @o(a = "alert/queryAlert.do")
    h_2<m> queryAlertsByIds(@c_2(a = "token") String token, @c_2(a = "alertIds") String alertIds);

    @e
    @o(a = "alert/queryAlert.do")
    h_2<m> queryAlertsByStatus(@c_2(a = "token") String token, @c_2(a = "status") int status);

    @e
    @o(a = "alert/queryAlert.do")
    h_2<m> queryAlertsPaged(@c_2(a = "token") String token, @c_2(a = "status") int status,
                            @c_2(a = "page") int page, @c_2(a = "pageSize") int pageSize,
                            @c_2(a = "sortby") String sortBy);

    @e
    @o(a = "alert/queryMyAlert.do")
    h_2<m> queryMyAlerts(@c_2(a = "token") String token, @c_2(a = "page") int page,
                         @c_2(a = "pageSize") int pageSize, @c_2(a = "type") String type,
                         @c_2(a = "sortby") String sortBy);

    @e
    @o(a = "alert/releaseAlert.do")
    h_2<m> releaseAlert(@c_2(a = "token") String token, @c_2(a = "alertIds") String alertIds,
                        @c_2(a = "alertCategory") String alertCategory, @c_2(a = "remark") String remark,
                        @c_2(a = "classify") int classify, @c_2(a = "property") String notify,
                        @c_2(a = "detailClassify") String detailClassify, @c_2(a = "level") int level);

    /**
     * Deletes through appDelete.do with c_2 fields. deleteMyAlerts uses a different path and t
     * arguments.
     */
    @e
    @o(a = "alert/appDelete.do")
    h_2<m> deleteAppAlerts(@c_2(a = "token") String token, @c_2(a = "alertIds") String alertIds);

    /**
     * Arguments are bound with t, the pairing every f-marked method here follows.
     */
    @f(a = "alert/deleteMyAlert.do")
    h_2<m> deleteMyAlerts(@t(a = "token") String token, @t(a = "alertIds") String alertIds);

    @e
    @o(a = "alert/alertDelegate.do")
    h_2<m> delegateAlert(@c_2(a = "token") String token, @c_2(a = "alertId") String alertId, @c_2(a = "userId") String userId);

    @e
    @o(a = "alert/appraiseAlert.do")
    h_2<m> appraiseAlert(@c_2(a = "token") String token, @c_2(a = "alertId") String alertId, @c_2(a = "turningSpeed") int turningSpeed,
                         @c_2(a = "processingEfficiency") int processingEfficiency, @c_2(a = "feedbackResult") int feedbackResult);

    @e
    @o(a = "alert/handoverAlert.do")
    h_2<m> handoverAlert(@c_2(a = "token") String token, @c_2(a = "alertId") String alertId, @c_2(a = "deptId") String deptId);

    @f(a = "alert/queryDelegateUser.do")
    h_2<Entity<List<DelegateUnitBean>>> queryDelegateUnits(@t(a = "token") String token);

    @f(a = "alert/policeNearBy.do")
    h_2<m> findNearbyPolice(@t(a = "token") String token, @t(a = "typeCode") String typeCode, @t(a = "alertId") String alertId);

    @e
    @o(a = "jwContent/queryJWContentList.do")
    h_2<m> queryJwContents(@c_2(a = "token") String token, @c_2(a = "status") int status,
                           @c_2(a = "sortby") String sortBy, @c_2(a = "keyword") String keyword);

    /**
     * Same path as getJwContentsByStatus, which omits keyword and orders its arguments
     * differently. Both take status as an int.
     */
    @f(a = "jwContent/getJWContentList.do")
    h_2<m> getJwContents(@t(a = "token") String token, @t(a = "infoType") String infoType,
                         @t(a = "keyword") String keyword, @t(a = "page") int page,
                         @t(a = "pageSize") int pageSize, @t(a = "status") int status);

    @f(a = "jwContent/getJWContentList.do")
    h_2<m> getJwContentsByStatus(@t(a = "token") String token, @t(a = "infoType") String infoType,
                                 @t(a = "status") int status, @t(a = "page") int page, @t(a = "pageSize") int pageSize);

    /**
     * Same path as queryJwContents but filters by sysSubjectId and pages instead of sorting or
     * searching.
     */
    @e
    @o(a = "jwContent/queryJWContentList.do")
    h_2<m> queryJwContentsBySubject(@c_2(a = "token") String token, @c_2(a = "sysSubjectId") String sysSubjectId,
                                    @c_2(a = "status") int status, @c_2(a = "page") int page, @c_2(a = "pageSize") int pageSize);

    @f(a = "jwContent/getJWContentByIds.do")
    h_2<m> getJwContentsByIds(@t(a = "token") String token, @t(a = "ids") String ids);

    @e
    @o(a = "jwContent/getProblemNum.do")
    h_2<m> getProblemNum(@c_2(a = "token") String token, @c_2(a = "contentId") String contentId);

    @e
    @o(a = "jwContent/learn.do")
    h_2<m> learnJwContent(@c_2(a = "token") String token, @c_2(a = "id") String id);

    @f(a = "notice/getJWNoticeList.do")
    h_2<m> getJwNoticeList(@t(a = "token") String token, @t(a = "page") int page,
                           @t(a = "pageSize") int pageSize);

    @e
    @o(a = "register/queryBuildingUser.do")
    h_2<m> queryBuildingUser(@c_2(a = "token") String token, @c_2(a = "fjId") String fjId);

    @e
    @o(a = "register/queryEmployee.do")
    h_2<m> queryEmployee(@c_2(a = "token") String token, @c_2(a = "companyId") String companyId);

    @e
    @o(a = "register/queryByUserId.do")
    h_2<m> queryRegisterByUserId(@c_2(a = "token") String token, @c_2(a = "idCard") String idCard);

    /**
     * queryRegisterApply.do is reached both here, with f and t, and by queryRegisterApplyList,
     * with e, o and c_2. The argument lists are otherwise identical, so pick by how the server
     * accepts the call.
     */
    @f(a = "register/queryRegisterApply.do")
    h_2<m> queryRegisterApplies(@t(a = "token") String token, @t(a = "keyword") String keyword,
                                @t(a = "category") String category, @t(a = "state") String state,
                                @t(a = "page") int page, @t(a = "pageSize") int pageSize);

    @e
    @o(a = "register/queryRegisterApply.do")
    h_2<m> queryRegisterApplyList(@c_2(a = "token") String token, @c_2(a = "keyword") String keyword,
                                  @c_2(a = "category") String category, @c_2(a = "state") String state,
                                  @c_2(a = "page") int page, @c_2(a = "pageSize") int pageSize);

    @e
    @o(a = "residence/appointment.do")
    h_2<m> appointResidence(@c_2(a = "token") String token, @c_2(a = "id") String id,
                            @c_2(a = "appointmentDate") String appointmentDate,
                            @c_2(a = "appointmentTime") String appointmentTime,
                            @c_2(a = "businessType") String businessType,
                            @c_2(a = "changeCode") String changeCode);

    @e
    @o(a = "residence/cancel.do")
    h_2<m> cancelResidence(@c_2(a = "token") String token, @c_2(a = "id") String id);

    @e
    @o(a = "residence/createAndUpdate.do")
    h_2<m> saveResidence(@c_2(a = "token") String token, @c_2(a = "companyName") String companyName,
                         @c_2(a = "name") String userName, @c_2(a = "idcard") String idCard,
                         @c_2(a = "cellphone") String phoneNumber, @c_2(a = "applyCatelogCode") String catalogCode,
                         @c_2(a = "stationCode") String stationCode, @c_2(a = "applyMaterials") String materialIds,
                         @c_2(a = "businessType") String businessType);

    @e
    @o(a = "residence/queryAppointmentDate.do")
    h_2<m> queryAppointmentDate(@c_2(a = "token") String token, @c_2(a = "stationCode") String stationCode);

    @f(a = "residence/myQuery.do")
    h_2<m> queryMyResidence(@t(a = "token") String token, @t(a = "businessType") String businessType);

    /**
     * The four scores are sent as given; totalScore is not derived from the other three here.
     * behaviorScore goes out under apprasieAttitude and dateScore under apprasieDate.
     */
    @e
    @o(a = "residence/appraise.do")
    h_2<m> appraiseResidence(@c_2(a = "token") String token, @c_2(a = "id") String id,
                             @c_2(a = "apprasieAttitude") int behaviorScore, @c_2(a = "apprasieDate") int dateScore,
                             @c_2(a = "apprasieDressing") int dressingScore, @c_2(a = "apprasieTotal") int totalScore,
                             @c_2(a = "advice") String advice, @c_2(a = "appraiseReason") String scoreReason,
                             @c_2(a = "policeCard") String policeCard);

    /**
     * qrCode goes out under attendanceNum, month as the int attendanceTime, and safeCount as
     * fiveNo.
     */
    @e
    @o(a = "attendance/createAttendance.do")
    h_2<m> createAttendance(@c_2(a = "token") String token, @c_2(a = "attendanceId") String id,
                            @c_2(a = "attendanceNum") String qrCode,
                            @c_2(a = "attendanceTime") int month, @c_2(a = "fiveNo") int safeCount,
                            @c_2(a = "extendInfo") String extendInfo);

    @e
    @o(a = "attendance/queryAttendanceList.do")
    h_2<m> queryAttendanceList(@c_2(a = "token") String token, @c_2(a = "id") String id,
                               @c_2(a = "month") String month, @c_2(a = "page") int page,
                               @c_2(a = "pageSize") int pageSize);

    /**
     * Same path as queryFireListByState; one filters by the string type, the other by the int
     * state.
     */
    @e
    @o(a = "attendance/queryFireList.do")
    h_2<m> queryFireList(@c_2(a = "token") String token, @c_2(a = "type") String type);

    @e
    @o(a = "attendance/queryFireList.do")
    h_2<m> queryFireListByState(@c_2(a = "token") String token, @c_2(a = "state") int state);

    /**
     * qrCode goes out under extendInfo, inspectResult under result and alterationDesc under
     * situation.
     */
    @e
    @o(a = "attendance/editFire.do")
    h_2<m> editFire(@c_2(a = "token") String token, @c_2(a = "id") String id, @c_2(a = "companyId") String companyId,
                    @c_2(a = "extendInfo") String qrCode, @c_2(a = "result") int inspectResult,
                    @c_2(a = "dutyName") String dutyName, @c_2(a = "dutyPhone") String dutyPhone,
                    @c_2(a = "situation") String alterationDesc, @c_2(a = "superviseName") String superviseName);

    @e
    @o(a = "attendance/fireConfirm.do")
    h_2<m> confirmFire(@c_2(a = "token") String token, @c_2(a = "id") String id);

    /**
     * No token is sent. deptTypes is one string carrying the types, formatted by the caller.
     */
    @e
    @o(a = "area/findDeptByArea.do")
    h_2<m> findDeptsByArea(@c_2(a = "page") int page, @c_2(a = "pageSize") int pageSize, @c_2(a = "areaId") String areaId,
                           @c_2(a = "deptTypes") String deptTypes, @c_2(a = "keyword") String keyword);

    /**
     * parentId is a String here but an int in findEmsChildren.
     */
    @e
    @o(a = "area/findByParent.do")
    h_2<Entity<List<WhereBean>>> findAreasByParent(@c_2(a = "token") String token, @c_2(a = "parentId") String parentId);

    @e
    @o(a = "auth/loginOut.do")
    h_2<m> logout(@c_2(a = "token") String token);

    @e
    @o(a = "dept/findPoliceStations.do")
    h_2<m> findPoliceStations(@c_2(a = "token") String token, @c_2(a = "type") int stationCategory,
                              @c_2(a = "page") int page, @c_2(a = "pageSize") int pageSize);

    @e
    @o(a = "dept/findByArea.do")
    h_2<Entity<List<Dept>>> findDeptsByAreaId(@c_2(a = "token") String token, @c_2(a = "areaId") String areaId);

    @f(a = "dept/findPublicSecurityBureau.do")
    h_2<Entity<List<HandoverUnitBean>>> queryPublicSecurityBureaus(@t(a = "token") String token);

    @f(a = "dept/findPoliceStationAndRoom.do")
    h_2<m> getPoliceStationsAndRooms(@t(a = "token") String token);

    @f(a = "dept/findPoliceStationAndRoomDetail.do")
    h_2<m> getPoliceStationDetail(@t(a = "token") String token, @t(a = "id") String policeStationId);

    @e
    @o(a = "dept/listTypes.do")
    h_2<Entity<List<UnitType>>> listUnitTypes(@c_2(a = "token") String token);

    @e
    @o(a = "sms/get.do")
    h_2<m> getSmsCode(@c_2(a = "phone") String phone, @c_2(a = "type") String type);

    @f(a = "residence/residenceCatelogQuery.do")
    h_2<m> queryResidenceCatalog(@t(a = "token") String token, @t(a = "businessType") String businessType);

    @f(a = "residence/residenceMaterialsQuery.do")
    h_2<m> queryResidenceMaterials(@t(a = "token") String token, @t(a = "applyCode") String applyCode, @t(a = "businessType") String businessType);

    @f(a = "functionaldept/query.do")
    h_2<m> queryFunctionalDepts(@t(a = "token") String token, @t(a = "page") int page, @t(a = "pageSize") int pageSize);

    /**
     * msg/list.do has four variants. This base one and three that each add exactly one filter:
     * status, open or isRead.
     */
    @f(a = "msg/list.do")
    h_2<m> listMessages(@t(a = "token") String token, @t(a = "type") int type,
                        @t(a = "page") int page, @t(a = "pageSize") int pageSize, @t(a = "appType") int appType);

    @f(a = "msg/list.do")
    h_2<m> listMessagesByStatus(@t(a = "token") String token, @t(a = "type") int type,
                                @t(a = "page") int page, @t(a = "pageSize") int pageSize, @t(a = "appType") int appType, @t(a = "status") int status);

    @f(a = "msg/list.do")
    h_2<m> listMessagesByOpen(@t(a = "token") String token, @t(a = "type") int type,
                              @t(a = "page") int page, @t(a = "pageSize") int pageSize, @t(a = "appType") int appType, @t(a = "open") int open);

    @f(a = "msg/list.do")
    h_2<m> listMessagesByReadState(@t(a = "token") String token, @t(a = "type") int type,
                                   @t(a = "page") int page, @t(a = "pageSize") int pageSize, @t(a = "appType") int appType, @t(a = "isRead") int isRead);

    /**
     * flag goes out under open. replyMessageWithType adds classify, type and messageReplyId to the
     * same path.
     */
    @e
    @o(a = "msg/reply.do")
    h_2<m> replyMessage(@c_2(a = "token") String token, @c_2(a = "id") String messageId,
                        @c_2(a = "replyUserId") String userId, @c_2(a = "replyContent") String replyContent,
                        @c_2(a = "open") int flag);

    /**
     * The type argument goes out under classify and messageType under type. Both are ints, so
     * swapping them compiles and sends the wrong values.
     */
    @e
    @o(a = "msg/reply.do")
    h_2<m> replyMessageWithType(@c_2(a = "token") String token, @c_2(a = "id") String messageId,
                                @c_2(a = "replyUserId") String userId, @c_2(a = "replyContent") String replyContent,
                                @c_2(a = "open") int flag, @c_2(a = "classify") int type, @c_2(a = "type") int messageType,
                                @c_2(a = "messageReplyId") String replyId);

    /**
     * Same path as sendMessageToUser, adding replyUserId. Here the int type goes out unrenamed.
     */
    @e
    @o(a = "msg/send.do")
    h_2<m> sendMessageWithReply(@c_2(a = "token") String token, @c_2(a = "content") String content,
                                @c_2(a = "title") String title, @c_2(a = "userId") String userId,
                                @c_2(a = "replyUserId") String replyUserId, @c_2(a = "type") int type);

    @e
    @o(a = "msg/send.do")
    h_2<m> sendMessageToUser(@c_2(a = "token") String token, @c_2(a = "content") String content,
                             @c_2(a = "title") String title, @c_2(a = "userId") String userId, @c_2(a = "type") int messageType);

    @e
    @o(a = "msg/getOpenJwcontent.do")
    h_2<m> getOpenJwContent(@c_2(a = "token") String token, @c_2(a = "messageId") String messageId);

    @f(a = "msg/getMsgByIds.do")
    h_2<m> getMessagesByIds(@t(a = "token") String token, @t(a = "ids") String ids);

    @e
    @o(a = "msg/up.do")
    h_2<m> upvoteMessage(@c_2(a = "token") String token, @c_2(a = "id") String id, @c_2(a = "isUp") int isUp);

    @e
    @o(a = "msg/appraiseMsg.do")
    h_2<m> appraiseMessage(@c_2(a = "token") String token, @c_2(a = "msgId") String messageId,
                           @c_2(a = "turningSpeed") int turningSpeed, @c_2(a = "processingEfficiency") int processingEfficiency,
                           @c_2(a = "feedbackResult") int feedbackResult);

    /**
     * Same keys as replyMessageWithType except that no type field is sent.
     */
    @e
    @o(a = "msg/modify.do")
    h_2<m> modifyMessageReply(@c_2(a = "token") String token, @c_2(a = "id") String messageId,
                              @c_2(a = "replyUserId") String userId, @c_2(a = "replyContent") String replyContent,
                              @c_2(a = "open") int flag, @c_2(a = "classify") int type, @c_2(a = "messageReplyId") String replyId);

    @f(a = "msg/read.do")
    h_2<m> markMessageRead(@t(a = "token") String token, @t(a = "id") String messageId);

    @e
    @o(a = "msg/open.do")
    h_2<m> openMessage(@c_2(a = "token") String token, @c_2(a = "id") String messageId, @c_2(a = "open") int open);

    /**
     * parentId is an int, unlike the String parentId of findAreasByParent.
     */
    @e
    @o(a = "ems/findChildrenByParent.do")
    h_2<Entity<List<EMSAreaBean>>> findEmsChildren(@c_2(a = "token") String token, @c_2(a = "parentId") int parentId);

    @f(a = "ems/queryEmsStatus.do")
    h_2<m> queryEmsStatus(@t(a = "token") String token, @t(a = "mailNum") String mailNum, @t(a = "recordId") String recordId);

    /**
     * Identifies the caller by userId, with no token.
     */
    @e
    @o(a = "monitorDevice/getMonitorDeviceList.do")
    h_2<m> listMonitorDevices(@c_2(a = "userId") String userId, @c_2(a = "siteId") String siteId);

    @f(a = "monitorDevice/getMonitorDeviceRTMP.do")
    h_2<m> getMonitorDeviceRtmp(@t(a = "token") String token, @t(a = "id") String deviceId);

    @e
    @o(a = "meetingroom/list.do")
    h_2<Entity<List<MeetingRoomBean>>> listMeetingRooms(@c_2(a = "token") String token);

    @f(a = "meetingroom/invitedMeeting.do")
    h_2<m> getInvitedMeeting(@t(a = "token") String token, @t(a = "roomId") String roomId);

    @e
    @o(a = "meetingroom/invite_p2p_xiaoyu.do")
    h_2<m> inviteMeetingRoomP2p(@c_2(a = "token") String token, @c_2(a = "toid") String roomId);

    @e
    @o(a = "notice/getMeetingById.do")
    h_2<m> getMeetingById(@c_2(a = "token") String token, @c_2(a = "id") String id);

    @e
    @o(a = "notice/readNotice.do")
    h_2<m> readNotice(@c_2(a = "token") String token, @c_2(a = "noticeId") String id);

    @e
    @o(a = "notice/getNoticeNoRead.do")
    h_2<m> getUnreadNoticeCount(@c_2(a = "token") String token);

    @e
    @o(a = "dict/findByParent.do")
    h_2<m> findDictByParent(@c_2(a = "token") String token, @c_2(a = "code") String clueType,
                            @c_2(a = "subCode") String subCode);

    @f(a = "banner/getBannerList.do")
    h_2<Entity<List<Banner>>> getBannerList(@t(a = "token") String token, @t(a = "type") String bannerType);

    @e
    @o(a = "analysis/alertDonePaiChart.do")
    h_2<m> getAlertDonePieChart(@c_2(a = "token") String token);

    @e
    @o(a = "analysis/alertDoneBarChar.do")
    h_2<m> getAlertDoneBarChart(@c_2(a = "token") String token);

    @e
    @o(a = "analysis/alertDoneLineChar.do")
    h_2<m> getAlertDoneLineChart(@c_2(a = "token") String token);

    /**
     * The path is a full address on a public IP lookup service rather than a path relative to the
     * others. Only format and ip are sent, with no token.
     */
    @f(a = "http://int.dpool.sina.com.cn/iplookup/iplookup.php")
    h_2<m> lookupIpLocation(@t(a = "format") String format, @t(a = "ip") String ip);

    @e
    @o(a = "token/findUserByToken.do")
    h_2<Entity<Session>> findUserByToken(@c_2(a = "token") String token);

    @f(a = "entity/list.do")
    h_2<m> listEntities(@t(a = "token") String token);

    /**
     * Authenticates with appKey under key instead of a token. The path has no .do suffix.
     */
    @o(a = "datamanage/data/update")
    @e
    h_2<m> updateDataTable(@c_2(a = "key") String appKey, @c_2(a = "tableid") String tableId, @c_2(a = "data") String data);

    @e
    @o(a = "jobs/findByDept.do")
    h_2<Entity<List<Jobs>>> findJobsByDept(@c_2(a = "token") String token, @c_2(a = "deptId") String deptId);

    @f(a = "todolist/queryAppToDo.do")
    h_2<m> queryTodoList(@t(a = "token") String token);

    @e
    @o(a = "sysSubject/querySysSubjectList.do")
    h_2<Entity<List<ServiceGuideCategoryBean>>> listServiceGuideCategories(@c_2(a = "token") String token);
}
