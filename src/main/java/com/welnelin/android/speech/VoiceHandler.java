/*
 * Contract for a speech-recognition controller. Callers register a listener, start, abort or
 * cancel recognition, and read the current state. The state is one of the integer constants below,
 * which are also the type codes sent to the listener.
 */
package com.welnelin.android.speech;

public interface VoiceHandler {
    // 语音识别事件
    int STATE_NONE = 0;              // 语音识别初始状态
    int STATE_READY = 3;             // 语音识别
    int STATE_BEGIN_SPEAKING = 4;    // 语音识别开始
    int STATE_END_SPEAKING = 5;      // end语音识别结束
    int STATE_LISTENING = 2;         // 识别引擎正在启动
    int STATE_ACTION_START = 1;      // 使用者的监听状态开始
    int STATE_ACTION_ABORT = 7;      // 使用者主动调取取消语音识别
    int STATE_RECOGNISE = 6;         // 开始识别返回识别内容
    int STATE_NO_RECOGNIATION = 8;   // 无识别结果
    int STATE_ERROR = 9;             // 其他语音识别错误

    void setListener(OnRecognitionListener listener);

    /**
     * 获取状态
     */
    int getState();

    /**
     * 请求识别
     */
    void startListening();

    /**
     * 停止当前正在执行的所有识别相关的动作，但是UI状态仍然保持
     */
    void abort();

    void cancel();
}
