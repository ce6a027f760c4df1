// Stand-in for ConvenientBanner's OnItemClickListener (com.bigkoo.convenientbanner), because no
// registry serves it.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
