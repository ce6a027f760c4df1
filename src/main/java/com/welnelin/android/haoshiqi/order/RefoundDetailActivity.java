/*
 * Shows one refund's details: the problem description, the evidence photos as a row of square
 * thumbnails, and the list of audit steps. onCreate sets the title and layout. onPostCreate looks
 * up the three views, reads the sub-order id from the launching Intent, and then requests the
 * detail from the server. A successful reply fills the three areas through showDataInfo, which
 * builds the thumbnails and audit rows in code and appends them to the layouts. Tapping a
 * thumbnail opens ImageBrowerActivity with the full photo list and that photo's position.
 */
package com.welnelin.android.haoshiqi.order;

import android.app.ActionBar;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.RefoundDetailRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.ViewHelper;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.DateFormatUtils;
import com.welnelin.android.haoshiqi.base.tools.DensityUtil;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.order.model.RefoundDetailInfo;
import com.welnelin.android.haoshiqi.order.model.RefoundProcessInfo;

import java.util.ArrayList;

/**
 * Description : 退款详情
 */

public class RefoundDetailActivity extends BaseTitleActivity {

    /**
     * Intent extra key under which the caller passes the sub-order id; a missing extra leaves the
     * id at 0.
     */
    public static final String SUBORDER_ID = "orderID";
    public int subOrderID = 0;

    public TextView questionTextView;//问题描述
    public LinearLayout photoLayout;//照片佐证layout
    public LinearLayout processLayout;//处理进度layout

    public RefoundDetailRequest detailRequest;
    @Override
    public void onCreate() {
        setTitle(R.string.refound_detail);
        setContentView(R.layout.activity_refound_detail);
    }

    @Override
    public void onPostCreate() {
        // initView must run first, because getData sends the sub-order id it reads and the reply
        // writes into the views it looks up.
        initView();
        getData();
    }

    private void initView() {
        questionTextView= ViewHelper.getView(this,R.id.tv_question);
        photoLayout= ViewHelper.getView(this,R.id.ll_photo);
        processLayout= ViewHelper.getView(this,R.id.ll_process);

        subOrderID=getIntent().getIntExtra(SUBORDER_ID,0);
    }

    private void getData(){
        // Cancels any earlier request so that only one reply fills the views.
        if(detailRequest!=null){
            detailRequest.cancelRequest();
        }
        detailRequest=new RefoundDetailRequest(new DataCallback<Envelope<RefoundDetailInfo>>() {
            @Override
            public void onError(int state, String message) {
                ToastUtils.makeToast(message);
            }

            @Override
            public void onSuccess(Envelope<RefoundDetailInfo> result) {
                // Only a successful envelope reaches showDataInfo; otherwise the envelope's error
                // message is toasted, and network failures toast the message passed to onError.
                if(result.isSuccess(true)){
                    showDataInfo(result.data);
                }else{
                    ToastUtils.makeToast(result.getErrorMsg());
                }
            }
        },true);

        // The id and target are set before doRequest, so the request goes out for the sub-order
        // read in initView.
        detailRequest.setSubOrderID(subOrderID);
        detailRequest.setTarget(this);
        detailRequest.doRequest(this);
    }

    private void showDataInfo(RefoundDetailInfo detailInfo) {
        if(detailInfo==null) return;

        questionTextView.setText(detailInfo.refundReasonDetail);

        ArrayList<String> imageLists=detailInfo.pics;
        // A null or empty photo list adds no thumbnails and leaves the photo row empty.
        if(imageLists!=null&&imageLists.size()!=0){
            int len=imageLists.size();
            for(int i=0;i<len;i++){
                // The position passed on is 1-based: the first photo gets 1, and that value
                // becomes the "posi" extra for the image browser.
                showImage(i+1,imageLists.get(i),imageLists);
            }
        }

        ArrayList<RefoundProcessInfo> processInfo=detailInfo.refundOrderAuditRecords;

        showProcessInfo(processInfo);
    }

