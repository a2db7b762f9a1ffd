/*
 * Shows a web page in its own screen, loading the "url" intent extra as given, with no token
 * added. The title bar shows the "title" extra, or the page title, along with load progress.
 * initData reads the extra and configures the web view and clients, and onPostInit loads the
 * stored URL. Links load in the same view, except tel: links, which go to a VIEW intent. File
 * inputs open an image picker, and onActivityResult returns the picked file to the callback saved
 * by onShowFileChooser. Location requests ask the user, other permission requests are denied, and
 * each resume calls the page's refreshH5.
 */
package com.teldatro.inspection.modules;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import zenmerix.integrate.base.BaseActivity;
import zenmerix.integrate.engine.GlideEngine;
import zenmerix.integrate.manager.AppManager;
import zenmerix.integrate.net.LoadResult;
import zenmerix.integrate.utils.ContentLayout;
import zenmerix.integrate.widget.TitleBar;
import zenmerix.integrate.widget.VivoWebView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.teldatro.inspection.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;

@ContentLayout(R.layout.activity_web)
public final class WebNoTokenActivity extends BaseActivity {
	/**
	 * onPostInit loads whatever this field holds at that moment, so the extra only takes effect if
	 * initData ran first.
	 */
	private String url = "";
	/**
	 * Set by onShowFileChooser. onActivityResult consumes it for request 999 and then clears it.
	 */
	private ValueCallback<Uri[]> filePathCallback;
	private WebChromeClient.FileChooserParams fileChooserParams;
	private HashMap viewCache;

	static {
		new Companion();
	}

	/**
	 * These static setters let the anonymous chrome client store values into the activity's
	 * private fields.
	 */
	public static final void setFilePathCallback(WebNoTokenActivity activity, ValueCallback callback) {
		activity.filePathCallback = callback;
	}

	public static final void setFileChooserParams(WebNoTokenActivity activity, WebChromeClient.FileChooserParams params) {
		activity.fileChooserParams = params;
	}

	@Override
	public void onPostInit(Bundle savedInstanceState) {
		((VivoWebView) this.findCachedView(R.id.view_web)).loadUrl(this.url);
	}

	@Override
	public TitleBar createTitleBar() {
		// The base title bar may be null, so each step checks it.
		TitleBar bar = super.createTitleBar();
		if (bar != null) {
			bar.setTitle(this.getIntent().getStringExtra("title"));
		}

		if (bar != null) {
			bar.setDividerVisible(false);
		}

		if (bar != null) {
			// A maximum of 100 matches the 0 to 100 progress range that onProgressChanged reports.
			bar.setProgressMax(100, true);
		}

		return bar;
	}

