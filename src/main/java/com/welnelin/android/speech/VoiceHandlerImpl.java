/*
 * Drives an Android SpeechRecognizer bound to the Baidu recognition service and turns its
 * callbacks into VoiceHandler state codes for a single listener. startListening first stops or
 * cancels any session in progress, then starts a new one. Recognizer callbacks move the state
 * through ready, speaking and end of speech. onResults or onError then returns the state to
 * STATE_NONE and reports either the top result or a failure message.
 */
package com.welnelin.android.speech;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;

import com.baidu.speech.VoiceRecognitionService;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class VoiceHandlerImpl implements RecognitionListener, VoiceHandler {

    private OnRecognitionListener listener;
    /**
     * Tracks where the current session stands; startListening and abort branch on it to decide
     * whether to stop or cancel first.
     */
    private int state = STATE_NONE;
    private SpeechRecognizer recognizer;

    /**
     * Binds the recognizer to the Baidu service component explicitly, and this object receives all
     * of its callbacks.
     */
    public VoiceHandlerImpl(Context context) {
        // 初始化识别器
        recognizer = SpeechRecognizer.createSpeechRecognizer(context,
                new ComponentName(context, VoiceRecognitionService.class));
        recognizer.setRecognitionListener(this);
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void startListening() {
        // A session caught while the user is speaking is stopped, while one that is starting,
        // ready or ending is cancelled. Idle and finished states need no cleanup.
        switch (state) {
            case STATE_NONE:
            case STATE_RECOGNISE:
            case STATE_ACTION_ABORT:
            case STATE_NO_RECOGNIATION:
            case STATE_ERROR:
                break;
            case STATE_LISTENING:
            case STATE_READY:
                cancel();
                break;
            case STATE_BEGIN_SPEAKING:
                stopListening();
                break;
            case STATE_END_SPEAKING:
                cancel();
                break;
        }
        if (listener != null) {
            listener.onSpeechMessage(STATE_ACTION_START, null);
        }
        Intent intent = new Intent();
        recognizer.startListening(intent);
        // Set after the start call; onReadyForSpeech later moves it to STATE_READY.
        state = STATE_LISTENING;
    }

    @Override
    public void abort() {
        if (listener != null) {
            listener.onSpeechMessage(STATE_ACTION_ABORT, null);
        }
        // While the user is speaking, the session is stopped and then cancelled as well. In
        // STATE_NONE nothing is running, so the method returns before cancel.
        switch (state) {
            case STATE_BEGIN_SPEAKING:
                stopListening();
                break;
            case STATE_NONE:
                return;
        }
        cancel();
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        state = STATE_READY;
        if (listener != null) {
            listener.onSpeechMessage(STATE_READY, null);
        }
        Log.d("VoiceSpeechHandler", "准备就绪，可以开始说话");

    }

    @Override
    public void onBeginningOfSpeech() {
        state = STATE_BEGIN_SPEAKING;
        if (listener != null) {
            listener.onSpeechMessage(STATE_BEGIN_SPEAKING, null);
        }
        Log.d("VoiceSpeechHandler", "检测到用户的已经开始说话");
    }

    @Override
    public void onEndOfSpeech() {
        state = STATE_END_SPEAKING;
        if (listener != null) {
            listener.onSpeechMessage(STATE_END_SPEAKING, null);
        }
        Log.d("VoiceSpeechHandler", "检测到用户的已经停止说话");
    }

    @Override
    public void onError(int error) {
        // needCancel cancels nothing here and only picks the state reported. It is true for speech
        // timeout and no match, which send STATE_ERROR; every other case sends
        // STATE_NO_RECOGNIATION. For example, ERROR_NO_MATCH (code 7) sends STATE_ERROR with its
        // text followed by ":7", while ERROR_NETWORK is reported as STATE_NO_RECOGNIATION.
        state = STATE_NONE;
        boolean needCancel = true;
        StringBuilder sb = new StringBuilder();
        switch (error) {
            case SpeechRecognizer.ERROR_AUDIO:
                needCancel = false;
                sb.append("音频问题");
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                sb.append("没有语音输入");
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                needCancel = false;
                sb.append("其它客户端错误");
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                needCancel = false;
                sb.append("权限不足");
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                needCancel = false;
                sb.append("网络问题");
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                sb.append("没有匹配的识别结果");
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                needCancel = false;
                sb.append("引擎忙");
                break;
            case SpeechRecognizer.ERROR_SERVER:
                needCancel = false;
                sb.append("服务端错误");
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                needCancel = false;
                sb.append("连接超时");
                break;
            default:
                needCancel = false;
                break;
        }
        sb.append(":" + error);
        Log.d("VoiceSpeechHandler", "识别失败：" + sb.toString());
        if (listener != null) {
            if (needCancel) {
                listener.onSpeechMessage(STATE_ERROR, sb.toString());
            } else {
                listener.onSpeechMessage(STATE_NO_RECOGNIATION, sb.toString());
            }
        }
    }

    @Override
    public void onResults(Bundle results) {
        // The state is reset first, so a new session can start without a stop or cancel. A null
        // bundle or an empty candidate list is reported as STATE_NO_RECOGNIATION; otherwise the
        // first candidate is delivered as STATE_RECOGNISE.
        state = STATE_NONE;
        if (results == null) {
            if (listener != null) {
                listener.onSpeechMessage(STATE_NO_RECOGNIATION, "识别识别");
            }
            return;
        }
        ArrayList<String> strings = results
                .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (strings == null) {
            strings = new ArrayList<>();
        }
        Log.d("VoiceSpeechHandler", "识别成功："
                + Arrays.toString(strings.toArray(new String[strings.size()])));
        // The engine's raw origin_result is only logged, indented by four spaces when it parses as
        // JSON. A missing or unparsable value lands in the catch and is logged as plain text.
        String sJson = results.getString("origin_result");
        try {
            Log.d("VoiceSpeechHandler", "origin_result=\n"
                    + new JSONObject(sJson).toString(4));
        } catch (Exception e) {
            Log.d("VoiceSpeechHandler", "origin_result=[warning: bad json]\n" + sJson);
        }
        if (strings.isEmpty()) {
            if (listener != null) {
                listener.onSpeechMessage(STATE_NO_RECOGNIATION, "识别识别");
            }
            return;
        }
        deliverResult(strings.get(0));
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        // Partial results are only logged; they never reach the listener or change the state.
        ArrayList<String> results = partialResults
                .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (null != results && results.size() > 0) {
            Log.d("VoiceSpeechHandler", "----"
                    + Arrays.toString(results.toArray(new String[0])));
        }
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        // Both handled event codes are only logged. For the engine switch, engine_type 0 is logged
        // as online and any other value as offline.
        switch (eventType) {
            case 12: // 引擎切换
                int engineType = params.getInt("engine_type");
                Log.d("VoiceSpeechHandler", "*引擎切换至"
                        + (engineType == 0 ? "在线" : "离线"));
                break;
            case 11: // 错误事件
                String reason = params.get("reason") + "";
                Log.d("VoiceSpeechHandler", "EVENT_ERROR, " + reason);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBufferReceived(byte[] bytes) {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    /**
     * Stopping lets the engine finish with the audio it already has, so onResults or onError can
     * still follow.
     */
    public void stopListening() {
        recognizer.stopListening();
        state = STATE_END_SPEAKING;
    }

    @Override
    public void cancel() {
        // Drops the session without delivering results and resets the state to STATE_NONE.
        recognizer.cancel();
        state = STATE_NONE;
    }

    private void deliverResult(String result) {
        if (listener != null) {
            listener.onSpeechMessage(STATE_RECOGNISE, result);
        }
    }

    /**
     * 通知外层类语音识别事件， 保证一次runnable的识别生命流程内能保持引用，或者capture值不要用闭包
     */
    @Override
    public void setListener(OnRecognitionListener listener) {
        this.listener = listener;
    }
}
