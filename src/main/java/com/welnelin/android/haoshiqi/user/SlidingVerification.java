/*
 * Runs a sliding-captcha check and reports the server-confirmed outcome to a
 * SlidingVerifyListener. Callers configure it through the chained setters, optionally call
 * initialize, then call startVerify. The phone, type, auth code and sids are read only when each
 * request is built, so they must be set first. With the security flag on, a background task
 * fetches a token and the server decides whether the captcha UI is needed; otherwise the simple
 * captcha UI runs at once. Success in either UI yields a session id, which a second request
 * confirms before onVerifySuccess fires.
 */
package com.welnelin.android.haoshiqi.user;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.verificationsdk.ui.IActivityCallback;
import com.alibaba.verificationsdk.ui.VerifyActivity;
import com.alibaba.verificationsdk.ui.VerifyType;
import com.alibaba.wireless.security.jaq.JAQException;
import com.alibaba.wireless.security.jaq.SecurityInit;
import com.alibaba.wireless.security.jaq.SecurityVerification;
import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.AuthCodeRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.model.AuthCode;
import com.welnelin.android.haoshiqi.model.Envelope;

import java.util.HashMap;
import java.util.Map;

/**
 * description：滑动验证，处理
 */
public class SlidingVerification {
    private static final String TAG= SlidingVerification.class.getSimpleName();

    /**
     * Selects the token-first path in startVerify and initialize; when false, only the simple
     * captcha UI is used.
     */
    private static boolean isSecurityEnabled = false;

    /**
     * Static, so once SDK initialization returns 0 it is skipped for every later instance; a
     * non-zero result leaves it false and the next call retries.
     */
    private static boolean isInitialed = false;
    private SecurityVerification securityVerification;
    private SlidingVerifyListener slidingVerifyListener;
    private GetTokenTask getTokenTask;
    /**
     * Passed to the synchronous token call in getVerifyToken and changed through setTimeout.
     */
    private int timeout = 12;
    /**
     * Server-supplied verifySid from the token check, sent to the full captcha UI under the
     * app_data key.
     */
    private String info;
    private String authCode;
    private String authSid;
    private String verifySid;
    private String phone;
    private int type;
    private Context context;
    private AuthCodeRequest verifyTokenRequest;
    private AuthCodeRequest verifySessionRequest;

    public SlidingVerification(Context context) {
        this.context = context;
    }


    /**
     * Returns whether the SDK has been initialized. A JAQException is only printed, so the caller
     * sees the flag as it stood; securityVerification stays unset when the flag is off or the
     * exception comes first.
     */
    public boolean initialize() {
        try {
            if (!isInitialed) {
                int result = SecurityInit.Initialize(DWDApplication.getInstance());
                if (result == 0) {
                    isInitialed = true;
                }
            }
            if (isSecurityEnabled) {
                securityVerification = new SecurityVerification(DWDApplication.getInstance());
            }
        } catch (JAQException e) {
            e.printStackTrace();
        }
        return isInitialed;
    }

    public void startVerify() {
        if (isSecurityEnabled) {
            getTokenTask = new GetTokenTask();
            // The token call blocks, so it runs on the AsyncTask worker thread, and the flow
            // continues in GetTokenTask.onPostExecute.
            getTokenTask.execute();
        } else {
            startSimpleVerifyUI(this.context);
        }
    }


    public SlidingVerification setVerifyListener(SlidingVerifyListener slidingVerifyListener) {
        this.slidingVerifyListener = slidingVerifyListener;
        return this;
    }

    /**
     * 取消拖动验证
     */
    public void cancelVerify() {
        // cancel(false) does not interrupt a token call that is already running, but AsyncTask
        // then skips onPostExecute, so no token request is sent.
        if (getTokenTask != null) {
            getTokenTask.cancel(false);
        }
       if (verifyTokenRequest != null) {
           verifyTokenRequest.cancelRequest();
       }
        if (verifySessionRequest != null) {
            verifySessionRequest.cancelRequest();
        }
    }

    public interface SlidingVerifyListener {
        public void onVerifySuccess(AuthCode authCode);

        public void onVerifyFailed(String desc);
    }

    public SlidingVerification setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public SlidingVerification setType(int type) {
        this.type = type;
        return this;
    }

    public SlidingVerification setAuthCode(String authCode) {
        this.authCode = authCode;
        return this;
    }

    public SlidingVerification setAuthSid(String authSid) {
        this.authSid = authSid;
        return this;
    }

    public SlidingVerification setVerifySid(String verifySid) {
        this.verifySid = verifySid;
        return this;
    }

