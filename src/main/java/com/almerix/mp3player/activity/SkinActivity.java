/*
 * Lets the user pick a background skin from a grid and add new skins cropped from gallery images.
 * Adding a skin runs as a chain: the pick request (405) returns a URI, and SkinResultHandler turns
 * it into a target .jpg path in the skin storage folder and calls startCrop. The crop request
 * (406) writes to cropOutputUri, and the handler then appends that path to skinPaths and refreshes
 * the adapter. Skin entries are strings of two kinds, drawable ids in decimal and .jpg file paths;
 * applySkin tells them apart by the jpg suffix. Time between start and stop is reported to
 * analytics in whole seconds.
 */
package com.almerix.mp3player.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.brinedor.mobiledev.commonlibrary.selfads.AdsFlashView;
import com.brinedor.mobiledev.commonlibrary.selfads.Util;
import com.brinedor.music.player.R;
import com.almerix.mp3player.MainActivity;
import com.almerix.mp3player.adapter.CustomAdsPagerAdapter;
import com.almerix.mp3player.adapter.SkinAdapter;
import com.almerix.mp3player.util.AlbumArtUris;
import com.almerix.mp3player.util.BackgroundPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkinActivity extends BaseActivity implements View.OnClickListener  {

	Context context;
	
	private ImageView backButton,addSkinButton;
	
	private LinearLayout rootLayout;
								
	private GridView skinGrid;
	
	SkinAdapter skinAdapter;
	
	/**
	 * Default entries come first, in defaultSkinIds order, then saved .jpg files in listFiles
	 * order, then crops added during this session.
	 */
	List<String> skinPaths;
	
	/**
	 * Stored in skinPaths as decimal strings, which applySkin turns back into ids with
	 * Integer.parseInt.
	 */
	private int[] defaultSkinIds = {R.drawable.bg1,R.drawable.bg2,R.drawable.bg3,
				R.drawable.bg4,R.drawable.bg5
			,R.drawable.bg6,R.drawable.bg7
			,R.drawable.bg8,R.drawable.bg9
			,R.drawable.bg10,R.drawable.bg11
			,R.drawable.bg12,R.drawable.bg13
			,R.drawable.bg14,R.drawable.bg15
			,R.drawable.bg16,};
	
	/**
	 * Set by startCrop and read when the crop result arrives, because only this activity knows
	 * where the cropped file goes.
	 */
	private Uri cropOutputUri;
	
	private Handler handler = new SkinResultHandler(this);
	
	private long startTime;
	
	
	@Override
	 public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skin);
		context = this;
		
		backButton = (ImageView) findViewById(R.id.iv_back);
		backButton.setOnClickListener(this);
		
		addSkinButton = (ImageView) findViewById(R.id.iv_add_skin);
		addSkinButton.setOnClickListener(this);
		
		rootLayout = (LinearLayout) findViewById(R.id.ll_main);
		
		skinGrid = (GridView) findViewById(R.id.gv_pic);
		skinPaths = new ArrayList<String>();
		for(int i=0;i<defaultSkinIds.length;i++){
			skinPaths.add(defaultSkinIds[i]+"");
		}
		
		String path = AlbumArtUris.getStorageDir(context, "skin");
		File skinDir = new File(path); 
		// Only regular files whose path ends in .jpg are listed; a missing or empty folder leaves
		// just the defaults.
		if(skinDir.exists()){
			File[] files = skinDir.listFiles();
			if(files != null && files.length >0){
				for(File file: files){
					if(file.isFile()){
						if(file.getPath().endsWith(".jpg")){
							skinPaths.add(file.getPath());
						}
					}
				}
			}
		}
		
		skinAdapter = new SkinAdapter(context,skinPaths);
		skinGrid.setAdapter(skinAdapter);
		
		loadSelfAds();
	 }
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		
		startTime = System.currentTimeMillis();
		
		FlurryAgent.onStartSession(this);
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Integer division truncates, so a visit of 59.9 s is logged as 59.
		long time = (System.currentTimeMillis()-startTime)/1000;
		
		Map<String,String> map = new HashMap<String, String>();
		map.put("duration", time+"");
		FlurryAgent.logEvent("SkinActivity",map);
		FlurryAgent.onEndSession(this);
	}
	
	private void loadSelfAds(){
		// The self-ad view is set up only when the store check in Util passes; SkinSelfAdsListener
		// makes it visible once ads load.
		if(Util.isInstallGooglePlay(context)){
			//加载自广告
			AdsFlashView adsflashView = (AdsFlashView)findViewById(R.id.skin_self_ads_container);
			
			String url = "http://cdn.example/mobiledev/player/selfads/selfads.json";
			
			if(!TextUtils.isEmpty(url)){
				FlurryAgent.logEvent("LoadSelfAds");
				CustomAdsPagerAdapter customAdsPagerAdapter = new CustomAdsPagerAdapter(context);
				adsflashView.setSelfadsListener(new SkinSelfAdsListener(this, adsflashView));
				
				adsflashView.initAdapter(url, customAdsPagerAdapter);
			}
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			
			if(MainActivity.interstitialAd != null && MainActivity.interstitialAd.isAdLoaded()){
				FlurryAgent.logEvent("SkinInterstitialAdLoadSuc");
			}
			
			setResult(RESULT_OK);
			finish();
			break;
			
		case R.id.ll_scan:
			Intent intent = new Intent(SkinActivity.this,SearchResourceActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_add_skin:
			FlurryAgent.logEvent("SkinAdd");
			// Without write permission the picker is not opened; the user sees a toast, and a
			// permission request with code 407 is made.
			if(hasStoragePermission(this)){
				Intent skinIntent = new Intent(
						Intent.ACTION_PICK);
				skinIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				// Request code 405 is matched in onActivityResult, which forwards the returned URI
				// as message 3021.
				startActivityForResult(skinIntent,405);
			}else{
				Toast.makeText(this, R.string.permission_denied,	Toast.LENGTH_LONG).show();
				ActivityCompat.requestPermissions(this, new String []{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 407);
			}
			
			break;
		}
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void applySkin(){
		String path = BackgroundPrefs.getInstance(context).getSkinPath();
		
		if(!TextUtils.isEmpty(path)){
			// The suffix test is on "jpg" without the dot; any other non-empty value must be a
			// decimal drawable id, or parseInt throws.
			if(path.endsWith("jpg")){
				// setBackground exists from API 16; older versions use setBackgroundDrawable.
				if(Build.VERSION.SDK_INT >= 16){
					rootLayout.setBackground(Drawable.createFromPath(new File(path).getAbsolutePath()));
				}else{
					rootLayout.setBackgroundDrawable(Drawable.createFromPath(new File(path).getAbsolutePath()));
				}
			}else{
				rootLayout.setBackgroundResource(Integer.parseInt(path));
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK) {
			switch(requestCode){
			case 405://获取所选图片完成
				if (data != null) {
					Uri uri = data.getData();
					// The URI is posted to the handler instead of being handled inline; the
					// handler queries the content resolver and starts the crop.
					Message message = handler.obtainMessage(3021, uri);
					handler.sendMessage(message);
				}
				break;
			case 406://裁剪完成
				// The cropped file is taken from cropOutputUri, not from the returned intent, which
				// may be null.
				if (cropOutputUri != null) {
					Message message = handler.obtainMessage(3020, cropOutputUri);
					handler.sendMessage(message);
				}
				break;
			}
		}
		
	}
	
	
	void startCrop(Uri fromUri,String tarPath) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(fromUri, "image/*");
		//裁剪框的比例
		intent.putExtra("crop", "true");
		// Requests a 9:16 crop box and a 480x800 JPEG output; these extras are read by whichever
		// app handles the crop action.
		intent.putExtra("aspectX", 9);
		intent.putExtra("aspectY", 16);
		
		//输出图片的尺寸
		intent.putExtra("outputX", 480);
		intent.putExtra("outputY", 800);
		
		cropOutputUri = Uri.parse("file://" + tarPath); 
		//输出
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); 
		startActivityForResult(intent, 406);
	}
	
	/**
	 * checkCallingOrSelfPermission also passes when this app itself holds the permission, which
	 * covers calls from its own clicks.
	 */
	private static boolean hasStoragePermission(Context context) {
		return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}
}
