// Stand-in for the Baidu speech SDK's VoiceRecognitionService (com.baidu.speech), because no
// registry serves it. There is no recogniser here: each listening session ends at once with
// "no recogniser available" (SpeechRecognizer.ERROR_CLIENT).
package com.baidu.speech;

import android.content.Intent;
import android.os.RemoteException;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;

public class VoiceRecognitionService extends RecognitionService {
    @Override
    protected void onStartListening(Intent recognizerIntent, Callback listener) {
        try {
            listener.error(SpeechRecognizer.ERROR_CLIENT);
        } catch (RemoteException ignore) {
        }
    }

    @Override
    protected void onCancel(Callback listener) {
    }

    @Override
    protected void onStopListening(Callback listener) {
    }
}
