package com.welnelin.android.haoshiqi.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.model.User;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared steps of the account tests: logs in through the app's own login screen (LoginQuickActivity, password
 * page) as a user does, and reads the SMS codes the stub server prints for the tester (it has no SMS to send).
 */
public final class LoginSteps {

    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "test1234";

    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    static {
        final PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                synchronized (printed) {
                    printed.write(b);
                }
            }
        }, true));
    }

    private LoginSteps() {
    }

    /** Opens the login screen, switches to the password page and logs in; returns the (finished) login screen. */
    public static Activity login(Context context, String phone, String password) throws Exception {
        User.loginUser = null;
        org.robolectric.shadows.ShadowToast.reset();
        Activity login = AppDriver.launch(context, new Intent(context, LoginQuickActivity.class));
        AppDriver.act(login, "tap:rb_pwd");
        AppDriver.until(5, () -> AppDriver.view(login, "et_pwd") != null);
        AppDriver.act(login, "type:et_phone=" + phone);
        AppDriver.act(login, "type:et_pwd=" + password);
        AppDriver.act(login, "tap:ll_agree_protocol");
        AppDriver.act(login, "tap:btn_login");
        AppDriver.until(20, () -> login.isFinishing() || org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        return login;
    }

    /** Opens a product's detail screen (as its sku link does) and adds it to the cart through the chooser. */
    public static void addToCart(Context context, int skuId) throws Exception {
        Intent intent = new Intent(context, com.welnelin.android.haoshiqi.product.ProductDetailActivity.class)
                .putExtra("sku_id", skuId).putExtra("tag_sku_type", 1);
        Activity detail = AppDriver.launch(context, intent);
        android.app.Dialog[] chooser = {null};
        long[] tapped = {0};
        int submit = context.getResources().getIdentifier("btn_submit", "id", context.getPackageName());
        if (!AppDriver.until(15, () -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && d.findViewById(submit) != null) {
                chooser[0] = d;
                return true;
            }
            // the add-to-cart button drops taps in quick succession
            if (AppDriver.view(detail, "third") != null && System.currentTimeMillis() - tapped[0] > 1500) {
                tapped[0] = System.currentTimeMillis();
                AppDriver.act(detail, "tap:third");
            }
            return false;
        })) throw new AssertionError("no chooser on " + AppDriver.texts(detail));
        // the chooser's button, too, drops a tap that comes within half a second of the last one
        tapped[0] = System.currentTimeMillis();
        if (!AppDriver.until(10, () -> {
            if (System.currentTimeMillis() - tapped[0] > 1000 && chooser[0].isShowing()) {
                tapped[0] = System.currentTimeMillis();
                chooser[0].findViewById(submit).performClick();
            }
            return !chooser[0].isShowing();
        })) throw new AssertionError("chooser stays open");
    }

    /** Taps the positive (confirming) button of the dialog the app showed last. */
    public static void confirmDialog() {
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) throw new IllegalStateException("no dialog on screen");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The last SMS code the stub server issued to this phone (it prints each one for the tester), or null. */
    public static String smsCode(String phone) {
        String out;
        synchronized (printed) {
            out = printed.toString();
        }
        Matcher m = Pattern.compile("SMS code for " + phone + " \\(type \\d+\\): (\\d{6})").matcher(out);
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }
}
