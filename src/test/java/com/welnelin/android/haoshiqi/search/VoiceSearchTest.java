/*
 * Tests the search screen's hold-to-speak control by sending raw touch events to the speech view
 * and firing SpeechRecognizer callbacks through Robolectric's shadow. After each step, the status
 * line of the recording window is read to check the state: recording, sliding to cancel,
 * recognising, or no speech heard. A result with text starts the results screen with that text as
 * its keyword, while an empty result list only changes the status.
 */
package com.welnelin.android.haoshiqi.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.groupbuy.GroupSearchResultActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.List;

/** Voice search on the search screen: hold the speech view to speak, slide up to cancel, the text heard is searched. */
public class VoiceSearchTest extends AppTestBase {

    /**
     * Builds a single-pointer event at the view's horizontal centre and the given y. The y is in
     * the view's own coordinates, so a negative value lies above the view. The event is recycled
     * after dispatch because MotionEvent.obtain hands out pooled events.
     */
    private static void touch(View view, int action, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Reads the status line inside macView, the content of the activity's recording window.
     */
    private static String window(SearchActivity search) {
        return ((TextView) search.macView.findViewById(R.id.status)).getText().toString();
    }

    @Test
    public void holdingTheSpeechViewListensAndSearchesWhatIsHeard() throws Exception {
        SearchActivity search = (SearchActivity) UserSteps.open("haoshiqi://com.welnelin/search", SearchActivity.class);
        View speech = AppDriver.view(search, "speech");
        // Pressing down at y 10, inside the view, starts recording.
        touch(speech, MotionEvent.ACTION_DOWN, 10);
        assertEquals("录制中,上滑取消", window(search));
        // the Baidu stand-in ends each session at once with ERROR_CLIENT (Robolectric's recogniser reports it)
        AppDriver.until(1, () -> false);
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_CLIENT);
        assertEquals("未检测到语音", window(search));
        // Lifting the finger after the error keeps the error text instead of moving on to
        // recognising.
        touch(speech, MotionEvent.ACTION_UP, 10);
        assertEquals("未检测到语音", window(search));

        // slid up above the view: release cancels, the window closes
        touch(speech, MotionEvent.ACTION_DOWN, 10);
        // Moving to y -200, above the view, switches to the cancel prompt; releasing there closes
        // the window without a search.
        touch(speech, MotionEvent.ACTION_MOVE, -200);
        assertEquals("松开手指取消发送", window(search));
        touch(speech, MotionEvent.ACTION_UP, -200);
        assertFalse(search.macWindow.isShowing());

        // a recogniser that hears "牛奶": the text is searched
        touch(speech, MotionEvent.ACTION_DOWN, 10);
        AppDriver.until(1, () -> false);
        touch(speech, MotionEvent.ACTION_UP, 10);
        assertEquals("识别中", window(search));
        Bundle results = new Bundle();
        // The results bundle holds a one-item list under RESULTS_RECOGNITION, the key the platform
        // recogniser reports its results under.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("牛奶")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        // The started intent is checked instead of a new activity, so the results screen itself is
        // never created.
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(GroupSearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("牛奶", next.getStringExtra("keyword"));
        assertFalse(search.macWindow.isShowing());
    }

    @Test
    public void aRecogniserThatHearsNothingSaysSo() throws Exception {
        SearchActivity search = (SearchActivity) UserSteps.open("haoshiqi://com.welnelin/search", SearchActivity.class);
        View speech = AppDriver.view(search, "speech");
        touch(speech, MotionEvent.ACTION_DOWN, 10);
        AppDriver.until(1, () -> false);
        touch(speech, MotionEvent.ACTION_UP, 10);
        Bundle results = new Bundle();
        // An empty list under the results key makes the screen report that no speech was found.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>());
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        assertEquals("未检测到语音", window(search));
    }
}
