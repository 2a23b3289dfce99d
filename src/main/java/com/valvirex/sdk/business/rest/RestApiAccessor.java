/*
 * Wraps the SDK's REST endpoints as callback-driven calls. Each public request method builds a
 * URI, mostly through the mUris builder, serialises any body with JsonCodec and hands the request
 * to HttpClient together with a callback. Most methods report back through the single
 * RestApiListener given to the constructor, as an Android Message: what identifies the request,
 * arg1 holds 200 on success, the HTTP status on a non-success reply, or 500 when the callback's
 * onException ran, and obj or the data Bundle carries the parsed payload, a RestMessage error body
 * or the exception. Many small calls go through sendRequest, which reports every result under one
 * shared what value and puts the caller's own code in arg2. getServerConfig and configUri push
 * values into ApiUriBuilder through its static methods rather than through mUris.
 */
package com.valvirex.sdk.business.rest;

import android.log.L;
import android.os.Message;

import com.valvirex.json.JsonCodec;
import com.valvirex.sdk.SdkConfig;
import com.valvirex.sdk.uri.ApiUriBuilder;
import com.valvirex.sdk.model.CreateMeetingParam;
import com.valvirex.sdk.model.OpenApiConf;
import com.valvirex.sdk.model.OpenApiUser;
import com.valvirex.sdk.rest.model.CallUrlInfoRestData;
import com.valvirex.sdk.rest.model.CommunityRules;
import com.valvirex.sdk.rest.model.Config;
import com.valvirex.sdk.rest.model.LoginParams;
import com.valvirex.sdk.rest.model.LoginResponse;
import com.valvirex.sdk.rest.model.NemoCircleOptRestData;
import com.valvirex.sdk.rest.model.NemoCircleRestData;
import com.valvirex.sdk.rest.model.NemoPrivacy;
import com.valvirex.sdk.rest.model.RegisterParams;
import com.valvirex.sdk.rest.model.RestMessage;
import com.valvirex.sdk.rest.model.ServerConfigResponse;
import com.valvirex.sdk.rest.model.SimpleNemoInfo;
import com.valvirex.sdk.rest.model.UserConfig;
import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserProfile;
import com.valvirex.sdk.rest.model.VodStorageSpace;
import com.valvirex.shared.call.ReportEvent;

import java.lang.reflect.Type;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.http.HttpClient;
import net.http.HttpClient.HttpCallback;
import net.http.request.DeleteRequest;
import net.http.request.GetRequest;
import net.http.request.HttpRequest;
import net.http.request.PostRequest;
import net.http.request.PutRequest;
import net.http.response.HttpResponse;

public class RestApiAccessor {

    /**
     * Short log tag, passed to the logger only by the handup and handdown callbacks. All other log
     * calls in this class pass their own message text without a tag.
     */
    private final static String TAG = "RAA";
    
    /**
     * URI builder used by most request methods to turn ids, numbers and codes into endpoint URIs.
     * getServerConfig and configUri bypass this instance and call ApiUriBuilder's static methods
     * instead.
     */
    private ApiUriBuilder mUris = new ApiUriBuilder();
    /**
     * Target of every reporting callback in this class. It is called from inside the HttpClient
     * callbacks and is never null-checked, so it must be non-null before any request that reports
     * back completes.
     */
    private RestApiListener mListener;

    /**
     * Stores the listener. No request is sent here; each public method starts its own request when
     * it is called.
     */
    public RestApiAccessor(RestApiListener listener) {
        mListener = listener;
    }
    
    /**
     * Adds an "AppID" header with the value of SdkConfig.appId. The map is written back with
     * setHeaders so the header reaches the request whether getHeaders returns the live map or a
     * copy. Used by both reportEvent(ReportEvent), login, getCallUrlInfo, checkConferencePwd,
     * requestCreateConf and requestCreateUser; the other requests are sent without it.
     */
    private void addOpenAPIFlag2HttpHeader(HttpRequest req) {
        Map<String, String> header = req.getHeaders();
        header.put("AppID", SdkConfig.appId);
        req.setHeaders(header);
    }

