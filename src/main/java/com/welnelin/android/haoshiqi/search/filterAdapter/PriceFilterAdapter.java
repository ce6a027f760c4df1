/*
 * Builds the price filter panel by hand inside a given LinearLayout instead of through a list
 * adapter. The option list holds "all" first, then the config's price ranges, then one editable
 * custom range, and each option carries its own isSelected flag. refreshPriceView inflates one row
 * plus a divider per option and records each row's check image in imgTags at the same index;
 * clicks and field focus then call setSelectedIndex to move the check. getSelectedOption reads the
 * flags and, for the custom row, parses and scales the typed bounds.
 */
package com.welnelin.android.haoshiqi.search.filterAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.DialogUtils;
import com.welnelin.android.haoshiqi.base.tools.InputMnagerUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.PriceOption;
import com.welnelin.android.haoshiqi.model.PriceOptionAll;
import com.welnelin.android.haoshiqi.model.PriceOptionEdit;

import java.util.ArrayList;

public class PriceFilterAdapter
{
    private LinearLayout               layoutContent;
    private Context                    context;
    /**
     * The option chosen before this panel opened; replaced by a fresh "all" option when null.
     */
    private PriceOption                priceOption;
    private LinearLayout.LayoutParams  lineParams;
    private ArrayList<PriceOption> optionList;
    private ArrayList<ImageView> imgTags;                //选中状态标记

