/*
 * Hosts the developer lab screen: the launching intent's type extra picks the content, and for the
 * laboratory type a preference fragment is placed in the container, receiving the intent's extra
 * type string as its argument. The fragment fills a system-info summary, sets each switch from
 * Laboratory's current value and listens for changes and clicks, so edited values reach the
 * settings that Laboratory and OptionalManager read. The activity also handles the up button and
 * the result of a scan request, either jumping to a scanned URI through JumpService or showing the
 * raw text in a dialog that can copy it.
 */
package com.welnelin.android.haoshiqi.laboratory;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welnelin.android.arch.platform.BaseApplication;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.bridge.utils.ComponentUpdate;
import com.welnelin.android.haoshiqi.common.CanaryHelper;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.push.PushUtils;

import java.util.Arrays;

public class OptionalActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optional);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The type decides the content; any value other than the laboratory type adds no fragment
        // and leaves the container empty.
        String type = getIntent().getStringExtra(OptionalConst.ACTION_OPTIONAL_TYPE);
        switch (type) {
            case OptionalConst.OPTIONAL_TYPE_LABORATORY:
                LaboratoryFragment fragment = new LaboratoryFragment();
                Bundle bundle = new Bundle();
                // The caller's extra type string is forwarded unchanged, under the same key, as
                // the fragment's argument.
                bundle.putString(OptionalConst.EXTRA_OPTIONAL_TYPE, getIntent().getStringExtra(OptionalConst.EXTRA_OPTIONAL_TYPE));
                fragment.setArguments(bundle);
                // The framework fragment manager is used here because LaboratoryFragment extends
                // the framework PreferenceFragment, not an AndroidX fragment.
                getFragmentManager().beginTransaction()
                        .replace(R.id.optional_container, fragment)
                        .commit();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_scanner, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow, enabled in onCreate, simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_scanner:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 123 that carries data is handled; any other
        // result goes no further than the superclass.
        if (requestCode == 123
                && resultCode == Activity.RESULT_OK
                && data != null) {
            String extra = data.getStringExtra(Intent.EXTRA_TEXT);
            // Missing or empty text ends here, with no dialog and no jump.
            if (TextUtils.isEmpty(extra)) {
                return;
            }
            try {
                Uri uri = Uri.parse(extra);
                // A present scheme other than "NOT CACHED" is treated as a link: text that starts
                // with a scheme and a colon is jumped to, while plain text such as abc has no
                // scheme and is shown in the dialog.
                if (!TextUtils.isEmpty(uri.getScheme()) && !"NOT CACHED".equals(uri.getScheme())) {
                    // JumpService.jump receives only the URI string and no context, so this
                    // activity is registered as the application's top activity right before the
                    // call.
                    BaseApplication.getInstance().setTopActivity(this);
                    JumpService.jump(uri.toString());
                } else {
                    showScanResultDialog(extra);
                }
            } catch (Throwable e) {
                // Any failure while parsing or jumping falls back to showing the text, so the scan
                // result is displayed instead of being dropped.
                showScanResultDialog(extra);
            }
        }
    }

    /**
     * Shows the scanned text; the positive button copies it to the system clipboard as plain text,
     * and the negative button only closes the dialog.
     */
    private void showScanResultDialog(final String result) {
        new AlertDialog.Builder(this)
                .setTitle("扫描结果")
                .setMessage(String.valueOf(result))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager c = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE); //获取系统剪贴板
                        // getSystemService can return null, in which case the copy is skipped.
                        if (c != null) {
                            ClipData clipData = ClipData.newPlainText("扫描结果", result);
                            c.setPrimaryClip(clipData);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Preference fragment for the lab screen; it acts as both the change and the click listener
     * for its preferences and tells events apart by preference key.
     */
    public static class LaboratoryFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener ,Preference.OnPreferenceClickListener{
        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The XML must define every key that initData looks up, because each findPreference
            // result is used without a null check.
            addPreferencesFromResource(R.xml.laboratory);
            initData();
        }

        /**
         * Builds a multi-line system-info summary covering the build string, device model, OS
         * release with API level, ABIs, network type, WebView package, push client id and web
         * container mode. It then binds each preference to its current value and registers this
         * fragment as its listener.
         */
        private void initData() {
            // The first line reads Build: product-v5.1.27-194- followed by the channel from
            // PhoneUtils; each later part ends with a newline except the last WebContainer line.
            StringBuffer sb = new StringBuffer();
            sb.append("Build: ");
            sb.append("product");
            sb.append("-v");
            sb.append("5.1.27");
            sb.append("-");
            sb.append(194);
            sb.append("-");
            sb.append(PhoneUtils.getChannelName(getActivity()));
            sb.append("\n");
            sb.append("OS: ");
            sb.append(Build.MODEL);
            sb.append(" - ");
            sb.append(Build.VERSION.RELEASE);
            sb.append("(");
            sb.append(Build.VERSION.SDK_INT);
            sb.append(")");
            sb.append("\n");
            // SUPPORTED_ABIS exists only from Lollipop, so older devices show the single CPU_ABI
            // value; on newer ones the array prints in brackets, for example [arm64-v8a,
            // armeabi-v7a].
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                sb.append("Abis: ");
                sb.append(Arrays.toString(Build.SUPPORTED_ABIS));
                sb.append("\n");
            } else {
                sb.append("Abis: ");
                sb.append(Build.CPU_ABI);
                sb.append("\n");
            }
            sb.append("NetworkType: ");
            sb.append(PhoneUtils.getNetworkType());
            sb.append("\n");

            // getCurrentWebViewPackage exists only from API 26 and may return null, and in either
            // case the WebView line is left out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PackageInfo packageInfo = WebView.getCurrentWebViewPackage();
                if (packageInfo !=null) {
                    sb.append("WebView: ");
                    sb.append(packageInfo.versionName);
                    sb.append("(");
                    sb.append(packageInfo.versionCode);
                    sb.append(")\n");
                }

            }

            sb.append("CID:");
            sb.append(PushUtils.getClientId());
            sb.append('\n');

            sb.append("WebContainer:");
            // web container mode chosen by CanaryHelper
            switch (CanaryHelper.mWebViewMode) {
                case 1:
                    sb.append("WITH RES CACHE");
                    break;
                case 2:
                    sb.append("WITH HYBRID OFFLINE");
                    break;
                case 3:
                    sb.append("WITH SONIC");
                    break;
                case 4:
                    sb.append("WITH SONIC OFFLINE");
                    break;
                default:
                    sb.append("WITH DEFAULT");
                    break;
            }

            Preference systemInfo = findPreference(OptionalConst.KEY_SYSTEM_INFO);
            systemInfo.setSummary(sb.toString());
            systemInfo.setOnPreferenceClickListener(this);

            SwitchPreference isHybridEnable = (SwitchPreference) findPreference(OptionalConst.KEY_HYBRID_ENABLE);
            // Switches take their state from Laboratory, so the screen uses the same defaults as
            // the code that reads them: hybrid and bug tags show as on, and the others as off,
            // when nothing is stored.
            isHybridEnable.setChecked(Laboratory.isHybridEnable());
            isHybridEnable.setOnPreferenceChangeListener(this);

            Preference componentUpdate = findPreference(OptionalConst.KEY_COMPONENT_UPDATE);
            componentUpdate.setOnPreferenceClickListener(this);

            Preference printLogLevel = findPreference(OptionalConst.KEY_PRINT_LOG_LEVEL);
            // Shows the stored level, or DEFAULT when none is stored or the stored one is empty,
            // because OptionalManager.getString treats an empty string as absent.
            printLogLevel.setSummary(OptionalManager.getString(OptionalConst.KEY_PRINT_LOG_LEVEL, "DEFAULT"));
            printLogLevel.setOnPreferenceChangeListener(this);

            Preference isNetworkProxyEnable = findPreference(OptionalConst.KEY_NETWORK_PROXY_ENABLE);
            isNetworkProxyEnable.setOnPreferenceChangeListener(this);

            EditTextPreference networkProxyInfo = (EditTextPreference) findPreference(OptionalConst.KEY_NETWORK_PROXY_INFO);
            // The inner fallback already resolves to the stored value or the built-in JSON, so the
            // field shows the stored proxy info or that JSON.
            networkProxyInfo.setText(OptionalManager.getString(OptionalConst.KEY_NETWORK_PROXY_INFO, Laboratory.getNetProxyInfo()));
            networkProxyInfo.setOnPreferenceChangeListener(this);

            SwitchPreference isBugTagsEnable = (SwitchPreference) findPreference(OptionalConst.KEY_BUG_TAGS_ENABLE);
            isBugTagsEnable.setChecked(Laboratory.isBugTagsEnable());
            isBugTagsEnable.setOnPreferenceChangeListener(this);

            Preference bubble = findPreference(OptionalConst.KEY_BUG_TAGS_BUBBLE);
            bubble.setOnPreferenceClickListener(this);

            Preference openUrl = findPreference(OptionalConst.KEY_WEB_VIEW_OPEN_URL);
            // A typed URL is acted on in onPreferenceChange, which is why this entry needs a
            // change listener as well as a click listener.
            openUrl.setOnPreferenceChangeListener(this);
            openUrl.setOnPreferenceClickListener(this);

            SwitchPreference isDebugEnable = (SwitchPreference) findPreference(OptionalConst.KEY_WEB_VIEW_DEBUG_ENABLE);
            isDebugEnable.setChecked(Laboratory.isWebViewDebugEnable());
            isDebugEnable.setOnPreferenceChangeListener(this);

            SwitchPreference isConsoleEnable = (SwitchPreference) findPreference(OptionalConst.KEY_WEB_VIEW_CONSOLE_ENABLE);
            isConsoleEnable.setChecked(Laboratory.isWebViewConsoleEnable());
            isConsoleEnable.setOnPreferenceChangeListener(this);

            SwitchPreference isAutoDestroyEnable = (SwitchPreference) findPreference(OptionalConst.KEY_WEB_VIEW_AUTO_DESTROY);
            isAutoDestroyEnable.setChecked(Laboratory.isWebViewAutoDestroy());
            isAutoDestroyEnable.setOnPreferenceChangeListener(this);

            Preference autoDestroyTime = findPreference(OptionalConst.KEY_WEB_VIEW_AUTO_DESTROY_TIME);
            // Shows the stored minutes, or 1 when nothing is stored; a stored 5, for example,
            // shows as 5 with the minutes suffix, and onPreferenceChange keeps this in step with
            // edits.
            autoDestroyTime.setSummary(OptionalManager.getString(OptionalConst.KEY_WEB_VIEW_AUTO_DESTROY_TIME, "1") + "分钟");
            autoDestroyTime.setOnPreferenceChangeListener(this);

            Preference pingDnsIp = findPreference(OptionalConst.KEY_PING_DNS_IP);
            pingDnsIp.setOnPreferenceChangeListener(this);
            pingDnsIp.setOnPreferenceClickListener(this);

        }


        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Returning true marks the click as handled; keys without a case return false, which
            // leaves the framework's default handling, such as opening an edit dialog, to run.
            switch (preference.getKey()) {
                case OptionalConst.KEY_BUG_TAGS_BUBBLE:
                    return true;
                case OptionalConst.KEY_COMPONENT_UPDATE:
                    ComponentUpdate.check(getActivity(), true);
                    return true;
            }
            return false;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Returning true lets the framework keep newValue, and returning false drops the
            // change so the stored value stays as it was.
            switch (preference.getKey()) {
                case OptionalConst.KEY_PRINT_LOG_LEVEL:
                    // Only the summary is updated here; the new level itself is kept by the
                    // framework because this branch returns true.
                    preference.setSummary(String.valueOf(newValue));
                    break;
                case OptionalConst.KEY_WEB_VIEW_OPEN_URL:
                    // Whatever text was typed is parsed and passed to JumpService; any failure
                    // shows an invalid-URL message instead.
                    try {
                        JumpService.jump(Uri.parse(String.valueOf(newValue)).toString());
                    } catch (Throwable e) {
                        new AlertDialog.Builder(getActivity())
                                .setMessage("无效URL")
                                .show();
                    }

                    // False keeps the typed URL out of storage, so it is acted on once but not
                    // saved.
                    return false;
                case OptionalConst.KEY_WEB_VIEW_AUTO_DESTROY_TIME:
                    // newValue is appended exactly as entered, so 10 becomes 10 with the minutes
                    // suffix, matching the text set in initData.
                    preference.setSummary(newValue + "分钟");
                    break;
            }
            return true;
        }


    }
}
