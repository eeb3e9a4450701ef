/*
 * Supplies the page layout for self-promotion ads. AdsPagerAdapter calls inflateAdItem, which
 * inflates the item layout with the base class inflater. It then fills the given holder with the
 * title, cover, description and action button views before returning the item.
 */
package com.almerix.mp3player.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.mobiledev.commonlibrary.selfads.AdsPagerAdapter;
import com.brinedor.music.player.R;

public class CustomAdsPagerAdapter extends AdsPagerAdapter {
    public CustomAdsPagerAdapter(Context context) {
        super(context);
    }


    @Override
    public View inflateAdItem(ViewHolder holder) {
        View item = inflater.inflate(R.layout.item_self_ad, null, false);
        holder.titleText = (TextView) item.findViewById(R.id.custom_ad_title);
        holder.iconView = (SimpleDraweeView) item.findViewById(R.id.custom_ad_cover);
        holder.despText = (TextView) item.findViewById(R.id.custom_ad_desc);
        holder.atcBtn = (Button) item.findViewById(R.id.custom_ad_act_button);
        return item;
    }
}
