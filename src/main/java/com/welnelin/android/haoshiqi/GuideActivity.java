package com.welnelin.android.haoshiqi;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.welnelin.android.arch.tracker.TrackerActivity;
import com.welnelin.android.haoshiqi.main.view.MainActivity;

import java.util.ArrayList;

/**
 * Guide pages shown at the first launch; a tap on the last one opens the home screen.
 */
public class GuideActivity extends TrackerActivity implements GuideAdapter.GuideAdapterListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ArrayList<Integer> pages = new ArrayList<>();
        pages.add(R.drawable.guide_1);
        pages.add(R.drawable.guide_2);
        pages.add(R.drawable.guide_3);
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new GuideAdapter(this, pages));
    }

    @Override
    public void onImageClick() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
