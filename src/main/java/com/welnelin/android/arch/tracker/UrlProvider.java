/*
 * Stamps URLs with a pre_spm query parameter taken from TrackSPM.previousSpm. addPreSpm first
 * records any SPM found in the URL itself through TrackSPM.setCurrent, then rewrites or appends
 * pre_spm. If anything throws along the way, the input URL is returned unchanged.
 */
package com.welnelin.android.arch.tracker;

import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlProvider {

    private static final String KEY_PRE_SPM = "pre_spm";

    public static String addPreSpm(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return url;
            }
            TrackSPM spm = TrackSPM.fromUri(Uri.parse(url));
            if (spm != null && !spm.isEmpty()) {
                TrackSPM.setCurrent(spm);
            }
            url = replacePreSpm(url);
        } catch (Throwable ignore) {
        }
        return url;
    }

    public static String replacePreSpm(String url) {
        TrackSPM previousSpm = TrackSPM.previousSpm;
        // Overwrite an existing pre_spm value, otherwise append one
        String patternSpm = String.format("(%s=)[^&]*", KEY_PRE_SPM);
        Pattern pattern = Pattern.compile(patternSpm);
        Matcher matcherSpm = pattern.matcher(url);
        if (matcherSpm.find()) {
            String spm = "";
            if (previousSpm != null && !previousSpm.isEmpty()) {
                spm = previousSpm.toSpmString();
            }
            // The pattern takes pre_spm= plus everything up to the next &, and replaceAll rewrites
            // every match: with a previous SPM string S, a?pre_spm=x&b=1 becomes a?pre_spm=S&b=1,
            // and with no previous SPM the value is emptied.
            url = url.replaceAll(patternSpm, String.format("%s=%s", KEY_PRE_SPM, spm));
        } else {
            url = appendPreSpm(url, previousSpm);
        }
        return url;
    }

    public static String appendPreSpm(String url, TrackSPM trackSPM) {
        if (url.contains("pre_spm=")) {
            return url;
        }
        StringBuilder url2 = new StringBuilder(url);
        // The separator depends on whether a ? already exists: h/p becomes h/p?pre_spm=S and
        // h/p?a=1 becomes h/p?a=1&pre_spm=S; without an SPM only pre_spm= is added.
        if (url.contains("?")) {
            url2.append('&');
            url2.append("pre_spm");
            url2.append('=');
        } else {
            url2.append('?');
            url2.append("pre_spm");
            url2.append('=');
        }
        if (trackSPM != null && !trackSPM.isEmpty()) {
            url2.append(trackSPM.toSpmString());
        }
        return url2.toString();
    }

}
