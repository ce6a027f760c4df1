/*
 * Shows a single promotional image taken from the last "active" category passed in. Tapping the
 * image opens that category's schema and dismisses the dialog; the close button only dismisses.
 * newInstance stores the category list as a Serializable argument that onViewCreated reads back,
 * so the fragment must be created through it. mBgUrl and mSchema are set in onViewCreated before
 * the click listener and the image load use them.
 */
package com.welnelin.android.haoshiqi.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.model.DialogCategory;

import java.util.ArrayList;

public class MainSingleDialogFragment extends DialogFragment{

    public ArrayList<DialogCategory> mDialogCoupon;
    public String mBgUrl;
    public String mSchema;
    public static final String TAG_TYPE = "DialogCategory";

    public static MainSingleDialogFragment newInstance(ArrayList<DialogCategory> list) {
        MainSingleDialogFragment fragment = new MainSingleDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TAG_TYPE, list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Dialog dialog = getDialog();
        // Makes the window transparent so only the inflated layout is visible. The fragment must
        // be shown as a dialog for getDialog() to be non-null.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.main_fragment_sing_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView bgImage = view.findViewById(R.id.iv_bg);
        ArrayList<DialogCategory> DialogCategories = (ArrayList<DialogCategory>) getArguments().getSerializable(TAG_TYPE);
        mDialogCoupon = new ArrayList<>();
        // A later "active" category overwrites an earlier one, so the last one's image and schema
        // are used. Without any, both fields stay null.
        for (DialogCategory dialogCategory : DialogCategories) {
            if ("active".equals(dialogCategory.getType())) {
                mBgUrl = dialogCategory.getImageUrl();
                mSchema = dialogCategory.getSchema();
            }
        }

        bgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpService.jump(mSchema);
                // Any Throwable from dismiss is printed, so the tap does not fail after the jump
                // has been made.
                try {
                    dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ((RequestBuilder) Glide.with(getContext()).load(mBgUrl).centerCrop()).into(bgImage);

    }
}
