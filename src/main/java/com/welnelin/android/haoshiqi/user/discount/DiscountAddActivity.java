/*
 * Lets the user redeem a discount code, either by scanning it with the camera or by typing it, and
 * sends the code to the server. The menu toggles between scan and manual layouts through isByInput
 * and checkUI. In scan mode, surfaceCreated opens the camera, after asking for permission if
 * needed, and creates the CaptureActivityHandler, which delivers results to handleDecode. Both
 * input paths end in doSubmit, whose shared dataCallback either finishes with RESULT_OK or
 * restarts decoding and sets inDelay for three seconds. surfaceDestroyed stops the handler and
 * closes the camera, and a later surfaceCreated builds a new one.
 */
package com.welnelin.android.haoshiqi.user.discount;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.arch.platform.permission.PermissionManager;
import com.welnelin.android.common.utils.KeyboardUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.CodeRedeemRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.zxing.camera.CameraManager;
import com.welnelin.android.haoshiqi.zxing.camera.view.ViewfinderView;
import com.welnelin.android.haoshiqi.zxing.decoding.CaptureActivityHandler;
import com.welnelin.android.haoshiqi.zxing.decoding.InactivityTimer;
import com.welnelin.android.haoshiqi.zxing.tools.ScanHandler;
import com.google.zxing.Result;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DiscountAddActivity extends BaseTitleActivity implements SurfaceHolder.Callback, ScanHandler {

    /**
     * The same value is passed as left and right channel volume when the beep player is prepared.
     */
    public static final float BEEP_VOLUME = 0.1f;
    public static final long VIBRATE_DURATION = 200L;
    /**
     * postDelayed reads this as milliseconds, so scan results are ignored for 3 seconds after a
     * failed redeem.
     */
    public static final int DELAY_SECONDS = 3000; // 扫码失败等待时间

    @BindView(R.id.tv_scan_tips)
    public TextView tvScanTips;

    @BindView(R.id.layout_scan)
    public FrameLayout layoutScan;
    @BindView(R.id.et_code)
    public EditText etCode;
    @BindView(R.id.btn_add)
    public Button btnAdd;

    @BindView(R.id.layout_input)
    public LinearLayout layoutInput;
    @BindView(R.id.viewfinder_view)
    public ViewfinderView viewfinderView;
    @BindView(R.id.preview_view)
    public SurfaceView surfaceView;

    /**
     * Stays null until the camera driver opens in surfaceCreated, and is reset to null in
     * surfaceDestroyed, so callers check it before use.
     */
    public CaptureActivityHandler handler;
    public boolean hasSurface;
    /**
     * Cleared in onPostCreate when the ringer mode is anything other than normal, which also stops
     * initBeepSound from creating a player.
     */
    public boolean playBeep;
    public boolean vibrate;
    public InactivityTimer inactivityTimer;
    public MediaPlayer mediaPlayer;

    /**
     * Toggled by the menu and forced to true by the permission dialog; it decides the visible
     * layout, whether decodes are handled and whether failures start the delay.
     */
    public boolean isByInput = false; // 是否是手动输入
    
    /**
     * Set by doDelay and cleared by the posted runnable; while true, handleDecode drops every
     * result.
     */
    public boolean inDelay = false; // 是否正在延时

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_discount_add);
        ButterKnife.bind(this);
        setTitle(R.string.discount_menu_add);
    }

    @Override
    public void onPostCreate() {
        inactivityTimer = new InactivityTimer(this);
        CameraManager.init(this);

        // The preview frame's bottom edge is only known after layout, so the tips text is padded
        // in the first layout pass.
        viewfinderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int preBottom = CameraManager.get().getPreBottom();
                int dimen20dp = getResources().getDimensionPixelSize(R.dimen.dimen_20dp);
                // Places the tips 20dp below the preview frame; for example, a frame bottom at
                // 600px with 20dp equal to 60px gives a top padding of 660px.
                tvScanTips.setPadding(tvScanTips.getPaddingLeft(), preBottom + dimen20dp, tvScanTips.getPaddingRight(), tvScanTips.getPaddingBottom());
                // Removed right away so the padding is set once rather than on every later layout
                // pass.
                viewfinderView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        checkUI();

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService != null && audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;


        // The filter returns the source unchanged, so typed text reaches afterTextChanged as
        // entered.
        etCode.setFilters(new InputFilter[] {
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        return source;
                    }
                }
        });

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Strips every character other than ASCII letters and digits, so "ab-1 2" becomes
                // "ab12". setText runs this watcher again, but the second pass finds nothing to
                // remove and does not loop.
                String string = s.toString();
                String regex = "[^a-zA-Z0-9]";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(string);
                boolean isFixed = false;
                while (matcher.find()) {
                    // String.replace removes every occurrence of the matched character, so later
                    // matches of the same character find nothing further to do.
                    string = string.replace(matcher.group(), "");
                    isFixed = true;
                }
                if (isFixed) {
                    etCode.setText(string);
                    // Moves the cursor to the end, because setText would otherwise reset it after
                    // the text is rewritten.
                    etCode.setSelection(string.length());
                }

                String code = etCode.getText().toString().trim();

                // The add button is enabled only while the cleaned, trimmed code is non-empty.
                btnAdd.setEnabled(code.length() > 0);
            }
        });

        btnAdd.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                String code = etCode.getText().toString().trim();
                doSubmit(code);
            }
        });
    }

    @Override
    public void onMenuClick() {
        super.onMenuClick();
        // Each menu click flips between scan and manual input and then updates which layout is
        // visible.
        isByInput = !isByInput;
        checkUI();
    }

    @Override
    public void whenDestroy() {

    }

    @Override
    public void onDestroy() {
        // Stops the inactivity timer before the base class tears down the activity.
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    public CaptureActivityHandler getHandler() {
        return handler;
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {

        // 当前页面如果还在弹对话框，禁止再次扫码
        // 用手动输入方式不解码
        if (isDialogShowing() || isByInput || inDelay) {
            return;
        }
        // Reached only when no dialog is showing, scan mode is active and no failure delay is
        // running.
        inactivityTimer.onActivity();
        viewfinderView.drawResultBitmap(barcode);
        playBeepSoundAndVibrate();
        String code = null;
        try {
            // The handler decodes with ISO-8859-1, so the text's bytes are read again as UTF-8 to
            // recover multi-byte characters. If either charset is unsupported, code stays null and
            // null is submitted.
            code = new String(rawResult.getText().getBytes("ISO-8859-1"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        doSubmit(code);
    }

    @Override
    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    private void checkUI() {
        // Only the manual mode sets the menu title, and the two layouts are always shown one at a
        // time.
        if (isByInput) {
            setMenuTitle(R.string.discount_add_by_scan);
            layoutScan.setVisibility(View.GONE);
            layoutInput.setVisibility(View.VISIBLE);
        } else {
            layoutScan.setVisibility(View.VISIBLE);
            layoutInput.setVisibility(View.GONE);
        }
    }

    private void doSubmit(String code) {
        // Scanned and typed codes both go through this request, so dataCallback handles the result
        // in either mode.
        CodeRedeemRequest request = new CodeRedeemRequest(dataCallback);
        request.setTarget(this);
        request.setCode(code);
        request.doRequest(this);
    }

    private void doDelay() {
        // Manual input never sets the delay; only scan mode waits before accepting another decode.
        if (!isByInput) {
            inDelay = true;
            // btnAdd is used only as a Handler source for posting the runnable that ends the
            // delay.
            btnAdd.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inDelay = false;
                }
            }, DELAY_SECONDS);
        }
    }

    public DataCallback<Envelope> dataCallback = new DataCallback<Envelope>() {
        @Override
        public void onError(int errorCode, String errorMsg) {
            // A failed request shows its message, resumes decoding in scan mode, and then blocks
            // new results for DELAY_SECONDS. Because the preview restarts before the delay begins,
            // decodes in the next 3 seconds are ignored.
            ToastUtils.makeToast(errorMsg);
            // 如果是扫码输入，重启扫码
            if (!isByInput && handler != null) {
                handler.restartPreviewAndDecode();
            }
            doDelay();
        }

        @Override
        public void onSuccess(Envelope envelope) {
            // A successful redeem returns RESULT_OK to the caller and closes the screen. A
            // server-side failure is handled the same way as onError.
            if (envelope.isSuccess()) {
                ToastUtils.makeToast("添加成功");
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtils.makeToast(envelope.getErrorMsg());
                // 如果是扫码输入，重启扫码
                if (!isByInput && handler != null) {
                    handler.restartPreviewAndDecode();
                }
                doDelay();
            }
        }
    };

    /**
     * Initialize the {@link MediaPlayer} object so that it is ready to play the beep sound at a later time.
     */
    private void initBeepSound() {
        // Builds the player once and only when beeping is allowed. If preparing the raw resource
        // throws, mediaPlayer is set back to null and playBeepSoundAndVibrate plays no sound.
        if (playBeep && mediaPlayer == null) {
            // Beeps are played using the music stream.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // The descriptor can be closed once setDataSource has taken its offset and length.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    public final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        // Rewinding to the start lets the next start() call play the whole beep again.
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    private void playBeepSoundAndVibrate() {
        // Sound and vibration are checked separately, so a silent ringer still vibrates for
        // VIBRATE_DURATION (200 ms).
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_DURATION);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera is opened only when the preview surface is visible.
        if (surfaceView.getVisibility() == View.VISIBLE) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                CameraManager.init(this);
                try {
                    CameraManager.get().openDriver(holder);
                    // The handler is created only once per surface lifetime. If openDriver throws,
                    // the exception is printed and handler stays null, so no decode results
                    // arrive.
                    if (handler == null) {
                        handler = new CaptureActivityHandler(this, null, "ISO-8859-1");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Without the camera permission, a request is made and the camera opens in the
                // result listener, using the same holder.
                PermissionManager.Builder builder = PermissionManager.with(this);
                builder.permissions(Manifest.permission.CAMERA);
                builder.listener(new PermissionManager.OnPermissionListener() {
                    @Override
                    public void onRequestPermissionsResult(boolean isAllGranted, String[] deniedPermissions, int[] results, boolean[] showTips) {
                        if (isAllGranted) {
                            // Hides the keyboard before the camera starts, because the
                            // manual-input field may have focus.
                            KeyboardUtil.hideKeyboard(etCode);
                            CameraManager.init(DiscountAddActivity.this);
                            try {
                                CameraManager.get().openDriver(holder);
                                if (handler == null) {
                                    handler = new CaptureActivityHandler(DiscountAddActivity.this, null, "ISO-8859-1");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The dialog cannot be dismissed. "去开启" opens app settings and leaves
                            // this screen open; the other button switches to manual input.
                            new AlertDialog.Builder(DiscountAddActivity.this)
                                    .setTitle("权限申请")
                                    .setMessage("二维码扫描需要使用相机权限")
                                    .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            PermissionManager.openAppSettings(DiscountAddActivity.this);
                                        }
                                    })
                                    .setNegativeButton("手动输入", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            isByInput = true;
                                            checkUI();
                                        }
                                    })
                                    .setCancelable(false).show();
                        }
                    }
                });
                builder.request();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The handler is stopped and cleared before the camera driver closes, so the next
        // surfaceCreated builds a new handler.
        hasSurface = false;
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

}
