/*
 * Callback that receives a VoiceHandler state code with optional text.
 */
package com.welnelin.android.speech;

public interface OnRecognitionListener {

    /**
     * @param type
     *            外层所标识的状态，例如整个识别流程启动等
     */
    public void onSpeechMessage(int type, String message);
}
