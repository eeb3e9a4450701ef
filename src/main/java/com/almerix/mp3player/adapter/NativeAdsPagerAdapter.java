/*
 * Shows native ads from the Facebook Audience Network SDK as recycled pager pages. Ads start empty
 * and are appended through addAd, and each append refreshes the pager. getView inflates a page
 * once per recycled view and rebinds it to the ad at its position. Binding detaches the ad from
 * any earlier view, fills the title, icon and action text, and adds an AdChoices view. It then
 * registers the page for the ad's interaction.
 */
package com.almerix.mp3player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.brinedor.mobiledev.commonlibrary.selfads.RecyclingPagerAdapter;
import com.brinedor.music.player.R;

import java.util.ArrayList;
import java.util.List;

public class NativeAdsPagerAdapter extends RecyclingPagerAdapter {
    private Context context;
    private List<NativeAd> ads;
    public final String TAG = getClass().getSimpleName() + "---";

    private int adCount;

    /**
     * Set false in init and nothing here sets it true, so getCount is the list size and positions
     * map one to one.
     */
    private boolean looping;

    public LayoutInflater inflater;

    private View.OnClickListener clickListener;


    public NativeAdsPagerAdapter(Context context) {
        init(context, null);
    }

    public NativeAdsPagerAdapter(Context context, View.OnClickListener clickListener) {
        init(context, clickListener);
    }


    private void init(Context context, View.OnClickListener clickListener) {
        this.context = context;

        this.ads = new ArrayList<NativeAd>();


        if (this.ads != null) {
            adCount = ads.size();
        }

        this.adCount = countAds(this.ads);
        this.looping = false;
        inflater = LayoutInflater.from(context);

        this.clickListener = clickListener;


    }


    private int countAds(List<NativeAd> objs) {
        if (objs != null) {
            return objs.size();

        } else
            return 0;
    }

    @Override
    public int getCount() {

        // When looping, Integer.MAX_VALUE pages let the pager scroll without end, and
        // toRealPosition folds the index back modulo adCount; for example, page 7 with 3 ads shows
        // ad 1.
        return looping ? Integer.MAX_VALUE : countAds(ads);
    }

    private int toRealPosition(int position) {
        return looping ? (position % this.adCount) : position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup container) {

        NativeAdViewHolder holder = null;

        if (convertView == null) {

            holder = new NativeAdViewHolder();

            convertView = inflateItem(holder);

            // Set only at inflation because the listener does not depend on the position.
            if (clickListener != null)  holder.actionButton.setOnClickListener(clickListener);

            convertView.setTag(holder);

        } else {
            holder = (NativeAdViewHolder) convertView.getTag();
        }

        bindData(convertView, holder, ads.get(toRealPosition(position)));

        return convertView;
    }


    public View inflateItem(NativeAdViewHolder holder) {
        View item = inflater.inflate(R.layout.main_native_ad, null, false);

        holder.title = (TextView) item.findViewById(R.id.ad_title);
        holder.image = (ImageView) item.findViewById(R.id.ad_img);
        holder.actionButton = (Button) item.findViewById(R.id.ad_act_button);
        holder.choiceContainer = (LinearLayout) item.findViewById(R.id.ad_choice);

        return item;
    }


    private void bindData(View item, NativeAdViewHolder holder, NativeAd ad) {

        // A recycled page may still be registered with its previous ad, so that registration is
        // released before this ad registers the view.
        ad.unregisterView();
        holder.title.setText(ad.getAdTitle());

        NativeAd.downloadAndDisplayImage(ad.getAdIcon(), holder.image);
        String callToAction = ad.getAdCallToAction();
        holder.actionButton.setText(callToAction);


        AdChoicesView adChoicesView = new AdChoicesView(context, ad, true);
        // Clears the AdChoices view left by the page's previous ad, so only one is shown.
        holder.choiceContainer.removeAllViews();
        holder.choiceContainer.addView(adChoicesView);

        ad.registerViewForInteraction(item);
    }


    public void addAd(Ad obj) {

        // Throws ClassCastException unless the Ad is a NativeAd.
        this.ads.add((NativeAd) obj);
        this.notifyDataSetChanged();

    }


}