	/**
	 * Calls refreshH5() in the page. On API 19 and later, evaluateJavascript runs it and the no-op
	 * callback discards the result; older versions use a javascript: URL. onResume runs this each
	 * time.
	 */
	public final void initParallaxBack() {
		if (Build.VERSION.SDK_INT >= 19) {
			((VivoWebView) this.findCachedView(R.id.view_web)).evaluateJavascript("javascript:refreshH5()", (ValueCallback) NoOpValueCallback.INSTANCE);
		} else {
			((VivoWebView) this.findCachedView(R.id.view_web)).loadUrl("javascript:refreshH5()");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 999 is the request code passed to forResult when the picker was opened.
		if (requestCode == 999) {
			// With no pending chooser callback, the result is ignored.
			if (this.filePathCallback == null) {
				return;
			}

			List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
			if (!(selectList == null || selectList.isEmpty())) {
				ValueCallback<Uri[]> callback = this.filePathCallback;

				// Use the first non-empty of compressed, cropped, Android Q copy or original path
				LocalMedia first = selectList.get(0);
				Uri[] uris = new Uri[]{Uri.fromFile(new File(
						!(first.getCompressPath() == null || first.getCompressPath().length() == 0) ? first.getCompressPath() :
								(!(first.getCutPath() == null || first.getCutPath().length() == 0) ? first.getCutPath() :
										(!(first.getAndroidQToPath() == null || first.getAndroidQToPath().length() == 0) ? first.getAndroidQToPath() :
												first.getPath()))))};
				callback.onReceiveValue(uris);
			} else {
				ValueCallback<Uri[]> callback = this.filePathCallback;
				// Passing null tells the web view that no file was chosen, which ends the pending
				// chooser.
				callback.onReceiveValue((Uri[]) null);
			}

			// Cleared so the same result cannot be delivered twice.
			this.filePathCallback = (ValueCallback) null;
		}

	}

	/**
	 * The web view is removed from refresh_layout and destroyed before the base teardown runs.
	 */
	@Override
	protected void onDestroy() {
		((FrameLayout) this.findCachedView(R.id.refresh_layout)).removeView((View) ((VivoWebView) this.findCachedView(R.id.view_web)));
		((VivoWebView) this.findCachedView(R.id.view_web)).destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		((VivoWebView) this.findCachedView(R.id.view_web)).onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		((VivoWebView) this.findCachedView(R.id.view_web)).onResume();
		// This runs on every resume, the first one included.
		this.initParallaxBack();
	}

	@SuppressLint({"SetJavaScriptEnabled"})
	@Override
	public void initData(Bundle savedInstanceState) {
		String urlExtra = this.getIntent().getStringExtra("url");
		// A missing extra leaves the URL empty.
		if (urlExtra == null) {
			urlExtra = "";
		}

		this.url = urlExtra;
		WebView view = (VivoWebView) this.findCachedView(R.id.view_web);
		WebSettings settings = view.getSettings();
		settings.setDomStorageEnabled(true);
		view = (VivoWebView) this.findCachedView(R.id.view_web);
		settings = view.getSettings();
		settings.setDatabaseEnabled(true);
		view = (VivoWebView) this.findCachedView(R.id.view_web);
		settings = view.getSettings();
		settings.setBlockNetworkImage(true);
		((VivoWebView) this.findCachedView(R.id.view_web)).getSettings().setSupportZoom(false);
		view = (VivoWebView) this.findCachedView(R.id.view_web);
		settings = view.getSettings();
		File cacheDir = AppManager.instance.getApplication().getCacheDir();
		settings.setAppCachePath(cacheDir.getAbsolutePath() + "/webCache");
		((VivoWebView) this.findCachedView(R.id.view_web)).getSettings().setAppCacheEnabled(true);
		view = (VivoWebView) this.findCachedView(R.id.view_web);
		settings = view.getSettings();
		settings.setDatabaseEnabled(true);
		view = (VivoWebView) this.findCachedView(R.id.view_web);
		// Location access is enabled here. Prompts are handled by
		// onGeolocationPermissionsShowPrompt below.
		view.getSettings().setGeolocationEnabled(true);
		view = (VivoWebView) this.findCachedView(R.id.view_web);
		settings = view.getSettings();
		settings.setDomStorageEnabled(true);
		if (Build.VERSION.SDK_INT >= 21) {
			view = (VivoWebView) this.findCachedView(R.id.view_web);
			settings = view.getSettings();
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		view = (VivoWebView) this.findCachedView(R.id.view_web);
		settings = view.getSettings();
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		view = (VivoWebView) this.findCachedView(R.id.view_web);
		settings = view.getSettings();
		settings.setJavaScriptEnabled(true);
		view = (VivoWebView) this.findCachedView(R.id.view_web);
		view.setWebViewClient((WebViewClient) (new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel: links go to a VIEW intent, and every other link loads in this same view.
				// Returning true in both cases keeps the default handling out.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
					WebNoTokenActivity.this.startActivity(intent);
				} else if (view != null) {
					view.loadUrl(url);
				}

				return true;
			}

			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				new LoadResult(errorCode);
			}

			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				if (handler != null) {
					handler.cancel();
				}

			}
		}));
		view = (VivoWebView) this.findCachedView(R.id.view_web);
		view.setWebChromeClient((WebChromeClient) (new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the image block is lifted. If the title bar still has no title, it takes
				// the page title, or "" when the view or its title is null.
				if (newProgress == 100) {
					WebView webView = (VivoWebView) WebNoTokenActivity.this.findCachedView(R.id.view_web);
					WebSettings webSettings = webView.getSettings();
					webSettings.setBlockNetworkImage(false);
					TitleBar titleBar = WebNoTokenActivity.this.getTitleBar();
					CharSequence title;
					if (titleBar != null) {
						title = titleBar.getTitle();
					} else {
						title = (CharSequence) null;
					}

					// Fall back to the page title when no title was given
					if (title == null || title.length() == 0) {
						TitleBar emptyTitleBar = WebNoTokenActivity.this.getTitleBar();
						if (emptyTitleBar != null) {
							String pageTitle;
							if (view == null || (pageTitle = view.getTitle()) == null) {
								pageTitle = "";
							}

							emptyTitleBar.setTitle(pageTitle);
						}
					}
				}

				// The progress bar position is updated on every callback, 100 included.
				TitleBar progressBar = WebNoTokenActivity.this.getTitleBar();
				if (progressBar != null) {
					progressBar.setProgressPosition(newProgress);
				}
			}

			// Stores the callback, then opens a single image picker with camera and compression,
			// whose result arrives at onActivityResult with code 999. Returning true means this
			// activity must later call the callback.
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				setFilePathCallback(WebNoTokenActivity.this, filePathCallback);
				setFileChooserParams(WebNoTokenActivity.this, fileChooserParams);
				PictureSelector.create(WebNoTokenActivity.this).openGallery(PictureMimeType.ofImage()).selectionMode(1).loadImageEngine(GlideEngine.createEngine()).
						previewImage(true).isCamera(true).minimumCompressSize(200).isZoomAnim(true).showCropFrame(false).showCropGrid(false).
						isDragFrame(true).compress(true).rotateEnabled(true).scaleEnabled(true).forResult(999);
				return true;
			}

			// Shows a dialog titled with the requesting origin that cannot be dismissed by
			// touching outside it. OK grants location and cancel refuses it, and the last argument
			// false means the choice is not remembered.
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				if (callback != null) {
					final String requestOrigin = origin;
					final GeolocationPermissions.Callback requestCallback = callback;
					new AlertDialog.Builder(WebNoTokenActivity.this)
							.setTitle(requestOrigin)
							.setMessage("是否允许该页面获取您的位置？")
							.setCancelable(false)
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									requestCallback.invoke(requestOrigin, true, false);
								}
							})
							.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									requestCallback.invoke(requestOrigin, false, false);
								}
							})
							.show();
				}

				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			// Every other web permission request is refused. This requires API 21.
			public void onPermissionRequest(PermissionRequest request) {
				if (Build.VERSION.SDK_INT >= 21 && request != null) {
					request.deny();
				}

			}

			// Any non-empty page title replaces the title bar text, including a title given by the
			// "title" extra.
			public void onReceivedTitle(WebView webView, String title) {
				if (!(title == null || title.length() == 0)) {
					TitleBar titleBar = WebNoTokenActivity.this.getTitleBar();
					if (titleBar != null) {
						titleBar.setTitle(title);
					}
				}

			}
		}));
	}

	/**
	 * Works like the fragment's lookup but searches the activity's own views. Nothing here clears
	 * the cache.
	 */
	public View findCachedView(int id) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}

		View view = (View) this.viewCache.get(id);
		if (view == null) {
			view = this.findViewById(id);
			this.viewCache.put(id, view);
		}

		return view;
	}

	public static final class Companion {
		private Companion() {
		}
	}
}