    /**
     * Posts a call event as JSON and reports the outcome to the listener. Unlike the other
     * methods, arg1 here does not follow the 200/HTTP-status scheme, and the event id travels in
     * arg2 so the listener can match the result to the event it reported.
     */
    public void reportEvent(ReportEvent event) {
        // The Message is created before the request and captured by the anonymous callback. The
        // callback fills it in later and hands it to the listener; this class never recycles it.
        final Message message = Message.obtain();
        message.what = 4021;
        // arg2 is set before sending, so the success, failure and exception paths all carry the
        // event id.
        message.arg2 = event.getId();

        L.i("RestApiAccessor.CDRReport, id=" + message.arg2);
        URI uri = mUris.getReportEventUri();
        PostRequest req = new PostRequest(uri);
        addOpenAPIFlag2HttpHeader(req);
        // The whole event object is serialised, so any field added to ReportEvent is sent as well.
        req.setBody(JsonCodec.toJson(event));
        HttpClient.execute(req, new HttpCallback() {

            @Override
            public void onDone(HttpResponse response) {
                // The body is read but its value is discarded; only isSuccess decides the result
                // here.
                response.getBody();
                if (response.isSuccess()) {
                    // Codes used by this method only: 4321 on a successful reply, 4322 on a
                    // non-success reply, 4320 when the request threw. The HTTP status itself is
                    // not passed on.
                    message.arg1 = 4321;
                    L.i("RestApiAccessor.CDRReport, onSuccess " + message.arg2);
                } else {
                    message.arg1 = 4322;
                    L.w("RestApiAccessor.CDRReport, onFail " + message.arg2);
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                message.arg1 = 4320;
                // The exception is passed as text under the "exception" key of the data Bundle
                // rather than as obj, so the listener reads it with
                // getData().getString("exception").
                message.getData().putString("exception", e.toString());
                L.e("RestApiAccessor.CDRReport, onException:" + e.toString());
                mListener.onRestApiResult(message);
            }
        });
    }

    /**
     * Fire-and-forget variant: posts an already serialised event string with no AppID header and a
     * null callback. No Message is built and the listener never hears about this request.
     */
    public void reportEvent(String event) {
        URI uri = mUris.getReportEventUri();
        PostRequest req = new PostRequest(uri);
        req.setBody(event);
        HttpClient.execute(req, null);
    }

    /**
     * Logs in with a PUT whose JSON body comes from LoginParams. On success the listener gets arg1
     * 200 and a LoginResponse in obj; otherwise the HTTP status and a RestMessage, or 500 and the
     * exception.
     */
    public void login(final LoginParams params) {
        final Message message = Message.obtain();
        message.what = 4080;
        URI uri = mUris.getLoginUri();
        // The body is taken from params before the request is built; the same params object is
        // read again in the callback for the identity.
        String json = params.getLoginRequestJson();
        PutRequest req = new PutRequest(uri);
        addOpenAPIFlag2HttpHeader(req);
        req.setBody(json);

        HttpClient.execute(req, new HttpCallback() {

            @Override
            public void onDone(HttpResponse response) {
                L.i("login onDone:", response.toString());
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    message.arg1 = 200;
                    LoginResponse rsp = JsonCodec.fromJson(buffer, LoginResponse.class);
                    // The identity from the request parameters is copied onto the parsed response,
                    // so the listener has it next to the server's answer without keeping the
                    // LoginParams itself.
                    rsp.setIndentity(params.getIndentity());
                    message.obj = rsp;
                } else {
                    // On a non-success reply the server body is parsed as a RestMessage error,
                    // whatever status code came back.
                    message.arg1 = response.getCode();
                    RestMessage rsp = JsonCodec.fromJson(buffer, RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.i("DatabaseAccessor login onException", e);
                // A reply with HTTP status 500 and a thrown exception both reach the listener with
                // arg1 500. The two cases differ only in obj, which is a RestMessage for the reply
                // and an Exception for the throw.
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }

    /**
     * GET SERVER CONFIG
     */
    public void getServerConfig() {
        // Fetches the server configuration with a URI from ApiUriBuilder's static method, so it
        // does not depend on any state in mUris. The result is reported under what 4087.
        final Message message = Message.obtain();
        message.what = 4087;
        URI uri = ApiUriBuilder.getServerConfigUri();
        HttpClient.execute(new GetRequest(uri), new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // SUCCESS
                    message.arg1 = 200;
                    ServerConfigResponse serverConfigResponse = (ServerConfigResponse) JsonCodec.fromJson(buffer, ServerConfigResponse.class);
                    // The parsed configuration is handed to ApiUriBuilder's static
                    // applyServerConfig before the listener is called, so whatever that call
                    // changes is in place when the listener runs.
                    ApiUriBuilder.applyServerConfig(serverConfigResponse);
                    message.obj = serverConfigResponse;
                    L.i("RestApiAccessor.getServerConfig, onSuccess: "+serverConfigResponse);
                } else {
                    // FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(buffer, RestMessage.class);
                    message.obj = rsp;
                    L.w("RestApiAccessor.getServerConfig, onFail");
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }

    /**
     * CONTACTS SYNC
     */
    public void syncContact() {
        // Fetches the contact list. On success the list goes into the data Bundle under
        // "business.response.list.data" and obj stays empty; on failure obj holds the RestMessage.
        final Message message = Message.obtain();
        message.what = 4063;
        URI uri = mUris.getContactsUri();

        HttpClient.execute(new GetRequest(uri), new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // SUCCESS
                    message.arg1 = 200;
                    // The raw ArrayList is stored with putParcelableArrayList, so the element type
                    // given by TYPE_CONTACT_LIST must be Parcelable. Unlike the later sync methods
                    // there is no null check before the list is stored.
                    ArrayList contacts = (ArrayList) JsonCodec.fromJson(buffer,
                            TypeDefine.TYPE_CONTACT_LIST.getType());
                    message.getData().putParcelableArrayList("business.response.list.data", contacts);
                } else {
                    // FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(buffer, RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }

    /**
     * SYNC FRIEND REQUEST
     */
    public void syncContactsRequested() {
        // Fetches pending friend requests. A parsed list goes into the data Bundle under the
        // shared list key; if the parse gives null the Bundle is left without it and arg1 is still
        // 200.
        final Message message = Message.obtain();
        message.what = 4069;
        URI uri = mUris.getFriendRequestsUri();

        HttpClient.execute(new GetRequest(uri), new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                L.i("syncContactsRequested onDone:" + response);
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // 200 Success
                    message.arg1 = 200;
                    // Parsed with TYPE_FRIENDREQ_LIST, the same type syncFriendInvitation uses;
                    // the listener tells the two results apart by what, 4069 here and 4072 there.
                    ArrayList friends = (ArrayList) JsonCodec.fromJson(buffer,
                            TypeDefine.TYPE_FRIENDREQ_LIST.getType());
                    if (friends != null) {
                        message.getData().putParcelableArrayList("business.response.list.data", friends);
                    }
                } else {
                    // Other FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(buffer, RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }

    /**
     * SYNC NEMO SHARES
     */
    public void syncNemosRequested() {
        // Fetches pending nemo share requests. It uses the same Bundle key and null handling as
        // syncContactsRequested, with its own what value 4075.
        final Message message = Message.obtain();
        message.what = 4075;
        URI uri = mUris.getNemoRequestsUri();

        HttpClient.execute(new GetRequest(uri), new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                L.i("syncNemosRequested onDone:" + response);
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // 200 Success
                    message.arg1 = 200;
                    ArrayList nemoShares = (ArrayList) JsonCodec.fromJson(buffer,
                            TypeDefine.TYPE_NEMO_LIST.getType());
                    if (nemoShares != null) {
                        message.getData().putParcelableArrayList("business.response.list.data", nemoShares);
                    }
                } else {
                    // Other FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(buffer, RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }

    /**
     * SYNC FRIEND INVITATIONS
     */
    public void syncFriendInvitation() {
        // Fetches friend invitations. The reply is parsed and reported exactly like
        // syncContactsRequested, so only what 4072 tells the listener which list it received.
        final Message message = Message.obtain();
        message.what = 4072;
        URI uri = mUris.getFriendInvitationsUri();
        HttpClient.execute(new GetRequest(uri), new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                L.i("syncContactsRequested onDone:" + response);
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // 200 Success
                    message.arg1 = 200;
                    ArrayList friendInvites = (ArrayList) JsonCodec.fromJson(buffer,
                            TypeDefine.TYPE_FRIENDREQ_LIST.getType());
                    if (friendInvites != null) {
                        message.getData().putParcelableArrayList("business.response.list.data", friendInvites);
                    }
                } else {
                    // Other FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(buffer, RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }

    /**
     * SYNC VOD STORAGE SPACE
     */
    public void syncVodStorageSpace() {
        // Fetches the VOD storage space. On success obj holds the parsed VodStorageSpace; on
        // failure only arg1 is set.
        final Message message = Message.obtain();
        message.what = 4047;
        URI uri = mUris.getVodStorageSpaceUri();

        HttpClient.execute(new GetRequest(uri), new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // SUCCESS
                    message.arg1 = 200;
                    // The result is parsed with the TYPE_STORAGE_SPACE_LIST type token and cast to
                    // a single VodStorageSpace.
                    VodStorageSpace vod = (VodStorageSpace) JsonCodec.fromJson(buffer,
                            TypeDefine.TYPE_STORAGE_SPACE_LIST.getType());
                    // Every parsed result gets the fixed id 1, so repeated syncs keep handing the
                    // listener an object with the same id.
                    vod.setId(1L);
                    message.obj = vod;
                } else {
                    // FAIL
                    message.arg1 = response.getCode();
                }
                // Unlike most methods here, the failure path attaches no RestMessage, so obj is
                // empty whenever arg1 is not 200.
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                // EXCEPTION
                L.e("http error", e);
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }

    /**
     * SYNC USER DEVICES
     */
    public void syncDevicesList() {
        // Fetches the user's devices. A non-null list goes into the Bundle under the shared list
        // key, and only in that case is the raw body written to the log.
        final Message message = Message.obtain();
        message.what = 4100;
        URI uri = mUris.getDevicesUri();

        HttpClient.execute(new GetRequest(uri), new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // 200 Success
                    message.arg1 = 200;
                    ArrayList devices = (ArrayList) JsonCodec.fromJson(buffer,
                            TypeDefine.TYPE_DEVICE_LIST.getType());
                    if (devices != null) {
                        message.getData().putParcelableArrayList("business.response.list.data", devices);
                        // Decodes the whole backing array of the body buffer with the platform
                        // default charset, starting at index 0 rather than at the buffer's
                        // position.
                        L.i("sdsl", new String(buffer.array()));
                    }
                } else {
                    // Other FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(buffer, RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }

    /**
     * SYNC cloud meeting room list
     */
    public void syncCmrList() {
        // Fetches the cloud meeting room list and reports it under what 4520. The local variable
        // named devices holds the meeting rooms parsed with TYPE_CLOUD_MEETING_ROOM_LIST.
        final Message message = Message.obtain();
        message.what = 4520;
        URI uri = mUris.getCmrListUri();

        HttpClient.execute(new GetRequest(uri), new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // 200 Success
                    message.arg1 = 200;
                    ArrayList devices = (ArrayList) JsonCodec.fromJson(buffer,
                            TypeDefine.TYPE_CLOUD_MEETING_ROOM_LIST.getType());
                    if (devices != null) {
                        message.getData().putParcelableArrayList("business.response.list.data", devices);
                    }
                } else {
                    // Other FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(buffer, RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }


    /**
     * SYNC ALBUM
     */
    public void syncAlbum(final long nemoId) {
        // Fetches the album of one nemo. On success obj holds the parsed list and arg2 the nemo
        // id; on failure arg2 stays at its obtained value.
        final Message message = Message.obtain();
        message.what = 4200;
        URI uri = mUris.getAlbumUri(nemoId);

        HttpClient.execute(new GetRequest(uri), new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // 200 Success
                    message.arg1 = 200;
                    ArrayList albums = (ArrayList) JsonCodec.fromJson(buffer,
                            TypeDefine.TYPE_ALBUM_LIST.getType());
                    message.obj = albums;
                    // The long id is cast to int for arg2, which keeps only the low 32 bits: an id
                    // of 4294967297 arrives as 1. The listener can recover the full id from arg2
                    // only while ids stay within int range.
                    message.arg2 = (int)nemoId;
                } else {
                    // Other FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(buffer, RestMessage.class);
                    message.obj = rsp;
                }
                // Logged after both branches, so the nemo id appears in the log whatever the
                // outcome.
                L.i("ai sa rp : "+nemoId);
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }

    /**
     * Delete Album from NEMO
     *
     * @param recordId
     *            record id, returned on success
     */
    public void deleteAlbumFromNemo(final long nemoId, final String recordId, long fileId) {
        // Deletes one album entry with a DELETE whose URI holds the nemo id, record id and file
        // id. On success the record id is echoed back as obj so the listener knows which entry to
        // drop.
        final Message message = Message.obtain();
        message.what = 4202;
        URI uri = mUris.getDeleteAlbumUri(nemoId, recordId, fileId);

        HttpClient.execute(new DeleteRequest(uri), new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // SUCCESS
                    message.arg1 = 200;
                    // get recordId
                    message.obj = recordId;
                } else {
                    // FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(buffer, RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }

    /**
     * Get advert url - GET
     */
    public void getAdvertUrl(String advertId) {
        // Fetches an advert by id. On success obj holds the raw reply body as a String, not parsed
        // JSON.
        final Message message = Message.obtain();
        message.what = 4222;
        URI uri = mUris.getAdvertUri(advertId);

        HttpClient.execute(new GetRequest(uri), new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                L.i("DatabaseAccessor onDone:", response.toString());
                if (response.isSuccess()) {
                    // SUCCESS
                    message.arg1 = 200;
                    // new String over buffer.array() decodes the whole backing array with the
                    // platform default charset; the variable name does not reflect what the string
                    // contains.
                    String rLoginResponse = new String(buffer.array());
                    message.obj = rLoginResponse;
                } else {
                    // FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(buffer, RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }

    /**
     * GET CALL URL INFORMATION
     *
     * @param number
     *            dialed number
     */
    public void getCallUrlInfo(final String number) {
        // Looks up call routing data for a dialed number, sending the AppID header. On success obj
        // is a CallUrlInfoRestData carrying the dialed number as well.
        final Message message = Message.obtain();
        message.what = 4600;

        URI uri = mUris.getCallUrlInfoUri(number);
        GetRequest req = new GetRequest(uri);
        addOpenAPIFlag2HttpHeader(req);
        HttpClient.execute(req, new HttpCallback() {

            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // SUCCESS
                    message.arg1 = 200;
                    CallUrlInfoRestData rsp = JsonCodec.fromJson(buffer, CallUrlInfoRestData.class);
                    // The number is copied onto the response because the server data alone does
                    // not carry it back to the listener.
                    rsp.setDialNumber(number);
                    message.obj = rsp;

                } else {
                    // FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(buffer, RestMessage.class);
                    message.obj = rsp;
                }
                // Logged after both branches, so every reply, success or not, leaves the dialed
                // number in the log.
                L.i("getCallUrlInfo: number = " + number);
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }

    /**
     * Check conference password
     *
     * @param conferenceId
     *            conference ID
     * @param conferencePwd
     *            conference password
     */
    public void checkConferencePwd(final String conferenceId, final String conferencePwd) {
        // Checks a conference password with a PUT. The listener only gets a verdict in arg1: 200
        // for success, a fixed code for any other reply, or 500 on exception.
        final Message message = Message.obtain();
        message.what = 4601;

        Map<String, String> params = new HashMap<String, String>();
        params.put("number", conferenceId);
        params.put("passwd", conferencePwd);
        // The number and password go into the JSON body as "number" and "passwd", and the same two
        // values are also passed to the URI builder.
        String def = JsonCodec.toJson(params);

        URI uri = mUris.getCheckConferencePwdUri(conferenceId, conferencePwd);
        PutRequest req = new PutRequest(uri);
        addOpenAPIFlag2HttpHeader(req);
        req.setBody(def);
        HttpClient.execute(req, new HttpCallback() {

            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                // Any non-success status is replaced by 402: a 404 or a 500 reply both arrive as
                // arg1 402. obj stays empty on both reply paths, and the read body is not parsed.
                if (response.isSuccess()) {
                    // SUCCESS
                    message.arg1 = 200;

                } else {
                    // FAIL
                    message.arg1 = 402;

                }
                L.i("checkConferencePwd: number = " + conferenceId);
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }

    /**
     * Fetches the circle of one nemo as a NemoCircleRestData. updateNemoCircle,
     * addNemoCircleMember and deleteNemoCircleMember work on the same circle through other URIs or
     * verbs.
     */
    public void syncNemoCircle(final long nemoId) {
        final Message message = Message.obtain();
        message.what = 4120;
        URI uri = mUris.getNemoCircleUri(nemoId);

        HttpClient.execute(new GetRequest(uri), new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // 200 Success
                    message.arg1 = 200;
                    NemoCircleRestData nemoCircle = JsonCodec.fromJson(buffer, NemoCircleRestData.class);
                    message.obj = nemoCircle;
                } else {
                    // Other FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(buffer, RestMessage.class);
                    message.obj = rsp;
                }
                // Logged for both outcomes, after obj and arg1 are set and before the listener is
                // called.
                L.i("ai snc rp : "+nemoId);
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }

    /**
     * Decodes a buffer as UTF-8 from its current position to its limit. It returns "" when
     * decoding throws, after printing the stack trace, so malformed input and an empty buffer give
     * the same result.
     */
    public String decode(ByteBuffer bb) {    
        String decoded = "";    
        // A new decoder is created on each call, so concurrent callers do not share decoder state.
        CharsetDecoder decoder = Charset.forName( "UTF-8").newDecoder();    
        try {    
            CharBuffer cb = decoder.decode(bb); //用这个的话，只能输出来一次结果，第二次显示为空    
            decoded = cb.toString();    
        } catch (Exception ex) {    
            ex.printStackTrace();
        }    
        return decoded;    
    }  

    
    /**
     * SYNC FAVORITE FILES
     */
    public void syncFavoriteFiles(long nemoId) {
        // Fetches the favorite files of one nemo. The same getFavoritesUri(nemoId) is used by
        // requestFavorities with POST and updateFavoriteName with PUT, so the HTTP verb decides
        // the operation.
        final Message message = Message.obtain();
        message.what = 4040;
        URI uri = mUris.getFavoritesUri(nemoId);
        HttpClient.execute(new GetRequest(uri), new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // SUCCESS
                    message.arg1 = 200;
                    // Parsed as a VOD file list, the same type syncHomelessVod uses; the two
                    // results are told apart by what, 4040 here.
                    ArrayList tv = (ArrayList) JsonCodec.fromJson(buffer,
                            TypeDefine.TYPE_VOD_FILE_LIST.getType());
                    if (tv != null) {
                        message.getData().putParcelableArrayList("business.response.list.data", tv);
                    }
                } else {
                    // FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(buffer, RestMessage.class);
                    message.obj = rsp;
                }
                L.i("ai srf rp : "+nemoId);
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
        
    }

    /**
     * SYNC NEMO KEY EVENTS
     */
    public void syncNemoKeyEvents() {
        // Fetches the nemo key events as a list of strings and stores them with putStringArrayList
        // under the shared list key.
        final Message message = Message.obtain();
        message.what = 4041;
        URI uri = mUris.getNemoKeyEventsUri();

        HttpClient.execute(new GetRequest(uri), new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // SUCCESS
                    message.arg1 = 200;
                    // TYPE_STRING supplies the type token; the result is cast to ArrayList<String>
                    // so it fits putStringArrayList.
                    ArrayList<String> keyEvents = (ArrayList<String>) JsonCodec.fromJson(buffer, TypeDefine.TYPE_STRING.getType());
                    if (keyEvents != null) {
                        message.getData().putStringArrayList("business.response.list.data", keyEvents);
                    }
                } else {
                    // FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(buffer, RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }

    /**
     * SYNC USER SETTINGS
     */
    public void syncUserConfig() {
        // Fetches the user settings as a UserConfig. Like syncVodStorageSpace, it sets the fixed
        // id 1 and attaches no RestMessage on failure.
        final Message message = Message.obtain();
        message.what = 4074;
        URI uri = mUris.getUserConfigUri();

        HttpClient.execute(new GetRequest(uri), new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // SUCCESS
                    message.arg1 = 200;
                    UserConfig uc = (UserConfig) JsonCodec.fromJson(buffer, UserConfig.class);
                    // The fixed id 1 means every synced UserConfig has the same id.
                    uc.setId(1L);
                    message.obj = uc;
                } else {
                    // FAIL
                    message.arg1 = response.getCode();
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                // EXCEPTION
                L.e("http error", e);
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }

    /**
     * SEND PUSH NOTIFICATION TOKEN --- POST
     *
     * @param notificationToken
     *            Push notification token
     */
    public void sendPushNotificationToken(final String notificationToken, long userId) {
        // Sends the push token and user id inside the URI with an empty POST body. The result
        // arrives through sendRequest: what 4900, arg2 4088, obj empty on success.
        L.d("RestApiAccessor, sendPushNotificationToken, token:"+notificationToken);
        URI uri = mUris.getDeviceTokenUri(notificationToken, Long.valueOf(userId));
        sendRequest(new PostRequest(uri), 4088, null);
    }

    /**
     * SEND ACTIVATION CODE - POST
     *
     * @param phoneNumber
     *            phone number
     * @param deviceSn
     *            device serial number
     * @param isdCode
     *            isd code
     */
    public void sendActivationCode(final String phoneNumber, final String deviceSn, final String isdCode) {
        // Requests an activation code. The phone and device serial go into the JSON body, and the
        // ISD code only into the URI; the result arrives through sendRequest with arg2 4081.
        L.d("RestApiAccessor, sendActivationCode, phoneNumber:"+phoneNumber+"deviceSn:" + deviceSn);

        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phoneNumber);
        params.put("deviceSn", deviceSn);
        String def = JsonCodec.toJson(params);

        // Only the ISD code shapes the URI; a wrong code changes the endpoint, not the body.
        URI uri = mUris.getActivationCodeUri(isdCode);
        PostRequest post = new PostRequest(uri);
        post.setBody(def);
        sendRequest(post, 4081, null);
    }

    /**
     * Creates or cancels a public URL for a VOD file. isCancel picks both the verb, DELETE or
     * POST, and what, 4051 or 4050, so the listener can tell the two from the Message alone.
     */
    public void requestGenVodPublicUrl(final long favoriteId, final long vodFileId, long vodId, boolean isCancel) {
        L.d("RestApiAccessor, requestGenVodPublicUrl, vodFileId:"+vodFileId);
        final Message message = Message.obtain();
        // what is chosen before the request is built so the exception path also reports the right
        // operation.
        if (isCancel) {
            message.what = 4051;
        } else {
            message.what = 4050;
        }
        
        URI uri = mUris.getVodPublicUrlUri(vodFileId, vodId);
        
        HttpRequest r = null;
        // The URI is the same for both modes; only the request class differs.
        if (isCancel) {
            r = new DeleteRequest(uri);
        } else {
            r = new PostRequest(uri);
        }
        // isCancel is a plain parameter, so it is copied into a final local for the anonymous
        // callback to capture.
        final boolean isDelete = isCancel;
        HttpClient.execute(r, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // SUCCESS
                    message.arg1 = 200;
                    // Only a create returns a URL in the body; a cancel's body is not read on
                    // success.
                    if(!isDelete) {
                        String publicUrl = new String(buffer.array());
                        message.getData().putString("publicUrl", publicUrl);
                    }
                    // The file id and favorite id are echoed in the Bundle in both modes, so the
                    // listener can find the entry to update either way.
                    message.getData().putLong("vodFileId", vodFileId);
                    message.getData().putLong("favoriteId", favoriteId);
                } else {
                    // FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(buffer, RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }

    /**
     * SEND ACTIVATION CODE FOR RESETTING PASSWORD - POST
     *
     * @param phoneNumber
     *            phone number
     * @param deviceSn
     *            device serial number
     * @param isdCode
     *            isd code
     */
    public void sendActivationCodeForResetPwd(final String phoneNumber, final String deviceSn, final String isdCode) {
        // Same body and ISD-code URI pattern as sendActivationCode, but a reset-password endpoint
        // and arg2 4084 in the sendRequest result.
        L.d("RestApiAccessor, sendActivationCodeForResetPwd, phoneNumber:"+phoneNumber+", deviceSn:"+deviceSn);

        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phoneNumber);
        params.put("deviceSn", deviceSn);
        String def = JsonCodec.toJson(params);

        URI uri = mUris.getResetPwdActivationCodeUri(isdCode);
        PostRequest post = new PostRequest(uri);
        post.setBody(def);
        sendRequest(post, 4084, null);
    }

    /**
     * VERIFY CODE --- GET
     *
     * @param phone
     *            telephone number
     * @param identityCode
     *            identity code
     */
    public void checkVerificationCode(String phone, String identityCode) {
        // GET with the phone and code in the URI and no body; the result is reported through
        // sendRequest with arg2 4082.
        L.d("RestApiAccessor, checkVerificationCode, phone:"+phone);
        URI uri = mUris.getVerificationCodeUri(phone, identityCode);
        sendRequest(new GetRequest(uri), 4082, null);
    }

    /**
     * Register POST
     * 
     * @param rParams
     *            parameters
     */
    public void register(RegisterParams rParams) {
        // The body is the JSON produced by RegisterParams itself, and the result arrives through
        // sendRequest with arg2 4061.
        String params = rParams.toRegisterParamsJson();
        URI uri = mUris.getRegisterUri();
        PostRequest post = new PostRequest(uri);
        post.setBody(params);
        sendRequest(post, 4061, null);
    }

    /**
     * invite friend --- POST
     * 
     * @param identifier
     *            target of identifier.
     * @param friendNemos
     *            nemo ids
     * @param nemoPrivacy
     *            default_nemo_privacy
     */
    public void inviteFriend(final String identifier, final long[] friendNemos, NemoPrivacy nemoPrivacy) {
        // Posts an invitation with the identifier and nemo ids in the body. Logging friendNemos
        // prints the array's identity, not its elements.
        L.d("RestApiAccessor, inviteFriend, friendUserId:"+identifier+", nemoIds:"+friendNemos);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("identifier", identifier);
        params.put("nemos", friendNemos);
        // authorityRules is added only when a privacy object is given, so a null privacy leaves
        // the key out of the map entirely.
        if (nemoPrivacy != null) {
            params.put("authorityRules", nemoPrivacy);
        }
        String def = JsonCodec.toJson(params);

        URI uri = mUris.getInviteFriendUri();
        PostRequest post = new PostRequest(uri);
        post.setBody(def);
        sendRequest(post, 4071, null);
    }

    /**
     * add friend --- POST
     * 
     * @param targetUserId
     *            target of user.id.
     * @param message
     *            message
     * @param nemos
     *            nemo ids
     * @param nemoPrivacy
     *            default_nemo_privacy
     */
    public void addFriend(long targetUserId, String message, long[] nemos, NemoPrivacy nemoPrivacy) {
        // The target user id goes into the URI and the message and nemo ids into the body; the
        // result is reported through sendRequest with arg2 4065.
        L.d("RestApiAccessor, addFriend, friendUserId:"+targetUserId+", nemoIds:"+nemos);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("message", message);
        params.put("nemos", nemos);
        if (nemoPrivacy != null) {
            params.put("authorityRules", nemoPrivacy);
        }
        String def = JsonCodec.toJson(params);

        URI uri = mUris.getAddFriendUri(targetUserId);
        PostRequest post = new PostRequest(uri);
        post.setBody(def);
        sendRequest(post, 4065, null);
    }

    /**
     * change password --- PUT
     * 
     * @param password
     *            old password
     * @param newPassword
     *            new password
     * @param userAccount
     *            userAccount
     */
    public void changePassword(final String password, final String newPassword, final String userAccount) {
        // Changes the password with a PUT carrying the account and both passwords.
        // changePasswordReset uses the same URI; the body keys and arg2 (4083 here, 4085 there)
        // tell them apart.
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", userAccount);
        params.put("password", password);
        params.put("newPassword", newPassword);
        String def = JsonCodec.toJson(params);

        URI uri = mUris.getChangePasswordUri();
        PutRequest put = new PutRequest(uri);
        put.setBody(def);
        sendRequest(put, 4083, null);
    }

    /**
     * change password reset --- PUT
     * 
     * @param userAccount
     *            userAccount
     * @param verificationCode
     *            verificationCode
     * @param newPassword
     *            newPassword
     */
    public void changePasswordReset(final String userAccount, final String verificationCode, String newPassword) {
        // Same URI as changePassword, but proves identity with a verification code instead of the
        // old password.
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", userAccount);
        params.put("verificationCode", verificationCode);
        params.put("newPassword", newPassword);
        String def = JsonCodec.toJson(params);

        URI uri = mUris.getChangePasswordUri();
        PutRequest put = new PutRequest(uri);
        put.setBody(def);
        sendRequest(put, 4085, null);
    }

    /**
     * request favorities --- POST
     * 
     * @param nemoId
     *            nemoId
     * @param fileId
     *            fileId
     * @param displayName
     *            display name.
     * @param openToCircle
     *            circle to open.
     */
    public void requestFavorities(final long nemoId, final long fileId, final String displayName,
            final boolean openToCircle) {
        // Adds a file to a nemo's favorites with a POST to the same URI that syncFavoriteFiles
        // reads. On success the Bundle carries the new favorite id together with the request
        // values.
        final Message message = Message.obtain();
        message.what = 4044;
        URI uri = mUris.getFavoritesUri(nemoId);

        PostRequest post = new PostRequest(uri);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("fileId", fileId);
        params.put("displayName", displayName);
        params.put("openToCircle", openToCircle);
        post.setBody(JsonCodec.toJson(params));

        HttpClient.execute(post, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // SUCCESS
                    long favoriteId = JsonCodec.fromJson(buffer, Long.class);
                    // The success body is the new favorite's id alone, parsed as a JSON number. It
                    // is returned together with the request's fileId, displayName and openToCircle
                    // so the listener has everything needed for the new entry without a further
                    // request.
                    message.arg1 = 200;
                    message.getData().putLong("fileId", fileId);
                    message.getData().putLong("favoriteId", favoriteId);
                    message.getData().putString("displayName", displayName);
                    message.getData().putBoolean("openToCircle", openToCircle);
                } else {
                    // FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(buffer, RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }

    /**
     * update favorite name
     */
    public void updateFavoriteName(final long nemoId, final long metadataId, final String newFavoriteName) {
        // Renames a favorite with a PUT to the favorites URI. The id is sent under the "fileId"
        // key although the parameter is named metadataId, and the same three values are echoed in
        // the Bundle on success.
        final Message message = Message.obtain();
        message.what = 4053;
        URI uri = mUris.getFavoritesUri(nemoId);

        PutRequest put = new PutRequest(uri);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("fileId", metadataId);
        params.put("nemoId", nemoId);
        params.put("displayName", newFavoriteName);
        put.setBody(JsonCodec.toJson(params));
        HttpClient.execute(put, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // SUCCESS
                    message.arg1 = 200;
                    message.getData().putLong("fileId", metadataId);
                    message.getData().putLong("nemoId", nemoId);
                    message.getData().putString("displayName", newFavoriteName);
                } else {
                    // FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(buffer, RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }

    /**
     * query user - GET
     * 
     * @param keyWords
     *            key words
     */
    public void queryUser(String keyWords) {
        // Looks up a user by keywords passed in the URI. On success obj is a UserProfile; on
        // failure a RestMessage.
        final Message message = Message.obtain();
        message.what = 4064;
        URI uri = mUris.getQueryUserUri(keyWords);

        HttpClient.execute(new GetRequest(uri), new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                L.i("queryUser onDone, response code:" + response.getCode());
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // SUCCESS
                    message.arg1 = 200;
                    UserProfile userProfile = JsonCodec.fromJson(buffer, UserProfile.class);
                    message.obj = userProfile;
                } else {
                    // FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(buffer, RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });

    }

    /**
     * 通用方法
     * 
     * @param request
     *            request object
     * @param requestCode
     *            request code
     * @param succeedDataType
     *            succeeddataType
     */
    public <T> T sendRequest(HttpRequest request, final int requestCode, final Class<T> succeedDataType, final Object param) {
        // Shared path for requests that need no special parsing. The request is sent as given and
        // the listener gets what 4900 with the caller's code in arg2, so it must read arg2 to know
        // which call finished. For example doBindDevice reports what 4900, arg2 4101, arg1 200 and
        // an empty obj on success.
        final Message message = Message.obtain();
        // Every result from this method uses this one what value, whatever request produced it.
        message.what = 4900;
        message.arg2 = requestCode;

        HttpClient.execute(request, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // SUCCESS
                    message.arg1 = 200;
                    // succeedDataType decides the success payload: String gives the raw body text,
                    // any other class a JSON parse into that class, and null falls back to param.
                    if (succeedDataType != null) {
                        if (succeedDataType == String.class) {
                            // The body is read from the response again and decoded from its whole
                            // backing array with the platform default charset.
                            String succeedData = new String(response.getBody().array());
                            message.obj = succeedData;
                        } else {
                            Object data = JsonCodec.fromJson(response.getBody(), succeedDataType);
                            message.obj = data;
                        }
                    } else if(param != null) {
                        // A non-null param is echoed as obj only when no success type is given, so
                        // the listener gets a caller value back; removeMetadata uses this to
                        // return the metadata id.
                        message.obj = param;
                    }
                } else {
                    // FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(buffer, RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
        // The result is only delivered through the listener; the return value is null on every
        // call, whatever T is.
        return null;
    }

    /**
     * Convenience form with no param, so a successful reply with a null succeedDataType leaves obj
     * empty.
     */
    public <T> T sendRequest(HttpRequest request, final int requestCode, final Class<T> succeedDataType) {
        return sendRequest(request, requestCode, succeedDataType, null);
    }

    /**
     * bind device --- GET
     * 
     * @param deviceId
     *            deviceId
     * @param deviceSn
     *            deviceSn
     */
    public void doBindDevice(final long deviceId, final String deviceSn) {
        // GET with the device id and serial in the URI; the result is reported through sendRequest
        // with arg2 4101.
        L.d("RestApiAccessor, doBindDevice, deviceId:"+deviceId+" ,deviceSn:"+deviceSn);
        URI uri = mUris.getBindDeviceUri(deviceId, deviceSn);
        sendRequest(new GetRequest(uri), 4101, null);
    }

    /**
     * delete favorite - DELETE
     * 
     * @param metadataId
     *            metadata id.
     */
    public void removeMetadata(final long metadataId) {
        L.d("RestApiAccessor, removeMetadata, metadataId:"+metadataId);
        URI uri = mUris.getRemoveMetadataUri(metadataId);
        // The metadata id is autoboxed to a Long and passed as param, so a successful delete
        // reports what 4900, arg2 4052 and obj equal to that id.
        sendRequest(new DeleteRequest(uri), 4052, null, metadataId);
    }

    /**
     * bind device by binding code --- POST
     * 
     * @param bindingCode
     *            binding code
     * @param deviceId
     *            device id
     * @param deviceSn
     *            device sn
     */
    public void doBindDeviceByCode(final String bindingCode, final long deviceId, final String deviceSn) {
        // Binds a device by code with a POST whose body holds the code, serial and id; the result
        // is reported through sendRequest with arg2 4107.
        L.d("RestApiAccessor, doBindDeviceByCode, deviceCode:"+bindingCode+"deviceSn:" + deviceSn);

        Map<String, String> params = new HashMap<String, String>();
        params.put("bindCode", bindingCode);
        params.put("deviceSn", deviceSn);
        // The device id is sent as a JSON string, not a number, because the map holds only String
        // values.
        params.put("deviceId", "" + deviceId);
        String def = JsonCodec.toJson(params);

        URI uri = mUris.getBindDeviceByCodeUri();
        PostRequest post = new PostRequest(uri);
        post.setBody(def);
        sendRequest(post, 4107, null);
    }

    /**
     * add or bind device by binding code --- POST
     * 
     * @param bindingCode
     *            binding code
     * @param deviceId
     *            device id
     * @param deviceSn
     *            device sn
     */
    public void doAddOrBindNemoByCode(final String bindingCode, final long deviceId, final String deviceSn, final boolean isCheckVirtualNemo) {
        // Adds or binds a nemo by code. On success obj is either a list of UserDevice, a
        // SimpleNemoInfo, or Integer 0; the listener must check obj's type, and arg2 is 4111 for
        // the list and for the Integer 0 case.
        L.d("RestApiAccessor, doAddOrBindNemoByCode, code:"+bindingCode+"deviceId:" + deviceId+"mobileSn:" + deviceSn);

        final Message message = Message.obtain();
        message.what = 4111;
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", bindingCode);
        params.put("mobileSn", deviceSn);
        params.put("deviceId", "" + deviceId);
        // The flag is sent as the string "true" or "false", again because the map holds only
        // strings.
        params.put("checkVirtualNemo", isCheckVirtualNemo?Boolean.TRUE.toString():Boolean.FALSE.toString());
        String def = JsonCodec.toJson(params);

        URI uri = mUris.getBindNemoByCodeUri();
        PostRequest post = new PostRequest(uri);
        post.setBody(def);

        HttpClient.execute(post, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                L.i("doAddOrBindNemoByCode onDone, response code:" + response.getCode()+", "+isCheckVirtualNemo);
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // SUCCESS
                    message.arg1 = 200;
                    List<UserDevice> userDeviceList = null;
                    // Only when the caller asked for virtual nemos is the body first read as a
                    // list of devices.
                    if(isCheckVirtualNemo) {
                        try {
                            Type listType = new com.google.gson.reflect.TypeToken<List<UserDevice>>() {}.getType();
                            userDeviceList = (List<UserDevice>)JsonCodec.fromJson(buffer, listType);
                            message.obj = userDeviceList;
                            // arg2 marks the list result; the SimpleNemoInfo result further down
                            // leaves arg2 unset.
                            message.arg2 = 4111;
                        } catch (Exception e) {
                            // rewind sets the buffer position back to zero, so the fallback parse
                            // below reads the body from its start even if the failed parse had
                            // advanced the buffer.
                            buffer.rewind();
                            L.e("failed to converto to List<UserDevice>", e);
                        }
                    }
                    // This fallback runs in two cases: virtual nemos were not requested, or the
                    // list parse threw or gave null. An empty list is passed on as it is.
                    if (userDeviceList == null) {
                        SimpleNemoInfo nemoInfo = (SimpleNemoInfo)JsonCodec.fromJson(buffer, SimpleNemoInfo.class);
                        // An admin that is null or "" is reported as Integer 0 with arg2 4111
                        // instead of the parsed info, so the listener does not get a
                        // SimpleNemoInfo without an admin.
                        if(nemoInfo.getAdmin() == null || nemoInfo.getAdmin().equals("")) {
                            message.obj = new Integer(0);
                            message.arg2 = 4111;
                        } else {
                            // Here arg2 keeps the value it had when the Message was obtained.
                            message.obj = nemoInfo;
                        }
                    }

                } else {
                    // FAIL
                    message.arg1 = response.getCode();
                    // The error body is read from the response again, which gives the same buffer
                    // as above.
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(response.getBody(), RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });

    }

    /**
     * update nemo name --- PUT
     * 
     * @param nemoName
     *            nemo name
     * @param nemoId
     *            nemo id
     */
    public void updateNemoName(final String nemoName, final long nemoId) {
        // Renames a nemo with a PUT. On success the Bundle echoes the nemo id and new name so the
        // listener can update its copy without reading the reply.
        L.d("RestApiAccessor, updateNemoName, nemoName:"+nemoName+", nemoId:"+nemoId);
        final Message message = Message.obtain();
        message.what = 4105;

        Map<String, String> params = new HashMap<String, String>();
        params.put("displayName", nemoName);

        String def = JsonCodec.toJson(params);
        URI uri = mUris.getUpdateNemoNameUri(nemoId);
        PutRequest put = new PutRequest(uri);
        put.setBody(def);

        HttpClient.execute(put, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                if (response.isSuccess()) {
                    // SUCCESS
                    message.arg1 = 200;
                    message.getData().putLong("nemoId", nemoId);
                    message.getData().putString("nemoName", nemoName);
                } else {
                    // FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(response.getBody(), RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }
    
    /**
     * un_bind device --- GET
     * 
     * @param deviceId
     *            device id, returned on success
     * @param deviceSn
     *            device sn
     */
    public void doUnBindDevice(final long deviceId, final String deviceSn) {
        // Unbinds a device with a GET built from the serial alone; the device id is not sent and
        // is only echoed back as obj on success.
        L.d("RestApiAccessor, doBindDevice, deviceId:"+deviceId+", deviceSn:"+deviceSn);
        final Message message = Message.obtain();
        message.what = 4102;
        URI uri = mUris.getUnbindDeviceUri(deviceSn);

        HttpClient.execute(new GetRequest(uri), new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                if (response.isSuccess()) {
                    // SUCCESS
                    message.arg1 = 200;
                    message.obj = deviceId;
                } else {
                    // FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(response.getBody(), RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }
    
    /**
     * Leaves the circle of a device with a DELETE. On success obj is the device id, autoboxed to a
     * Long.
     */
    public void doExitCircle(final long deviceId) {
        L.d("RestApiAccessor, doExitCircle, deviceId:" +deviceId);
        final Message message = Message.obtain();
        message.what = 4108;
        URI uri = mUris.getExitCircleUri(deviceId);
        HttpClient.execute(new DeleteRequest(uri), new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                if (response.isSuccess()) {
                    // SUCCESS
                    message.arg1 = 200;
                    message.obj = deviceId;
                } else {
                    // FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(response.getBody(), RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }
    
    /**
     * remove friend --- DELETE
     * 
     * @param friendUserId
     *            friend user id
     */
    public void doRemoveFriend(final long friendUserId) {
        // Removes a friend with a DELETE. On success obj is the friend's id as a Long, so the
        // listener can drop that contact.
        L.d("RestApiAccessor, doRemoveFriend, friendUserId:"+friendUserId);
        final Message message = Message.obtain();
        message.what = 4070;
        URI uri = mUris.getRemoveFriendUri(friendUserId);

        HttpClient.execute(new DeleteRequest(uri), new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                if (response.isSuccess()) {
                    // SUCCESS
                    message.arg1 = 200;
                    message.obj = Long.valueOf(friendUserId);
                } else {
                    // FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(response.getBody(), RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }

    /**
     * Update display name --- PUT
     * 
     * @param newDisplayName
     *            display name.
     */
    public void updateDisplayName(final String newDisplayName) {
        // Updates the display name with a PUT to the profile URI. On success obj is the new name
        // as sent, not a value read from the reply.
        L.d("RestApiAccessor, updateDisplayName, newDisplayName:"+newDisplayName);
        final Message message = Message.obtain();
        message.what = 4067;

        Map<String, Object> params = new HashMap<String, Object>();
        Set<Map<String, String>> list = new HashSet<Map<String, String>>();
        Map<String, String> p = new HashMap<String, String>();
        p.put("name", "displayName");
        p.put("value", newDisplayName);
        list.add(p);
        // Gives a body like {"fields":[{"name":"displayName","value":"Ann"}]}; the set holds this
        // single entry.
        params.put("fields", list);

        String def = JsonCodec.toJson(params);
        URI uri = mUris.getUserProfileUri();
        PutRequest put = new PutRequest(uri);
        put.setBody(def);

        HttpClient.execute(put, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                if (response.isSuccess()) {
                    // SUCCESS
                    message.arg1 = 200;
                    message.obj = newDisplayName;
                } else {
                    // FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(response.getBody(), RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });

    }

    /**
     * UPDATE user device config --- PUT
     * 
     * @param deviceConfig
     *            Config instance
     */
    public void updateUserDeviceConfig(final Config deviceConfig) {
        // Updates the notification switches of one device with a PUT. Only the two notification
        // flags are sent, whatever else the Config holds.
        L.d("RestApiAccessor, updateUserDeviceConfig, observerNotify:" + deviceConfig.getReceiveWatchNemoNotification()
                + " callNotify: " + deviceConfig.getReceiveCallNemoNotification());
        final Message message = Message.obtain();
        message.what = 4106;

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("receiveCallNemoNotification", deviceConfig.getReceiveCallNemoNotification());
        params.put("receiveWatchNemoNotification", deviceConfig.getReceiveWatchNemoNotification());

        String def = JsonCodec.toJson(params);
        // The config's own id selects the device, so the Config passed in must already carry a
        // server-side id.
        URI uri = mUris.getUserDeviceConfigUri(deviceConfig.getId());
        PutRequest put = new PutRequest(uri);
        put.setBody(def);

        HttpClient.execute(put, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                if (response.isSuccess()) {
                    // SUCCESS
                    message.arg1 = 200;
                    // The same Config instance passed in is returned as obj, so the listener sees
                    // the values that were sent.
                    message.obj = deviceConfig;
                } else {
                    // FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(response.getBody(), RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }

    /**
     * upload profile picture --- POST
     * 
     * @param data
     *            bytes
     */
    public void uploadProfilePicture(byte[] data) {

        // Uploads a profile picture as raw bytes labelled image/png. On success obj holds the
        // reply body as a String.
        final Message message = Message.obtain();
        message.what = 4068;
        URI uri = mUris.getProfilePictureUri();

        PostRequest post = new PostRequest(uri);
        // The header is put straight into the map from getHeaders, without the setHeaders
        // write-back that addOpenAPIFlag2HttpHeader uses.
        post.getHeaders().put("Content-Type", "image/png");
        post.setBody(data);

        HttpClient.execute(post, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // SUCCESS
                    message.arg1 = 200;
                    // The reply body is passed as text, decoded from the whole backing array with
                    // the platform default charset.
                    String json = new String(buffer.array());
                    message.obj = json;
                } else {
                    // FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(buffer, RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }

    /**
     * upload nemo avatar --- POST
     * 
     * @param data
     *            bytes
     */
    public void uploadNemoAvatar(final long nemoId, byte[] data) {

        // Uploads a nemo avatar as PNG bytes. On success the Bundle holds the nemo id and the
        // reply body as the avatar string.
        final Message message = Message.obtain();
        message.what = 4076;
        URI uri = mUris.getNemoAvatarUri(nemoId);

        PostRequest post = new PostRequest(uri);
        post.getHeaders().put("Content-Type", "image/png");
        post.setBody(data);

        HttpClient.execute(post, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // SUCCESS
                    message.arg1 = 200;
                    String avatar = new String(buffer.array());
                    message.getData().putLong("nemoId", nemoId);
                    message.getData().putString("avatar", avatar);
                } else {
                    // FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(buffer, RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }

    /**
     * agree friend request --- POST
     * 
     * @param targetFriendUserId
     *            target friend.
     * @param nemos
     *            nemo ids
     */
    public void agreeFriendReq(final String targetFriendUserId, final long[] nemos) {
        // Accepts a friend request. The requester goes into the URI and the chosen nemo ids into
        // the body; the result is reported through sendRequest with arg2 4066.
        L.d("RestApiAccessor, agreeFriendReq, friendUserId:"+targetFriendUserId+", nemoIds:"+nemos);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("nemos", nemos);
        String def = JsonCodec.toJson(params);

        URI uri = mUris.getAgreeFriendReqUri(targetFriendUserId);
        PostRequest post = new PostRequest(uri);
        post.setBody(def);
        sendRequest(post, 4066, null);
    }

    /**
     * agree friend invitation --- POST
     * 
     * @param invternalId
     *            invitation id
     */
    public void agreeInviteReq(final String invternalId) {
        // Accepts an invitation. The invitation id goes into the URI and the result is reported
        // through sendRequest with arg2 4073.
        L.d("RestApiAccessor, agreeInviteReq, friendUserId:"+invternalId);
        Map<String, Object> params = new HashMap<String, Object>();
        // "nemos" is put with a null value; whether the key appears in the JSON depends on how
        // JsonCodec serialises null map values.
        params.put("nemos", null);
        String def = JsonCodec.toJson(params);

        URI uri = mUris.getAgreeInviteReqUri(invternalId);
        PostRequest post = new PostRequest(uri);
        post.setBody(def);
        sendRequest(post, 4073, null);
    }

    /**
     * Replaces a nemo's circle with a PUT of the caller's ready-made JSON string to the URI
     * syncNemoCircle reads. The result is reported through sendRequest with arg2 4121.
     */
    public void updateNemoCircle(final long nemoId, final String nemoCircleData) {
        L.d("RestApiAccessor, updateNemoCircle, nemoId:"+nemoId + ", nemoCircleData:" + nemoCircleData);
        URI uri = mUris.getNemoCircleUri(nemoId);
        PutRequest put = new PutRequest(uri);
        put.setBody(nemoCircleData);
        sendRequest(put, 4121, null);
    }

    /**
     * Deletes a recorded file. nemoId, fileId and recordId only build the URI; favoriteId is used
     * only in the success payload.
     */
    public void deleteRecordFile(long nemoId, final long favoriteId, final long fileId, long recordId) {
        L.d("RestApiAccessor, deleteRecordFile,nemoId:"+nemoId+" fileId:" +fileId+",favoriteId:"+favoriteId);
        final Message message = Message.obtain();
        message.what = 4045;
        URI uri = mUris.getRecordFileUri(nemoId, fileId, recordId);
        HttpClient.execute(new DeleteRequest(uri), new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // SUCCESS
                    message.arg1 = 200;
                    // The order is fixed: index 0 is the favorite id and index 1 the file id, and
                    // the listener must read them in that order.
                    List<Long> obj = new ArrayList<Long>();
                    obj.add(favoriteId);
                    obj.add(fileId);
                    message.obj = obj;
                } else {
                    // FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(buffer, RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }

    /**
     * add nemo privacy --- POST
     * 
     * @param nemoId
     *            nemo id
     * @param memberId
     *            member id
     * @param memberType
     *            member type
     * @param communityRulesArray
     *            privacy array
     */
    public void addNemoCircleMember(final long nemoId, final long memberId, final String memberType, final CommunityRules[] communityRulesArray) {
        // Adds a member to a nemo's circle with the rules array as the POST body. On success obj
        // is built from the request arguments, not from the reply.
        L.d("RestApiAccessor, addNemoCircleMember, nemoId:"+nemoId+", memberId:"+memberId+", type:"+memberType);
        final Message message = Message.obtain();
        message.what = 4122;
        URI uri = mUris.getNemoCircleMemberUri(nemoId, memberId, memberType);
        PostRequest post = new PostRequest(uri);
        // The array itself is the body, so the JSON is a top-level array of rules rather than an
        // object.
        post.setBody(JsonCodec.toJson(communityRulesArray));
        HttpClient.execute(post, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                L.i("change memember auth onDone, response code:" + response.getCode());
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // SUCCESS
                    message.arg1 = 200;
                    // The echoed NemoCircleOptRestData holds exactly what was sent, so the
                    // listener can update its circle without another sync.
                    NemoCircleOptRestData nemoCircleElement = new NemoCircleOptRestData();
                    nemoCircleElement.setMemberId(memberId);
                    nemoCircleElement.setMemberType(memberType);
                    nemoCircleElement.setNemoId(nemoId);
                    nemoCircleElement.setRules(communityRulesArray);
                    message.obj = nemoCircleElement;
                } else {
                    // FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(buffer, RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }

    /**
     * delete nemo privacy --- DELETE
     * 
     * @param nemoId
     *            nemo id
     * @param memberId
     *            member id
     * @param memberType
     *            member type
     */
    public void deleteNemoCircleMember(final long nemoId, final long memberId, String memberType) {
        // Uses the same member URI as addNemoCircleMember with DELETE; the result is reported
        // through sendRequest with arg2 4123.
        L.d("RestApiAccessor, deleteNemoCircleMember, nemoId:"+nemoId+", memberId:"+memberId+", type:"+memberType);
        URI uri = mUris.getNemoCircleMemberUri(nemoId, memberId, memberType);
        sendRequest(new DeleteRequest(uri), 4123, null);
    }

    /**
     * query nemo by number --- GET
     * 
     * @param number
     *            phone number / sn
     */
    public void queryNemoByNumber(final String number, final boolean isFromCaller) {
        // Looks up a nemo by number or serial. On success obj is a SimpleNemoInfo tagged with
        // isFromCaller, so the listener knows which flow asked.
        final Message message = Message.obtain();
        message.what = 4112;
        URI uri = mUris.getNemoByNumberUri(number);
        HttpClient.execute(new GetRequest(uri), new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                L.i("queryUser onDone, response code:" + response.getCode());
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // SUCCESS
                    message.arg1 = 200;
                    SimpleNemoInfo nemoInfo = JsonCodec.fromJson(buffer, SimpleNemoInfo.class);
                    // The flag comes from the caller, not the server.
                    nemoInfo.setFromDail(isFromCaller);
                    message.obj = nemoInfo;
                } else {
                    // FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(buffer, RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }

    /**
     * add nemo to circle by number --- POST
     *
     * @param message
     *            message
     * @param ownerNumber
     *            owner number
     * @param nemoLocalNumber
     *            nemo local number
     * @param communityRulesArray
     *            privacy array
     */
    public void addNemoByNumber(final long requesterId, final String message, final String ownerNumber, String nemoLocalNumber, final CommunityRules[] communityRulesArray) {
        // Named message2 because the String parameter already uses the name message. The POST body
        // carries the text, the requester id and optional rules, and on success obj is the owner
        // number.
        final Message message2 = Message.obtain();
        message2.what = 4109;
        URI uri = mUris.getAddNemoByNumberUri(ownerNumber, nemoLocalNumber);
        PostRequest post = new PostRequest(uri);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("message", message);
        params.put("requesterId", requesterId);
        // Without rules the authorityRules key is left out of the body.
        if(communityRulesArray != null) {
            params.put("authorityRules", communityRulesArray);
        }
        post.setBody(JsonCodec.toJson(params));

        HttpClient.execute(post, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                L.i("addNemoByNumber onDone, response code:" + response.getCode());
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // SUCCESS
                    message2.arg1 = 200;
                    message2.obj = ownerNumber;
                } else {
                    // FAIL
                    message2.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(buffer, RestMessage.class);
                    message2.obj = rsp;
                }
                mListener.onRestApiResult(message2);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message2.arg1 = 500;
                message2.obj = e;
                mListener.onRestApiResult(message2);
            }
        });
    }

    /**
     * agree add nemo to circle by number --- POST
     *
     * @param ownerNumber
     *            owner number
     * @param nemoLocalNumber
     *            nemo local number
     * @param communityRulesArray
     *            privacy array
     */
    public void agreeAddNemoReq(final long requesterId, final String ownerNumber, String nemoLocalNumber, final CommunityRules[] communityRulesArray) {
        // Same request shape as addNemoByNumber but on the agree endpoint, with an empty message
        // text and what 4110; on success obj is the owner number.
        final Message message2 = Message.obtain();
        message2.what = 4110;
        URI uri = mUris.getAgreeAddNemoUri(ownerNumber, nemoLocalNumber);
        PostRequest post = new PostRequest(uri);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("message", "");
        params.put("requesterId", requesterId);
        if(communityRulesArray != null) {
            params.put("authorityRules", communityRulesArray);
        }
        post.setBody(JsonCodec.toJson(params));

        HttpClient.execute(post, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                L.i("agreeAddNemoReq onDone, response code:" + response.getCode());
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // SUCCESS
                    message2.arg1 = 200;
                    message2.obj = ownerNumber;
                } else {
                    // FAIL
                    message2.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(buffer, RestMessage.class);
                    message2.obj = rsp;
                }
                mListener.onRestApiResult(message2);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message2.arg1 = 500;
                message2.obj = e;
                mListener.onRestApiResult(message2);
            }
        });
    }

    /**
     * GET USER VIRTUAL NEMOS --- GET
     */
    public void getVirtualNemos(){
        // Fetches the user's virtual nemos as a List<UserDevice> in obj.
        final Message message = Message.obtain();
        message.what = 4114;
        URI uri = mUris.getVirtualNemosUri();
        HttpClient.execute(new GetRequest(uri), new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                L.i("getVirtualNemos onDone, response code:" + response.getCode());
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // SUCCESS
                    message.arg1 = 200;
                    List<UserDevice> userDeviceList;
                    // A Gson TypeToken supplies the generic list type, which a plain class literal
                    // cannot express.
                    Type listType = new com.google.gson.reflect.TypeToken<List<UserDevice>>() {}.getType();
                    userDeviceList = (List<UserDevice>)JsonCodec.fromJson(buffer, listType);
                    message.obj = userDeviceList;
                } else {
                    // FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(buffer, RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }
    
    /**
     * request opt privacy --- POST
     */
    public void requestOptPrivacy(final long nemoId, final String memberType, final long memberId, CommunityRules[] rule) {
        // Changes a member's rights with the rules array as the POST body. On success obj echoes
        // the request values, as in addNemoCircleMember, under what 4124.
        final Message message = Message.obtain();
        message.what = 4124;
        URI uri = mUris.getMemberPrivacyUri(nemoId, memberType, memberId);
        PostRequest post = new PostRequest(uri);
        post.setBody(JsonCodec.toJson(rule));
        HttpClient.execute(post, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                L.i("change memember auth onDone, response code:" + response.getCode());
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // SUCCESS
                    message.arg1 = 200;
                    NemoCircleOptRestData nemoCircleElement = new NemoCircleOptRestData();
                    nemoCircleElement.setMemberId(memberId);
                    nemoCircleElement.setMemberType(memberType);
                    nemoCircleElement.setNemoId(nemoId);
                    nemoCircleElement.setRules(rule);
                    message.obj = nemoCircleElement;
                } else {
                    // FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(buffer, RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }


    /**
     * Stores the security key and, when the response has a profile, the user id through
     * ApiUriBuilder's static setters. A response without a profile updates only the key and leaves
     * the stored user id as it was.
     */
    public void configUri(LoginResponse response) {
        ApiUriBuilder.setSecurityKey(response.getSecurityKey());
        UserProfile profile = response.getUserProfile();
        if (profile != null) {
            ApiUriBuilder.setUserId(profile.getId());
        }
    }

    /**
     * GET TMP KEY
     */
    public void getTmpKey(String d) {
        // Fetches a temporary key. On success the body is parsed as a JSON string, so a quoted
        // value gives its text without the quotes.
        final Message message = Message.obtain();
        message.what = 4904;
        URI uri = mUris.getTmpKeyUri(d);

        HttpClient.execute(new GetRequest(uri), new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                L.i("DatabaseAccessor onDone:", response.toString());
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // SUCCESS
                    message.arg1 = 200;
                    String tmpKey = (String) JsonCodec.fromJson(buffer, String.class);
                    message.obj = tmpKey;
                } else {
                    // FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(buffer, RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.i("DatabaseAccessor login onException", e);
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }

    /**
     * SYNC HOMELESS VOD --- GET
     */
    public void syncHomelessVod() {
        // Fetches VOD files not attached to any nemo, parsed like syncFavoriteFiles, and reports
        // them under what 4057 with the list in the Bundle.
        final Message message = Message.obtain();
        message.what = 4057;
        URI uri = mUris.getHomelessVodUri();
        HttpClient.execute(new GetRequest(uri), new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // SUCCESS
                    message.arg1 = 200;
                    ArrayList tv = (ArrayList) JsonCodec.fromJson(buffer,
                            TypeDefine.TYPE_VOD_FILE_LIST.getType());
                    if (tv != null) {
                        message.getData().putParcelableArrayList("business.response.list.data", tv);
                    }
                } else {
                    // FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(buffer, RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });

    }

    /**
     * Returns the album upload URI only; no request is sent, so the caller performs the upload
     * itself.
     */
    public URI getUploadAlbumFileUri(long userId) {
        return mUris.getUploadAlbumFileUri(userId);
    }

    /**
     * DELETE homeless VOD --- DELETE
     *
     * @param originalFileId
     *            originalFileId
     */
    public void deleteHomelessVod(final long originalFileId) {
        // Deletes an unattached VOD file. On success obj is the file id as a Long, so the listener
        // knows which entry to remove.
        L.d("RestApiAccessor, deleteHomelessVod, fileId:"+originalFileId);
        final Message message = Message.obtain();
        message.what = 4059;
        URI uri = mUris.getDeleteHomelessVodUri(originalFileId);

        HttpClient.execute(new DeleteRequest(uri), new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // SUCCESS
                    message.arg1 = 200;
                    message.obj = Long.valueOf(originalFileId);
                } else {
                    // FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(buffer, RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }

    /**
     * SYNC PROMOTION --- GET
     */
    public void syncPromotion() {
        // Fetches the promotions and passes on only the first. A null or empty list leaves obj
        // empty while arg1 is still 200.
        final Message message = Message.obtain();
        message.what = 4211;
        URI uri = mUris.getPromotionUri();
        HttpClient.execute(new GetRequest(uri), new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // SUCCESS
                    message.arg1 = 200;
                    ArrayList promotions = (ArrayList) JsonCodec.fromJson(buffer,
                            TypeDefine.TYPE_PROMOTION_LIST.getType());

                    // Checks for null and empty before get(0), which would otherwise throw on an
                    // empty list.
                    if (promotions != null && !promotions.isEmpty()) {
                        message.obj = promotions.get(0);
                    }
                } else {
                    // FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(buffer, RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }

    /**
     * SYNC OPERATION ACTIVITY --- GET
     */
    public void syncOperationActivity() {
        // Fetches operation activities and puts a non-null list into the Bundle under the shared
        // list key, with what 4220.
        final Message message = Message.obtain();
        message.what = 4220;
        URI uri = mUris.getOperationActivityUri();
        HttpClient.execute(new GetRequest(uri), new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // SUCCESS
                    message.arg1 = 200;
                    ArrayList activities = (ArrayList) JsonCodec
                            .fromJson(buffer, TypeDefine.TYPE_OPERATION_ACTIVITY_LIST.getType());

                    if (activities != null) {
                        message.getData().putParcelableArrayList("business.response.list.data", activities);
                    }
                } else {
                    // FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(buffer, RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }

    /**
     * LOGOUT --- PUT
     */
    public void logout(String deviceToken) {
        // Sends the device token with a PUT to the logout endpoint. No Message is built and the
        // listener never hears about this request; the outcome is only logged.
        Map<String, String> p = new HashMap<String, String>();
        p.put("deviceToken", deviceToken);

        String def = JsonCodec.toJson(p);
        URI uri = mUris.getLogoutUri();
        PutRequest put = new PutRequest(uri);
        put.setBody(def);

        HttpClient.execute(put, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                // Only the status code is logged; the body is not read.
                L.i("logout onDone: " + response.getCode());

            }

            @Override
            public void onException(Exception e) {
                L.i("logout onException", e);
            }
        });
    }

    /**
     * Fetches a share URL for a cloud meeting room. On success the Bundle holds the raw reply text
     * as shareUrl and the room id as cmrId.
     */
    public void requestCmrShareUrl(final String cmrId) {
        final Message message = Message.obtain();
        message.what = 4611;
        URI uri = mUris.getCmrShareUrlUri(cmrId);

        HttpClient.execute(new GetRequest(uri), new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // SUCCESS
                    message.arg1 = 200;
                    String url = new String(buffer.array());
                    message.getData().putString("shareUrl", url);
                    message.getData().putString("cmrId", cmrId);
                } else {
                    // FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(buffer, RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }

    /**
     * request paas conference
     */
    public void requestCreateConf(String userId, CreateMeetingParam param) {
        // Creates a conference for a user, sending the AppID header. On success obj is an
        // OpenApiConf; the what value 5000 is outside the 4xxx range used elsewhere.
        final Message message = Message.obtain();
        message.what = 5000;
        final URI uri = mUris.getCreateConfUri(userId);
        PostRequest postRequest = new PostRequest(uri);
        addOpenAPIFlag2HttpHeader(postRequest);

        Map<String, Object> params = new HashMap<String, Object>();
        // Only these five values from the CreateMeetingParam go into the JSON body; the user id is
        // in the URI.
        params.put("startTime", param.getStartTime());
        params.put("duration", param.getDuration());
        params.put("meetingName", param.getMeetingName());
        params.put("maxParticipantCount", param.getMaxParticipantCount());
        params.put("requirePassword", param.isRequirePassword());

        postRequest.setBody(JsonCodec.toJson(params));
        HttpClient.execute(postRequest, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // SUCCESS
                    message.arg1 = 200;
                    OpenApiConf result = (OpenApiConf) JsonCodec.fromJson(buffer, OpenApiConf.class);
                    message.obj = result;
                } else {
                    // FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(buffer, RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }

    /**
     * request user id by third user id
     */
    public void requestCreateUser(String appId, String thirdCorpId, String thirdUserId) {
        // Resolves an SDK user from an app id and third-party corp and user ids, all in the URI,
        // with the AppID header. On success obj is an OpenApiUser.
        final Message message = Message.obtain();
        message.what = 5001;
        URI uri = mUris.getCreateUserUri(appId, thirdCorpId, thirdUserId);
        GetRequest getRequest = new GetRequest(uri);
        addOpenAPIFlag2HttpHeader(getRequest);

        HttpClient.execute(getRequest , new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // SUCCESS
                    message.arg1 = 200;
                    OpenApiUser result = (OpenApiUser) JsonCodec.fromJson(buffer, OpenApiUser.class);
                    message.obj = result;
                } else {
                    // FAIL
                    message.arg1 = response.getCode();
                    RestMessage rsp = (RestMessage) JsonCodec.fromJson(buffer, RestMessage.class);
                    message.obj = rsp;
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                // EXCEPTION
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }

    /**
     * Posts an empty request to the handup endpoint for the given code. Only arg1 reports the
     * outcome: 200 or the HTTP status, with obj empty unless an exception occurred.
     */
    public void handup(String code) {
        final Message message = Message.obtain();
        message.what = 4905;
        final URI uri = mUris.getHandupUri(code);
        PostRequest postRequest = new PostRequest(uri);

        HttpClient.execute(postRequest, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // SUCCESS
                    L.i(RestApiAccessor.TAG, "handup resp: " + new String(buffer.array()));
                    message.arg1 = 200;
                } else {
                    message.arg1 = response.getCode();
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e(RestApiAccessor.TAG, "handup, onException:" + e.toString());
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }

    /**
     * Mirror of handup for the handdown endpoint, reported under what 4907 with the same arg1 and
     * obj rules.
     */
    public void handdown(String code) {
        final Message message = Message.obtain();
        message.what = 4907;
        final URI uri = mUris.getHanddownUri(code);
        PostRequest postRequest = new PostRequest(uri);

        HttpClient.execute(postRequest, new HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer buffer = response.getBody();
                if (response.isSuccess()) {
                    // SUCCESS
                    L.i(RestApiAccessor.TAG, "handdown resp: " + new String(buffer.array()));
                    message.arg1 = 200;
                } else {
                    message.arg1 = response.getCode();
                }
                mListener.onRestApiResult(message);
            }

            @Override
            public void onException(Exception e) {
                L.e(RestApiAccessor.TAG, "handdown, onException:" + e.toString());
                message.arg1 = 500;
                message.obj = e;
                mListener.onRestApiResult(message);
            }
        });
    }
    
    /**
     * Single callback for all reporting requests. The listener must branch on what, and for
     * sendRequest results on arg2, before reading arg1, obj or the data Bundle.
     */
    public static interface RestApiListener {
        public void onRestApiResult(Message r);
    }
}
