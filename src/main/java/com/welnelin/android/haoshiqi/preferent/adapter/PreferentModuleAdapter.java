/*
 * Turns a JSON array of card modules into adapter rows, one ModelType per row, and binds each row
 * to a holder chosen by its type code. setmModuleList parses each element with Gson by its "type"
 * string. A member card becomes code 24, a new-product card 25 and a hot-list card 26. Empty,
 * unknown or failing elements become -1 placeholder rows, which get an empty View. The rows live
 * in a SparseArray whose keys are 0 up to size-1, so a key equals the row's position.
 * setmModuleList itself sends no change notice.
 */
package com.welnelin.android.haoshiqi.preferent.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.home.model.BaseModel;
import com.welnelin.android.haoshiqi.home.model.ImageLink;
import com.welnelin.android.haoshiqi.home.model.ModelType;
import com.welnelin.android.haoshiqi.home.model.ProductModel;
import com.welnelin.android.haoshiqi.home.view.holder.UnknownModelHolder;
import com.welnelin.android.haoshiqi.preferent.holder.ImageHorizontalHolder;
import com.welnelin.android.haoshiqi.preferent.holder.MemberCardHolder;
import com.welnelin.android.haoshiqi.preferent.holder.NewProductHolder;
import com.welnelin.android.haoshiqi.search.similar.holder.SimilarItemHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreferentModuleAdapter extends RecyclerView.Adapter {
    public LayoutInflater inflater;

    /**
     * Each put uses the current size as its key, so the keys stay contiguous from 0 and start
     * again at 0 after a clear.
     */
    public SparseArray<ModelType<?>> mModelType = new SparseArray<>();
    public boolean mIsRefersh;
    public String mTitleName = "特惠专区";

    public PreferentModuleAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getItemCount() {
        return mModelType.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mModelType.get(position, ModelType.DEFAULT).type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Codes 24, 25 and 26 get their card layouts. Every other code, including the -1
        // placeholder, gets an empty View.
        switch (viewType) {
            case 24:
                return new MemberCardHolder(inflater.inflate(R.layout.layout_preferent_member, parent, false));
            case 25:
                return new NewProductHolder(inflater.inflate(R.layout.layout_title_module, parent, false));
            case 26:
                return new ImageHorizontalHolder(inflater.inflate(R.layout.layout_image_horizontal, parent, false));
            default:
                return new UnknownModelHolder(new View(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The casts depend on the data stored with each code: a ProductModel for 24 and 25, and a
        // BaseModel<ImageLink> for 26.
        if (holder instanceof NewProductHolder) {
            ProductModel data = (ProductModel) mModelType.get(position).data;
            NewProductHolder productHolder = (NewProductHolder) holder;
            // The refresh flag of the last setmModuleList call is passed to the holder on every
            // bind.
            productHolder.isRefersh(mIsRefersh);
            productHolder.setPosition(position);
            productHolder.onBindData(data);
        } else if (holder instanceof MemberCardHolder) {
            ProductModel data = (ProductModel) mModelType.get(position).data;
            MemberCardHolder memberCardHolder = (MemberCardHolder) holder;
            memberCardHolder.setPropertes(position);
            memberCardHolder.onBindData(data);
        } else if (holder instanceof ImageHorizontalHolder) {
            BaseModel<ImageLink> data = (BaseModel<ImageLink>) mModelType.get(position).data;
            ImageHorizontalHolder horizontalHolder = (ImageHorizontalHolder) holder;
            horizontalHolder.onBindData(data);
        } else if (holder instanceof SimilarItemHolder) {
            SimilarItemHolder similarItemHolder = (SimilarItemHolder) holder;
            similarItemHolder.onBindData(null);
        }
    }

    /**
     * With refresh true the rows are replaced. Otherwise new rows are appended after the existing
     * keys.
     */
    public void setmModuleList(JSONArray moduleArray, boolean refresh, String tabName) {
        mTitleName = tabName;
        mIsRefersh = refresh;
        if (mIsRefersh) {
            mModelType.clear();
        }
        ProductModel model;
        boolean emptyData;
        Gson gson = new Gson();
        for (int i = 0, length = moduleArray.length(); i < length; i++) {
            try {
                // optJSONObject returns null for an element that is not an object. The next call
                // then throws, the catch below handles it, and a placeholder row is added.
                JSONObject dataObject = moduleArray.optJSONObject(i);
                String type = dataObject.optString("type", "");
                String jsonString = dataObject.toString();
                switch (type) {
                    case "member-card":
                        model = gson.fromJson(jsonString, ProductModel.class);
                        emptyData = isEmptyData(model);
                        if (!emptyData) {
                            mModelType.put(mModelType.size(), new ModelType<>(24, model));
                        }
                        break;
                    case "new-product-card":
                        model = gson.fromJson(jsonString, ProductModel.class);
                        emptyData = isEmptyData(model);
                        if (!emptyData) {
                            // A new-product card with fewer than 3 items adds no row at all, not
                            // even a placeholder, because emptyData is false for it. For example,
                            // a card with 2 items leaves no row.
                            if (model.getList().size() >= 3) {
                                mModelType.put(mModelType.size(), new ModelType<>(25, model));
                            }
                        }
                        break;
                    case "hot-list-card":
                        // The TypeToken keeps the generic element type, so Gson builds ImageLink
                        // items rather than plain maps.
                        BaseModel<ImageLink> baseModel = gson.fromJson(jsonString, new TypeToken<BaseModel<ImageLink>>() {
                        }.getType());
                        emptyData = isEmptyData(baseModel);
                        if (!emptyData) {
                            mModelType.put(mModelType.size(), new ModelType<>(26, baseModel));
                        }
                        break;
                    default:
                        // Unknown types add their placeholder here. emptyData is set to false so
                        // the check after the switch does not add a second one.
                        emptyData = false;
                        mModelType.put(mModelType.size(), new ModelType<>(-1, null));
                        break;
                }

                // An empty card is replaced by a placeholder row. For example, [member-card with
                // an empty list, hot-list-card with items] gives key 0 → -1 and key 1 → 26.
                if (emptyData) {
                    mModelType.put(mModelType.size(), new ModelType<ProductModel>(-1, null));
                }
            } catch (Throwable throwable) {
                // Any parse failure is printed, replaced by a placeholder row, and the loop goes
                // on with the next element.
                throwable.printStackTrace();
                mModelType.put(mModelType.size(), new ModelType<ProductModel>(-1, null));
            }


        }
    }

    /**
     * A model counts as empty when it is null, its list is null or its list has no items.
     */
    private boolean isEmptyData(BaseModel model) {
        return model == null || model.getList() == null || model.getList().isEmpty();
    }


}
