package com.brinedor.mobiledev.commonlibrary.selfads;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of self ads, one page per ad. A subclass inflates the page in inflateAdItem and fills the
 * holder; this class binds each ad's title, icon, description and action text from it. A holder
 * field left null is skipped. Tapping the page or its button hands the ad to the AdsFlashView.
 */
public abstract class AdsPagerAdapter extends RecyclingPagerAdapter {
    public LayoutInflater inflater;
    private List<SelfAd> ads = new ArrayList<SelfAd>();
    AdsFlashView flashView;

    public static class ViewHolder {
        public TextView titleText;
        public SimpleDraweeView iconView;
        public TextView despText;
        public Button atcBtn;
    }

    public AdsPagerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public abstract View inflateAdItem(ViewHolder holder);

    void setAds(List<SelfAd> ads) {
        this.ads = ads;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflateAdItem(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SelfAd selfAd = ads.get(position);
        if (holder.titleText != null) holder.titleText.setText(selfAd.getTitle());
        if (holder.iconView != null && !TextUtils.isEmpty(selfAd.getIcon())) {
            holder.iconView.setImageURI(Uri.parse(selfAd.getIcon()));
        }
        if (holder.despText != null) holder.despText.setText(selfAd.getDescription());
        if (holder.atcBtn != null) holder.atcBtn.setText(selfAd.getAction());

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flashView != null) flashView.onAdClicked(selfAd);
            }
        };
        convertView.setOnClickListener(clickListener);
        if (holder.atcBtn != null) holder.atcBtn.setOnClickListener(clickListener);
        return convertView;
    }
}