    private void showImage(final int posi, String url, final ArrayList<String> imageLists){
        ImageView imageView=new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ImageUtils.getInstance().displayImage(imageView,url);
        imageView.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                checkBigImage(posi,imageLists);
            }
        });

        // Only the first thumbnail computes a size; later ones reuse its layout params, so all
        // thumbnails share one size. For example, on a 1080 px wide screen where 70 dp is 210 px,
        // each side is (1080 - 210) / 3 = 290 px.
        if(photoLayout.getChildCount()==0){
            int width = (PhoneUtils.getPhoneWidth(this) - DensityUtil.dip2px(this, 70)) / 3;
            LinearLayout.LayoutParams imageParam=new LinearLayout.LayoutParams(width, width);
            imageParam.rightMargin=DensityUtil.dip2px(this,10);

            photoLayout.addView(imageView,imageParam);
        }else{
            ViewGroup.LayoutParams layoutParams=photoLayout.getChildAt(0).getLayoutParams();
            photoLayout.addView(imageView,layoutParams);
        }


    }

    /**
     * Hands the whole URL list and the tapped position to ImageBrowerActivity, so the viewer can
     * page through every photo starting at the tapped one.
     */
    private void checkBigImage(int pos,ArrayList<String> imageList) {
        Intent intent = new Intent(this, ImageBrowerActivity.class);
        intent.putStringArrayListExtra("list", imageList);
        intent.putExtra("posi", pos);
        startActivity(intent);
    }

    private void showProcessInfo(ArrayList<RefoundProcessInfo> processInfo) {
        // A null record list adds nothing; an empty one runs no loop and adds no rows.
        if(processInfo==null) return;
        int len=processInfo.size();
        for(int i=0;i<len;i++){
            RefoundProcessInfo info=processInfo.get(i);
            String title;
            // auditType 2 takes the service-result title; any other value takes the
            // business-result title.
            if(info.auditType==2){
                title=getString(R.string.service_process_result);
            }else {
                title=getString(R.string.business_process_result);
            }

            TextView tv=getDefaultGrayTextView();
            tv.setText(title+info.res);
            // Only the last record is highlighted: processTextView replaces the plain text set
            // above with a black title and a red result.
            if(i==processInfo.size()-1){
                processTextView(tv,title,info.res,getResources().getColor(R.color.red));
            }
            processLayout.addView(tv);

            // A record with auditStatus 1 gets an extra row with the refusal reason, highlighted
            // the same way when it is the last record.
            if(info.auditStatus==1){//审核失败
                TextView reasonTextView=getDefaultGrayTextView();
                title=getString(R.string.refuse_reason);
                reasonTextView.setText(title+info.reason);
                processLayout.addView(reasonTextView);
                if(i==processInfo.size()-1){
                    processTextView(reasonTextView,title,info.reason,getResources().getColor(R.color.red));
                }

            }

            // Each record ends with its audit time, shown at 12sp, smaller than the 16sp rows
            // above it.
            TextView timeTextView=getDefaultGrayTextView();
            timeTextView.setTextSize(12);
            timeTextView.setText(DateFormatUtils.getFormatRefoundTime(info.auditTime));
            processLayout.addView(timeTextView);

            // Dividers go between records only, so n records get n - 1 lines.
            if(i!=processInfo.size()-1){
                addLine();
            }
        }
    }

    /**
     * Colours only the part after the title. With a title of length 3 and followTitle "done", the
     * span covers characters 3 to 7, and the title keeps the black set on the view.
     */
    private void processTextView(TextView tv, String title, String followTitle,int color) {
        tv.setTextColor(getResources().getColor(R.color.black));
        SpannableString spannableString=new SpannableString(title+followTitle);

        ForegroundColorSpan followColorSpan=new ForegroundColorSpan(color);
        spannableString.setSpan(followColorSpan,title.length(),title.length()+followTitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tv.setText(spannableString);
    }

    private void addLine() {
        View view=new View(this);
        view.setBackgroundColor(getResources().getColor(R.color.line_divider_light));

        // The 1dp line has 10dp of space above and below.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(this,1));
        layoutParams.bottomMargin=DensityUtil.dip2px(this,10);
        layoutParams.topMargin=DensityUtil.dip2px(this,10);
        processLayout.addView(view,layoutParams);
    }

    private TextView getDefaultGrayTextView(){
        return getDefaultTextView(getResources().getColor(R.color.grey));
    }

    /**
     * Builds a full-width 16sp label with 10 dp side margins and a 5 dp bottom margin, laid out
     * for the vertical process layout.
     */
    private TextView getDefaultTextView(int color) {
        TextView tv=new TextView(this);
        tv.setTextColor(color);
        tv.setTextSize(16);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        int dip10=DensityUtil.dip2px(this,10);
        layoutParams.leftMargin=dip10;
        layoutParams.rightMargin=dip10;
        layoutParams.bottomMargin=DensityUtil.dip2px(this,5);
        layoutParams.gravity= Gravity.CENTER_VERTICAL | Gravity.LEFT;
        tv.setLayoutParams(layoutParams);
        return tv;
    }

    @Override
    public void whenDestroy() {

    }
}
