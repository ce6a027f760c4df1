/*
 * Shows search suggestions as a vertical list inside a fragment. onCreateView reads a serialized
 * SearchSuggestModel under "list", the typed text under "keywords" and a page name under
 * "clickPageName" from the arguments. It passes the model's suggestion list and the typed text to
 * the nested adapter, which inflates one SearchSuggestHolder per row. The adapter keeps the list
 * reference it is given, so clearData empties that same list object in place and redraws the rows.
 */
package com.welnelin.android.haoshiqi.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.fragment.BaseFragment;
import com.welnelin.android.haoshiqi.search.model.SearchSuggestModel;

import java.util.ArrayList;

public class SearchSuggestFragment extends BaseFragment
{
    public RecyclerView searchSuggestRecycle;
    public SearchSuggestModel msuggestlist;
    public String searchtext;
    public String clickPageName;
    public SearchSuggestAdapter madapter;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_searchsuggest,container,false);
        searchSuggestRecycle =view.findViewById(R.id.list_search_suggest);
        // getArguments() must be non-null and hold a SearchSuggestModel under "list"; otherwise
        // this line or the adapter creation below throws a NullPointerException.
        msuggestlist = (SearchSuggestModel) getArguments().getSerializable("list");
        searchtext=  getArguments().getString("keywords");
        clickPageName = getArguments().getString("clickPageName");
        madapter = new SearchSuggestAdapter(getContext(),msuggestlist.getSearchSuggestlists(),searchtext);
        // The click page name is stored on the adapter, which copies it into every holder when
        // binding so the holder can add it to the results intent.
        madapter.setProperies(clickPageName);
        searchSuggestRecycle.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL, false));
        searchSuggestRecycle.setAdapter(madapter);
        return view;
    }
    /**
     * Does nothing if onCreateView has not yet built the adapter.
     */
    public void clearData(){
        if(madapter !=null){
            madapter.clearData();
        }
    }
    public static class SearchSuggestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        public  String mSearchtext;
        public String mClickPageName;
        /**
         * Read only in onCreateViewHolder, so a change affects only holders created afterwards;
         * holders already built or recycled keep the value they were given.
         */
        public boolean  justRefreshFlag = false;
        public LayoutInflater inflater;
        public ArrayList<SearchSuggestModel.SearchSuggestlist> mlist;
        public SearchSuggestAdapter(Context context){
            inflater = LayoutInflater.from(context);
        }
        public SearchSuggestAdapter(Context context,ArrayList<SearchSuggestModel.SearchSuggestlist> list,String searchtext){
            inflater = LayoutInflater.from(context);
            mlist = list;
            mSearchtext = searchtext;
        }
        /**
         * Replaces the list reference without notifying the RecyclerView, so rows change only
         * after a later notify call.
         */
        public void setData(ArrayList<SearchSuggestModel.SearchSuggestlist> list){
            mlist = list;

        }
        public void clearData() {
            if (mlist != null && mlist.size() > 0) {
                // removeAll on the list itself empties it in place, so any other code holding the
                // same list object also sees it empty.
                mlist.removeAll(mlist);
                notifyDataSetChanged();
            }
        }
        public void setProperies(String clickPageName){
            mClickPageName = clickPageName;
        }
        public void setSearchText(String text){
            mSearchtext = text;
        }
        public void setJustRefreshFlag(boolean flag){
            justRefreshFlag = flag;
        }
        @Override
        public int getItemCount() {
            // A null or empty list counts as zero rows.
            if(mlist !=null && mlist.size() > 0){
                return mlist.size();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if(holder instanceof SearchSuggestHolder){
                // The search text is set before onBindData because the holder reads it there to
                // pick the highlighted part of the keywords.
                if(mlist !=null && mlist.size() > 0){
                    ((SearchSuggestHolder)holder).setSearchtext(mSearchtext);
                    ((SearchSuggestHolder)holder).onBindData(mlist.get(position));
                    ((SearchSuggestHolder)holder).setProperties(mClickPageName);
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // In refresh mode the new holder posts a refresh event on click instead of opening a
            // results screen.
            if(justRefreshFlag){
                SearchSuggestHolder holder = new SearchSuggestHolder(inflater.inflate(R.layout.item_searchsuggest,parent,false),mSearchtext);
                holder.setJustRefreshData(justRefreshFlag);
                return holder;
            }
            return new SearchSuggestHolder(inflater.inflate(R.layout.item_searchsuggest,parent,false),mSearchtext);
        }
    }

}