    /**
     * 简单验证
     */
    private void startSimpleVerifyUI(Context context) {
        // On code 1 the session id goes to the server check, using an empty string when it is
        // absent. On code 0 the SDK's error message reaches the listener, or a toast is shown when
        // the result map is null. Other codes are ignored.
        VerifyActivity.startSimpleVerifyUI(context, VerifyType.NOCAPTCHA, "0335", null, new IActivityCallback() {
            @Override
            public void onResult(int code, Map result) {
                String sessionID;
                String errorMsg;
                String errorCode;
                switch (code) {
                    case 0:
                        errorCode = "";
                        errorMsg = "";
                        if (result != null) {
                            errorMsg = result.get("errorMsg") == null ? "" : result.get("errorMsg").toString();
                            errorCode = result.get("errorCode") == null ? "" : result.get("errorCode").toString();
                            if (slidingVerifyListener != null) {
                                slidingVerifyListener.onVerifyFailed(errorMsg);
                            }
                        } else {
                            ToastUtils.makeToast(R.string.sliding_verify_failed);
                        }
                        break;
                    case 1:
                        sessionID = result.get("sessionID") == null ? "" : result.get("sessionID").toString();
                        checkSessionIdRequest(sessionID);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onNotifyBackPressed() {

            }
        });

    }

    private void checkSessionIdRequest(String sessionID) {
        // Confirms the captcha session with the server. A successful envelope with data.res true
        // counts as verified; with data.res false, the envelope's error goes to the listener. A
        // failed envelope or a transport error only shows a toast, and the listener gets no
        // callback.
        verifySessionRequest = new AuthCodeRequest(new DataCallback<Envelope<AuthCode>>() {
            @Override
            public void onSuccess(Envelope<AuthCode> envelope) {
                if (envelope.isSuccess()) {
                    AuthCode data = envelope.data;
                    if (data.res) {
                        if (slidingVerifyListener != null) {
                            slidingVerifyListener.onVerifySuccess(data);
                        }
                    } else {
                        if (slidingVerifyListener != null) {
                            slidingVerifyListener.onVerifyFailed(envelope.getErrorMsg());
                        }
                    }
                } else {
                    ToastUtils.makeToast(envelope.getErrorMsg());
                }
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                ToastUtils.makeToast(errorDesc);
            }
        });
        verifySessionRequest.setPhone(phone);
        verifySessionRequest.setType(type);
        verifySessionRequest.setAuthCode(authCode);
        verifySessionRequest.setAuthSid(authSid);
        verifySessionRequest.setVerifySid(verifySid);
        // The captcha session id is what sets this request apart from the token check, which sends
        // neither a confirm sid nor a verify sid.
        verifySessionRequest.setConfirmSid(sessionID);
        verifySessionRequest.setTarget(context);
        verifySessionRequest.doRequest(null);
    }


    public SlidingVerification setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * 获取token超时默认12
     */
    private String getVerifyToken() {
        // Stays null when the SDK throws; GetTokenTask turns a null token into onVerifyFailed with
        // an empty message.
        String token = null;
        try {
            token = securityVerification.doJAQVerfificationSync(null, timeout);
        } catch (JAQException e) {
        }
        return token;
    }


    private void startVerifyUI(Context context) {
        Map<String, String> extras = new HashMap<>();
        extras.put("app_data", info);
        // Code 0 reports the SDK's error message as a failure, and code 1 sends the session id to
        // checkSessionIdRequest, the same as in the simple flow.
        VerifyActivity.startVerifyUI(context, extras, VerifyType.NOCAPTCHA, "0335", null, new IActivityCallback() {
            @Override
            public void onResult(int code, Map result) {
                String sessionID;
                String errorMsg;
                switch (code) {
                    case 0:
                        errorMsg = result.get("errorMsg").toString();
                        if (slidingVerifyListener != null) {
                            slidingVerifyListener.onVerifyFailed(errorMsg);
                        }
                        break;
                    case 1:
                        sessionID = result.get("sessionID").toString();
                        checkSessionIdRequest(sessionID);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onNotifyBackPressed() {

            }
        });
    }

    private void checkTokenRequest(String token) {
        // Sends the device token with the caller's phone, type, auth code and auth sid. If the
        // server sets needVerify, the full captcha UI starts with data.verifySid; otherwise the
        // answer counts as success at once. A failed envelope produces neither a callback nor a
        // toast.
        verifyTokenRequest = new AuthCodeRequest(new DataCallback<Envelope<AuthCode>>() {
            @Override
            public void onSuccess(Envelope<AuthCode> envelope) {
                if (envelope.isSuccess()) {
                    AuthCode data = envelope.data;
                    if (data.needVerify) {
                        info = data.verifySid;
                        startVerifyUI(context);
                    } else {
                        if (slidingVerifyListener != null) {
                            slidingVerifyListener.onVerifySuccess(data);
                        }
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                ToastUtils.makeToast(errorDesc);
            }
        });
        verifyTokenRequest.setPhone(phone);
        verifyTokenRequest.setType(type);
        verifyTokenRequest.setAuthCode(authCode);
        verifyTokenRequest.setAuthSid(authSid);

        verifyTokenRequest.doRequest(null);
    }

    /**
     * doInBackground runs the blocking token call off the main thread, and onPostExecute makes the
     * request and listener calls on the main thread.
     */
    private class GetTokenTask extends AsyncTask<Void,Void,String>{
        @Override
        protected String doInBackground(Void... params) {
            return getVerifyToken();
        }

        @Override
        protected void onPostExecute(String s) {
            if (s == null) {
                if (slidingVerifyListener != null) {
                    slidingVerifyListener.onVerifyFailed("");
                }
            } else {
                checkTokenRequest(s);
            }
        }
    }
}