    public PriceFilterAdapter(Context context, PriceOption option, LinearLayout layoutContent)
    {
        this.context = context;
        priceOption = option;
        imgTags = new ArrayList<>();
        this.layoutContent = layoutContent;
        //config中的价格区间集合
        Config config = Config.getLocalConfig();
        // With no incoming option, "all" is chosen. The flags on the config's shared options are
        // always cleared, because those objects outlive this adapter.
        if (priceOption == null)
        {
            priceOption = new PriceOptionAll();//全部
        }

        //无论传入priceOption是否为null都起作用
        if (config != null && config.priceOptions != null && !config.priceOptions.isEmpty())
        {
            for (PriceOption priceOption1 : config.priceOptions)
            {
                priceOption1.isSelected = false;
            }
        }


        optionList = new ArrayList<>();
        if (config != null && config.priceOptions != null)
            optionList.addAll(config.priceOptions);//各价格区间
        // Inserting at index 0 after the config ranges puts "all" first, so a config with n ranges
        // gives n + 2 options.
        optionList.add(0, new PriceOptionAll());//全部
        // An incoming PriceOptionEdit is itself added as the last option, so its start and end
        // refill the fields when rows are built.
        if (priceOption instanceof PriceOptionEdit)
            optionList.add(priceOption);
        else
            optionList.add(new PriceOptionEdit());//自定义筛选 自定义筛选1和自定义筛选2，其中自定义筛选1是用户之前设定的，我们要保持上次的自定义筛选状态

            // Marks at most one option, since the loop stops at the first match. An incoming "all"
            // matches index 0 right away; a config range matches by its shown price text.
            for (PriceOption priceOption1 : optionList)
        {
            if (priceOption1 instanceof PriceOptionAll && priceOption instanceof PriceOptionAll)
            {
                priceOption1.isSelected = true;
                break;
            }
            // Removing the last option and appending the incoming one leaves it last with its flag
            // set; when it was appended above, this swaps it for itself.
            if (priceOption1 instanceof PriceOptionEdit && priceOption instanceof PriceOptionEdit)
            {
                //刷新自定义筛选
                optionList.remove(optionList.size() - 1);
                priceOption.isSelected = true;
                optionList.add(priceOption);
                break;
            }
            if (priceOption1.getShowPrice().equals(priceOption.getShowPrice()))
            {
                priceOption1.isSelected = true;
                break;
            }
        }
        // Dividers are full width and 1 pixel tall, and all of them share this one params object.
        lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                1);
    }

    public int getCount()
    {
        return optionList.size();
    }

    public PriceOption getItem(int i)
    {
        return optionList.get(i);
    }

    public void refreshPriceView()
    {
        // Clearing both the children and imgTags before rebuilding keeps imgTags index-aligned
        // with optionList, which setSelectedIndex relies on; each option adds two children, its
        // row and then a divider.
        if(layoutContent.getChildCount()>0){
            layoutContent.removeAllViews();
        }
        imgTags.clear();
        if (optionList != null && !optionList.isEmpty())
        {
            for (int i = 0; i < optionList.size(); i++)
            {
                View childView = createPriceView(i);
                layoutContent.addView(childView);
                layoutContent.addView(createLine());
            }
        }
    }

    public View createLine()
    {
        View view = new View(context);
        view.setBackgroundColor(ResourceUtils.getColor(R.color.line_divider_light));
        view.setLayoutParams(lineParams);
        return view;
    }

    /**
     * Returns null when no flag is set or when the custom bounds fail validation; otherwise the
     * caller gets the option object itself, with start and end updated for a custom range.
     */
    public PriceOption getSelectedOption()
    {
        PriceOption selectedOption = null;
        //找到选中项
        for (PriceOption option : optionList)
        {
            if (option.isSelected)
            {
                selectedOption = option;
                break;
            }
        }
        // The custom row's EditText fields are only attached by createPriceView, so
        // refreshPriceView must have run before this branch reads them.
        if (selectedOption instanceof PriceOptionEdit)
        {
            //数据校正
            PriceOptionEdit optionEdit = (PriceOptionEdit) selectedOption;
            String lowStr = optionEdit.etLowest.getText().toString();
            String highStr = optionEdit.etHighest.getText().toString();
            if (TextUtils.isEmpty(lowStr) && TextUtils.isEmpty(highStr))
            {
                DialogUtils.showToastDialog(ResourceUtils.getResString(R.string.tip), "你还未输入价格区间哦~", ResourceUtils.getResString(R.string.ok));
                selectedOption = null;
            } else
            {
                // Typed values are whole numbers scaled by 100 into start and end, and 0 means an
                // open bound. Example: low 30 and high 10 fall into the swap branch, the fields
                // are rewritten to 10 and 30, and start becomes 1000 and end 3000; an empty low
                // and a high of 50 give start 0 and end 5000.
                int low = 0, high = 0;
                if (lowStr.length() > 0)
                {
                    low = Integer.parseInt(lowStr);
                }
                if (highStr.length() > 0)
                {
                    high = Integer.parseInt(highStr);
                }
                // Both bounds zero, whether typed as 0 or left as one empty field plus a 0, is
                // rejected with a tip dialog and a null result.
                if (low == 0 && high == 0)
                {
                    DialogUtils.showToastDialog(ResourceUtils.getResString(R.string.tip), "请填入合适的价格区间", ResourceUtils.getResString(R.string.ok));
                    selectedOption = null;
                } else if (low == 0 && high > 0)
                {
                    optionEdit.start = 0;
                    optionEdit.end = high * 100;
                } else if (low > 0 && high == 0)
                {
                    optionEdit.start = low * 100;
                    optionEdit.end = 0;
                } else if (low > high)
                {
                    optionEdit.etLowest.setText(high + "");
                    optionEdit.etHighest.setText(low + "");
                    optionEdit.start = high * 100;
                    optionEdit.end = low * 100;
                } else
                {
                    optionEdit.start = low * 100;
                    optionEdit.end = high * 100;
                }
            }
        }
        return selectedOption;
    }

    private View createPriceView(final int index)
    {

        ImageView img_tag=null;
        View view;
        PriceOption option = optionList.get(index);
        if (option instanceof PriceOptionEdit)
        {
            view = LayoutInflater.from(context).inflate(R.layout.item_filter_edit, null);
            final PriceOptionEdit priceOptionEdit = (PriceOptionEdit) option;
            final EditText etLowest = view.findViewById(R.id.et_lowest);
            final EditText etHighest = view.findViewById(R.id.et_highest);
            // A zero bound leaves its field empty; other bounds are divided by 100 back to the
            // typed number, so an end of 5000 shows 50.
            if (priceOptionEdit.start != 0)
                etLowest.setText(String.valueOf(priceOptionEdit.start / 100));
            if (priceOptionEdit.end != 0)
                etHighest.setText(String.valueOf(priceOptionEdit.end / 100));
            // Storing the fields on the option lets getSelectedOption read the typed text later.
            priceOptionEdit.etHighest = etHighest;
            priceOptionEdit.etLowest = etLowest;
            priceOptionEdit.etHighest.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View view, boolean focus)
                {
                    // Focusing either field selects the custom row. On losing focus, the keyboard
                    // is hidden only when focus did not move to the sibling field, so switching
                    // between the two keeps it open.
                    if(focus)
                    {
                        setSelectedIndex(index);
                    }
                    else{
                        if(!etLowest.isFocused())
                            InputMnagerUtils.hideInput(priceOptionEdit.etHighest);
                    }
                }
            });
            priceOptionEdit.etLowest.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View view, boolean focus)
                {
                    if(focus)
                    {
                        setSelectedIndex(index);
                    }
                    else{
                        if(!etHighest.isFocused())
                            InputMnagerUtils.hideInput(priceOptionEdit.etLowest);
                    }
                }
            });
            img_tag = view.findViewById(R.id.img_tag);
        } else
        {
            // Fixed ranges reuse the plain filter row: the name shows the price label, the value
            // text is hidden and the arrow image serves as the check mark.
            view = LayoutInflater.from(context).inflate(R.layout.item_filter, null);
            FilterViewHolder viewHolder = new FilterViewHolder(view);
            viewHolder.tvName.setText(option.getShowPrice());
            viewHolder.tvSelect.setVisibility(View.GONE);
            img_tag = viewHolder.imgArrow;
        }
        view.setOnClickListener(new OnClickListenerWithCheck()
        {
            @Override
            public void onTrulyClick(View v)
            {
                setSelectedIndex(index);
            }
        });
        if (option.isSelected)
        {
            img_tag.setImageResource(R.drawable.ic_batch_checked);
            img_tag.setVisibility(View.VISIBLE);
        } else
        {
            img_tag.setVisibility(View.GONE);
        }
        // Added in call order, so the image for option i lands at imgTags index i.
        imgTags.add(img_tag);
        return view;
    }

    /**
     * Sets the flag only on the row at selectedIndex and updates every check image. selectedIndex
     * must be a valid row, and imgTags must already be filled by refreshPriceView, otherwise
     * imgTags.get throws.
     */
    private void setSelectedIndex(int selectedIndex)
    {
        for (int i = 0; i < optionList.size(); i++)
        {
            PriceOption priceOption = optionList.get(i);
            priceOption.isSelected = i == selectedIndex;
            ImageView imageView = imgTags.get(i);
            if(priceOption.isSelected)
            {
                imageView.setImageResource(R.drawable.ic_batch_checked);
                imageView.setVisibility(View.VISIBLE);
            }
            else
            {
                imageView.setVisibility(View.GONE);
            }
        }
    }
}
