/*
 * Shows a slider check in a layout built in code and reports to a static callback. startVerifyUI
 * stores the callback, puts the type, scene and a copy of the extras in the intent, and starts the
 * activity. When the user releases the slider at its maximum, passed builds a result map with a
 * random sessionID, the scene and the extras, calls the callback once and finishes. Pressing Back
 * calls onNotifyBackPressed instead. Because the callback is static, starting a second
 * verification replaces the first one's callback.
 */
package com.alibaba.verificationsdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The slider verification page: the user drags the slider to its end. Passing answers code 1 with
 * a new sessionID (with the scene and the caller's extras, for the server to check); letting go
 * before the end resets the slider.
 */
public class VerifyActivity extends Activity {
    public static final int CODE_PASSED = 1;

    private static final String EXTRA_TYPE = "verify_type";
    private static final String EXTRA_SCENE = "verify_scene";
    private static final String EXTRA_DATA = "verify_extras";

    /**
     * Static so it outlives the intent hop into the new activity. It is cleared on the first
     * answer, so it is not called twice and is not held after the page closes.
     */
    private static IActivityCallback sCallback;

    /**
     * Per-instance guard so that a second release at the end cannot report a second result.
     */
    private boolean answered;

    /** Starts the slider for scene; the callback gets the outcome. */
    public static void startSimpleVerifyUI(Context context, VerifyType type, String scene, String language,
                                           IActivityCallback callback) {
        startVerifyUI(context, null, type, scene, language, callback);
    }

    /** As startSimpleVerifyUI, with extras (e.g. "app_data") handed back with the outcome. */
    public static void startVerifyUI(Context context, Map<String, String> extras, VerifyType type, String scene,
                                     String language, IActivityCallback callback) {
        sCallback = callback;
        Intent intent = new Intent(context, VerifyActivity.class);
        // A null type is stored as NOCAPTCHA.
        intent.putExtra(EXTRA_TYPE, type == null ? VerifyType.NOCAPTCHA.name() : type.name());
        intent.putExtra(EXTRA_SCENE, scene);
        if (extras != null) {
            // Copying into a HashMap gives a Serializable map that later changes to the caller's
            // map cannot affect.
            intent.putExtra(EXTRA_DATA, (Serializable) new HashMap<>(extras));
        }
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Converts dp to pixels and truncates the result; for example, 24 dp at density 2.0 gives 48
     * px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(dp(24), dp(24), dp(24), dp(24));

        TextView title = new TextView(this);
        title.setText("安全验证");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        final TextView hint = new TextView(this);
        hint.setText("请按住滑块，拖动到最右边");
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hint.setTextColor(Color.GRAY);
        hint.setGravity(Gravity.CENTER);
        hint.setPadding(0, dp(12), 0, dp(12));
        root.addView(hint);

        final SeekBar slider = new SeekBar(this);
        slider.setMax(100);
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Checked on release, not while dragging, so the user must let go at the right
                // end. With max 100, releasing at 99 resets the slider to 0.
                if (seekBar.getProgress() >= seekBar.getMax()) {
                    hint.setText("验证通过");
                    passed();
                } else {
                    seekBar.setProgress(0);
                }
            }
        });
        root.addView(slider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(48)));
        setContentView(root);
    }

    /**
     * The unchecked cast relies on startVerifyUI having stored the extras as a HashMap of strings.
     */
    @SuppressWarnings("unchecked")
    private void passed() {
        HashMap<String, Object> result = new HashMap<>();
        // A UUID with its dashes removed gives 32 hexadecimal characters.
        result.put("sessionID", UUID.randomUUID().toString().replace("-", ""));
        result.put("scene", getIntent().getStringExtra(EXTRA_SCENE));
        Serializable extras = getIntent().getSerializableExtra(EXTRA_DATA);
        // The caller's extras are added after sessionID and scene, so an extra using either key
        // overwrites it.
        if (extras instanceof Map) {
            result.putAll((Map<String, Object>) extras);
        }
        answer(CODE_PASSED, result);
        finish();
    }

    private void answer(int code, Map<String, Object> result) {
        if (answered) {
            return;
        }
        answered = true;
        // The static is read and cleared before the call, so a callback that starts a new
        // verification keeps its new callback in place.
        IActivityCallback callback = sCallback;
        sCallback = null;
        if (callback != null) {
            callback.onResult(code, result);
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the page as answered so a later pass cannot report. If the check has already
        // passed, sCallback is already null and nothing is called.
        IActivityCallback callback = sCallback;
        answered = true;
        sCallback = null;
        if (callback != null) {
            callback.onNotifyBackPressed();
        }
        super.onBackPressed();
    }
}
