/*
 * Shows a swipeable full-screen pager over the thumbnail URLs passed in the launching intent, one
 * ImageFragment per page loaded with Picasso. The download and wallpaper buttons take the page
 * link at the current pager position, store it in the static currentImageUrl and confirm through a
 * dialog. An AsyncTask then scrapes the real image address from that page with fetchImageUrl, and
 * either writes the file to an external folder and opens it through a media scan, or decodes it
 * and sets it as the wallpaper. A handler-driven slideshow advances the pager on a fixed delay.
 * Banner and interstitial ads try the com.facebook.ads SDK first and fall back to AdMob on error,
 * and a static counter throttles the interstitials.
 */
package com.calvedor.animefull.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calvedor.animefull.R;
import com.calvedor.animefull.ads.AdSizeHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class wal_page_scroll extends androidx.fragment.app.FragmentActivity implements MediaScannerConnection.MediaScannerConnectionClient {
	private static final String MIME_TYPE_IMAGE = "image/*";
	/**
	 * Holds a page link, not the image file address; the background tasks read it, and
	 * fetchImageUrl resolves it to the image.
	 */
	static String currentImageUrl="";
	/**
	 * Indexed by pager position, which counts thumbUrls, so it must be at least as long as
	 * thumbUrls.
	 */
	private static String[] linkQueries;
	/**
	 * Static so the static ThumbnailPagerAdapter can read it; it must be set before the adapter is
	 * attached.
	 */
	private static String[] thumbUrls;
	/**
	 * Overwritten by every fetchImageUrl call with the last path segment of the resolved image
	 * URL, and used as the saved file's name.
	 */
	static String fileName="Anime-Wallpaper-HD.jpg";
	ImageButton downloadButton, wallpaperButton, slideButton;
	private Handler handler;
	private MediaScannerConnection scanner;
	public String[] localFiles;
	private String scanPath;
	/**
	 * Milliseconds each slide stays on screen before slideRunnable advances the pager.
	 */
	private int slideDelay = 4000;
	ThumbnailPagerAdapter pagerAdapter;
	ViewPager pager;
	/**
	 * Static, so it is reset to false in each onCreate before the slide button listener is set.
	 */
	static boolean slideshowRunning;
	
	private RelativeLayout adContainer;
	private com.facebook.ads.AdView fbAdView;
	private AdView adView;
	private com.facebook.ads.InterstitialAd fbInterstitialAd;
	private InterstitialAd interstitialAd;
	
	static final int adShowThreshold = 8;
	/**
	 * Static, so it persists across openings of this activity within the process.
	 * maybeShowInterstitial increments it on every onCreate, and it is reset to 0 only when an
	 * interstitial actually loads.
	 */
	static int adCounter = 3;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wall_page_scroll);
		// get the data from the intent
		Intent intent = getIntent();
		// Extra keys must match the launching code exactly as spelled; the position defaults to 0.
		int currentThumbnail = intent.getIntExtra("currentthumnai", 0);
		thumbUrls = intent.getStringArrayExtra("arrayThumanai");
		linkQueries = intent.getStringArrayExtra("arrayLinkQuerry");

		pagerAdapter = new ThumbnailPagerAdapter(getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		// Runs after setAdapter, because getCount must already report thumbUrls.length for the
		// position to be valid.
		pager.setCurrentItem(currentThumbnail);
		// find the buttons
		downloadButton = (ImageButton) findViewById(R.id.dowload);
		wallpaperButton = (ImageButton) findViewById(R.id.setwall);
		slideButton = (ImageButton) findViewById(R.id.slide);
		handler = new Handler();
		// on download button clicked
		downloadButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// get the page link of the current image
				currentImageUrl = linkQueries[pager.getCurrentItem()];

				 // The confirmation appears only when AppUtils.checkStoragePermission returns
				 // true; the wallpaper path writes no file and skips this check.
				 if (AppUtils.checkStoragePermission(wal_page_scroll.this))
					 showActionDialog(false, true);
			}

		});

		// on wallpaper button clicked
		wallpaperButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// get the page link of the current image
				currentImageUrl = linkQueries[pager.getCurrentItem()];

				 showActionDialog(true, false);
			}
		});

		slideshowRunning = false;
		slideButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// is slideshow already running?
				if (!slideshowRunning) {
					startSlideshow();
				} else {
					stopSlideshow();
				}
			}
		});
		
		adContainer = (RelativeLayout) findViewById(R.id.adViewScroll);
		// Posting defers banner creation until after onCreate returns, so the container is
		// attached before an ad view is added to it.
		adContainer.post(new Runnable() {
			@Override
			public void run() {
				loadFbBanner();
			}
		});
		
		maybeShowInterstitial();
		
	}
	
	private void loadFbBanner() {
		com.facebook.ads.AdListener fbAdListener = new com.facebook.ads.AdListener() {
			@Override
			public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
				// Any banner error swaps in the AdMob banner; loadAdmobBanner's removeAllViews
				// drops the failed view.
				loadAdmobBanner();
			}
			@Override public void onAdClicked(com.facebook.ads.Ad ad) {}
			@Override public void onAdLoaded(com.facebook.ads.Ad ad) {}
			@Override public void onLoggingImpression(com.facebook.ads.Ad ad) {}
		};
		fbAdView = new com.facebook.ads.AdView(this, "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);
		adContainer.removeAllViews();
		adContainer.addView(fbAdView);
		fbAdView.loadAd(fbAdView.buildLoadAdConfig().withAdListener(fbAdListener).build());
	}
	
	private void loadAdmobBanner() {
		adView = new AdView(this);
		adView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
		adContainer.removeAllViews();
		adContainer.addView(adView);
		// The size is computed from the container after the AdMob view has been added, and is
		// applied before loadAd.
		com.google.android.gms.ads.AdSize adSize= AdSizeHelper.getAdSize(this, adContainer);

		adView.setAdSize(adSize);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("YOUR_TEST_DEVICE_ID")
				.build();
		adView.loadAd(adRequest);
	}

	/**
	 * Calls slideRunnable directly, so the first advance happens at once and later ones follow
	 * every slideDelay milliseconds.
	 */
	void startSlideshow() {
		slideshowRunning = true;
		// update button
		if (slideButton != null) {
			slideButton.setImageResource(R.drawable.btn_pause_slide);
		}
		// start slideshow
		slideRunnable.run();
	}

	void stopSlideshow() {
		slideshowRunning = false;
		if (slideButton != null) {
			slideButton.setImageResource(R.drawable.btn_play_slide);
		}
		// The handler carries only slideRunnable posts, so clearing every callback simply cancels
		// the next pending advance.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onPause() {
		// Stops the self-rescheduling runnable so it does not keep moving the pager while the
		// activity is in the background.
		stopSlideshow();
		if (adView != null)
			adView.pause();
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Reports every menu item as handled without taking any action.
		return true;
	}

	// The runnable that sets up the slideshow
	Runnable slideRunnable = new Runnable() {

		// Wraps to the start at the end, for example with 5 thumbnails index 4 advances to 5,
		// which is >= 5 and becomes 0. The runnable reposts itself until stopSlideshow removes it.
		@Override
		public void run() {
			// increment image
			int nextImage = pager.getCurrentItem() + 1;
			// check if beyond end
			if (nextImage >= thumbUrls.length) {
				// if so, restart
				nextImage = 0;
			}

			pager.setCurrentItem(nextImage, true);

			// show for certain time, then run again
			handler.postDelayed(slideRunnable, slideDelay);
		}
	};

	/**
	 * Makes a blocking network call, so it is only called from the tasks' doInBackground. Jsoup
	 * loads the page with a 20-second timeout, picks the img with class main-content inside a div
	 * whose class attribute is exactly "center img-container-desktop", and returns its src. A
	 * missing element or an exception leaves the result "". The same string also sets fileName,
	 * for example ".../walls/pic.jpg" gives "pic.jpg".
	 */
	public static String fetchImageUrl(String url) {

		Document doc;
		String imgSrc="";
		try {
			doc = Jsoup
					.connect(url)
					.timeout(20*1000)
					.userAgent(
							"Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
					.get();
			
			// get the main image element
			Elements mainImage=doc.select("div[class=center img-container-desktop]").select("img[class=main-content]");
			imgSrc= mainImage.attr("src");
			System.out.println("EEEEEEEEE "+imgSrc);

		} catch (Exception e) {

			System.out.println("EEEEEEEEE "+e);
		}

		// the file name is the last part of the image URL
		String[] urlParts = imgSrc.split("/");
		fileName=urlParts[urlParts.length-1];
			

		return imgSrc;

	}
	/**
	 * setAsWallpaper takes precedence; downloadOnly only matters when setAsWallpaper is false, and
	 * both are captured by the Yes listener.
	 */
	public void showActionDialog(boolean setAsWallpaper, boolean downloadOnly) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		if (setAsWallpaper)// set wallpaper dialog
			alertDialog.setMessage("Do you want set as wallpaper?");
		else
			alertDialog.setMessage("Do you want download this wallpaper?");
		alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// check what to do
				if (setAsWallpaper)
					new WallpaperSetTask(wal_page_scroll.this).execute("");
				else if (downloadOnly)
					new DownloadTask(wal_page_scroll.this).execute("");
			}
		});
		alertDialog.setNeutralButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog alert = alertDialog.create();
		alert.show();
	}

	/**
	 * Downloads the image behind currentImageUrl into the Anime-Wallpaper-FULLHD folder, with a
	 * horizontal progress dialog. It returns null on success or an error string, which
	 * onPostExecute uses to pick the toast and to decide whether to scan.
	 */
	class DownloadTask extends AsyncTask<String, String, String> {

		private wal_page_scroll activity;
		private Context context;
		private ProgressDialog progressDialog;

		public DownloadTask(wal_page_scroll activity) {
			this.activity = activity;
			this.context = activity;
			this.progressDialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			this.progressDialog.setMessage("Downloading wallpaper. Please wait...");
			this.progressDialog.setIndeterminate(false);
			this.progressDialog.setMax(100);
			this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			this.progressDialog.setCancelable(true);
			this.progressDialog.show();
		}

		@Override
		protected String doInBackground(String... strings) {

			File f = new File(Environment.getExternalStorageDirectory() + "/Anime-Wallpaper-FULLHD");
			if (!f.exists()) { // if directory does not exist
				f.mkdirs(); // then make directory
			}

			int file_length = 0;
			try {
				// Two network round trips: the page is scraped for the image address, then the
				// image itself is fetched.
				URL url = new URL(fetchImageUrl(currentImageUrl));

				URLConnection urlConnection = url.openConnection();
				urlConnection.connect();
				// Used as the divisor for the percentage, for example 50000 bytes read of 200000
				// publishes "25".
				file_length = urlConnection.getContentLength();
				InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream(),8192);

				// Output stream; both streams are closed however the copy ends, and a partial file
				// is removed
				File file = new File(f.toString()+"/"+fileName);
				// The existing inputStream variable goes into try-with-resources because it is
				// effectively final.
				try (inputStream; OutputStream outputStream = new FileOutputStream(file)) {

				byte data[] = new byte[1024];

				long total = 0;

				int count;
				while ((count = inputStream.read(data)) != -1) {
					total += count;
					// publishing the progress....
					// After this onProgressUpdate will be called
					publishProgress("" + (int) ((total * 100) / file_length));

					// writing data to file
					outputStream.write(data, 0, count);
				}
				// flushing output
				outputStream.flush();

				} catch (IOException e) {
					file.delete();
					// Rethrown so the outer catch turns it into a non-null result, which makes
					// onPostExecute report the failure.
					throw e;
				}

			} catch (Exception e) {
				Log.e("Error: ", String.valueOf(e.getMessage()));
				return e.toString();
			}

			return null;
		}

		protected void onProgressUpdate(String... progress) {
			// Progress crosses threads as a string and is parsed back to an int here.
			progressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String error) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			if (error != null) {
				Toast.makeText(wal_page_scroll.this, "Error downloading wallpaper", Toast.LENGTH_LONG).show();
				return;
			}

			String fpath=Environment.getExternalStorageDirectory().toString()+"/Anime-Wallpaper-FULLHD/";
			Toast.makeText(wal_page_scroll.this, "Image have saved to: "+fpath, Toast.LENGTH_LONG).show();
			// Runs only on success, after the toast, so that the gallery indexes the downloaded
			// file.
			scanDownloadedFiles();
		}
	}
	
	/**
	 * Reads the whole image into memory on the worker thread and decodes it into bitmap.
	 * onPostExecute then hands it to WallpaperManager on the main thread.
	 */
	class WallpaperSetTask extends AsyncTask<String, String, String> {

		Bitmap bitmap;
		private wal_page_scroll activity;
		private Context context;
		private ProgressDialog progressDialog;

		public WallpaperSetTask(wal_page_scroll activity) {
			this.activity = activity;
			this.context = activity;
			this.progressDialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			this.progressDialog.setMessage("Setting Wallpaper...");
			this.progressDialog.setIndeterminate(false);
			this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.progressDialog.setCancelable(true);
			this.progressDialog.show();
		}

		@Override
		protected String doInBackground(String... strings) {

			bitmap = null;
			try {
				URL url = new URL(fetchImageUrl(currentImageUrl));
				InputStream in = url.openConnection().getInputStream();
				// closed on a read error too
				try (BufferedInputStream bufferedInputStream = new BufferedInputStream(
						in, 8192)) {

				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = bufferedInputStream.read(buffer)) != -1) {
					byteArrayOutputStream.write(buffer, 0, len);
				}
				byteArrayOutputStream.close();
				byte[] data = byteArrayOutputStream.toByteArray();
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onProgressUpdate(String... progress) {
		}

		@Override
		protected void onPostExecute(String unused) {
			try {
				// A null bitmap from a failed download or decode makes this throw, and the catch
				// below turns that into the error toast.
				int bitmapHeight=bitmap.getHeight();
				int bitmapWidth=bitmap.getWidth();
				bitmap=Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, true);
				
				WallpaperManager wallpaperManager = WallpaperManager
						.getInstance(getApplicationContext());
				wallpaperManager.setBitmap(bitmap);
				Toast.makeText(wal_page_scroll.this, "WALLPAPER SET!",
						Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				Toast.makeText(wal_page_scroll.this, "Error setting Wallpaper",
						Toast.LENGTH_LONG).show();
			}

			// Drops the bitmap reference once the wallpaper has been set or has failed.
			bitmap = null;

			if (progressDialog.isShowing())
				progressDialog.dismiss();
		}
	}
	
	private void scanDownloadedFiles() {
		// scan new file to show in gallery
		localFiles = null;
		// Lists the download folder and scans only the first name that list() returns.
		File downloadFolder = new File(Environment.getExternalStorageDirectory()+"/Anime-Wallpaper-FULLHD");
		// nothing there yet?
		if (!downloadFolder.exists()) return;
		// load titles
		localFiles = downloadFolder.list();
		// check for errors
		if (localFiles.length < 1) return;
		
		// get path for first file
		scanPath = Environment.getExternalStorageDirectory().toString()+"/Anime-Wallpaper-FULLHD/"+ localFiles[0];
		
		// open scanner
		if (scanner != null) scanner.disconnect();
		// Any earlier connection is disconnected first. The activity is the client, so the path is
		// kept in scanPath for onMediaScannerConnected, which receives no arguments.
		scanner = new MediaScannerConnection(this, this);
		scanner.connect();
	}
	
	@Override
	public void onMediaScannerConnected() {
		// scan the file
		scanner.scanFile(scanPath, MIME_TYPE_IMAGE);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		// Opens a viewer only when the scan produced a content URI; finally always disconnects and
		// clears the scanner so the next scan starts fresh.
		try {
			// Start intent
			if (uri != null) {
				Intent shareIntent = new Intent(Intent.ACTION_VIEW);
				// Set data
				shareIntent.setData(uri);

				// Start activity
				startActivity(shareIntent);
			}

		} finally {
			// Close scanner connection
			scanner.disconnect();
			scanner = null;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		if (adView != null)
			adView.resume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		// Releases whichever ad views and interstitial were created; each may be null if that
		// network was never reached.
		if (adView != null)
			adView.destroy();
		if (fbAdView != null)
			fbAdView.destroy();
		if (fbInterstitialAd != null) fbInterstitialAd.destroy();
		
		super.onDestroy();
	}
	/**
	 * For example, with the counter starting at 3 the first five openings only increment it, and
	 * the sixth sees 8 and loads an interstitial. If neither network loads one, the counter is
	 * never reset, so every later opening tries again.
	 */
	private void maybeShowInterstitial() {
		if (adCounter >= adShowThreshold) {
			loadFbInterstitial();
		}
		adCounter += 1;
	}
	void loadAdmobInterstitial() {
		interstitialAd = new InterstitialAd(this);

		interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("YOUR_TEST_DEVICE_ID")
				.build();
		interstitialAd.loadAd(adRequest);
		// Shows the ad as soon as it loads and only then resets the throttle counter.
		interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdLoaded() {
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
					adCounter = 0;
				}
			}
		});
	}
	
	void loadFbInterstitial() {
		fbInterstitialAd = new com.facebook.ads.InterstitialAd(this, "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
		com.facebook.ads.InterstitialAdListener adListener = new com.facebook.ads.InterstitialAdListener() {
			// Any load error falls back to the AdMob interstitial.
			@Override public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {loadAdmobInterstitial();}
			@Override
			public void onAdLoaded(com.facebook.ads.Ad ad) {
				adCounter = 0;
				fbInterstitialAd.show();
			}
			@Override public void onAdClicked(com.facebook.ads.Ad ad) {}
			@Override public void onInterstitialDismissed(com.facebook.ads.Ad ad) {}
			@Override public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {}
			@Override public void onLoggingImpression(com.facebook.ads.Ad ad) {}
		};
		fbInterstitialAd.loadAd(fbInterstitialAd.buildLoadAdConfig().withAdListener(adListener).build());
	}
	
	// Adapter for the viewpager
		public static class ThumbnailPagerAdapter extends FragmentStatePagerAdapter {

			public ThumbnailPagerAdapter(FragmentManager fm) {
				super(fm);
			}

			/**
			 * Each page gets a new ImageFragment that carries its thumbnail URL in its arguments,
			 * so the fragment can be rebuilt from them after state restore.
			 */
			@Override
			public androidx.fragment.app.Fragment getItem(int i) {

				String image = thumbUrls[i];
				androidx.fragment.app.Fragment fragment = new ImageFragment();
				Bundle args = new Bundle();
				args.putString(ImageFragment.LINK_KEY, image);

				fragment.setArguments(args);
				return fragment;
			}

			@Override
			public int getCount() {
				return thumbUrls.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				// One-based, for example position 0 of 12 gives "1/12".
				return (position + 1) + "/" + thumbUrls.length;
			}

			@Override
			public int getItemPosition(Object object) {
				// Returning POSITION_NONE makes the pager discard and recreate every page whenever
				// the data set is reported changed.
				return POSITION_NONE;
			}
		}

		// Instances of this class are fragments representing a single
		// image in the pager
		public static class ImageFragment extends androidx.fragment.app.Fragment {
			public static final String LINK_KEY = "LinkThum";
			String linkUrl;
			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container,
					Bundle savedInstanceState) {
				// The URL comes from the arguments set in getItem; Picasso loads it asynchronously
				// into the image view.
				linkUrl = getArguments().getString(LINK_KEY);
				final View v = inflater.inflate(R.layout.wall_page_scroll_fragment,container, false);
				ImageView i = (ImageView) v.findViewById(R.id.thum);
				Picasso.get().load(linkUrl).into(i);
				return v;
			}
		}
	
}// end class
