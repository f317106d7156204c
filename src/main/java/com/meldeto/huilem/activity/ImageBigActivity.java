/*
 * Full-screen image viewer with two modes chosen by the intent. A non-empty BIG_PATH shows one
 * image in a PhotoView. Otherwise a Bundle of Attaches is paged in a ViewPager, starting at
 * POSITION, with an "n/size" counter. Every image loads through xUtils with one shared
 * ImageOptions, and tapping a photo closes the activity. In single mode, a long press after
 * loading offers to save the image under classu/image and then broadcasts a media scan for the new
 * file.
 */
package com.meldeto.huilem.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldeto.huilem.R;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.db.Attaches;
import com.meldeto.huilem.utils.BitmapHelper;
import com.meldeto.huilem.utils.TextUtils;
import com.meldeto.huilem.view.UiUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

@ContentView(R.layout.activity_big_pic)
public class ImageBigActivity extends Activity {
	/**
	 * Intent extra keys; ATTACHES and POSITION are read from the Bundle stored under BUNDLE, not
	 * from the intent itself.
	 */
	public static final String FAILED_IMAGE_RESOURCE = "failed_image_resource";
	public static final String BIG_PATH = "big_path";
	public static final String BUNDLE = "bundle";
	public static final String ATTACHES = "attaches";
	public static final String POSITION = "position";

	/**
	 * Drawable id shown when a load fails; it defaults to R.mipmap.child_default_head.
	 */
	int failed_image_resource;
	@ViewInject(R.id.photoview_content_one)
	PhotoView ivContent;
	@ViewInject(R.id.viewPager_imagebig)
	ViewPager viewPager;
	@ViewInject(R.id.tv_nav)
	TextView tvNav;
	/**
	 * Attacher for the single-image view; it is created in init before either mode branches and is
	 * released in onDestroy.
	 */
	PhotoViewAttacher attacher;
	private String bigPath;

	List<Attaches> attaches;
	int currPosition;
	int size;
	private LayoutInflater lf;

	/**
	 * Holds one pre-inflated page per attachment, indexed by position; the adapter adds and
	 * removes these same views instead of inflating new ones.
	 */
	List<View> viewList = new ArrayList<>();
	ImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before init, which uses the injected views right away.
		x.view().inject(this);
		lf = LayoutInflater.from(this);
		bigPath = getIntent().getStringExtra(BIG_PATH);
		failed_image_resource = getIntent().getIntExtra(FAILED_IMAGE_RESOURCE, R.mipmap.child_default_head);
		init();
	}

	private void init() {
		// A minimum scale of 0.5 lets the user zoom out below the fitted size.
		ivContent.setMinimumScale(0.5f);
		attacher = new PhotoViewAttacher(ivContent);

		options = new ImageOptions.Builder().setAutoRotate(true)
				.setConfig(Bitmap.Config.ARGB_8888)
				.setFailureDrawableId(failed_image_resource).setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER).build();

		attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float v, float v1) {
				finish();
			}

			public void onOutsidePhotoTap() {

			}
		});
		// A non-empty bigPath selects single mode; otherwise the attachment list from the bundle
		// is used.
		if (!TextUtils.isEmpty(bigPath)) {
			tvNav.setVisibility(View.GONE);
			ivContent.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
			x.image().bind(ivContent, bigPath, options, commonCallback);

		} else {
			tvNav.setVisibility(View.VISIBLE);
			Bundle bundle = getIntent().getBundleExtra(BUNDLE);
			try {
				// A missing bundle or a value that is not a List ends init here, leaving the
				// counter visible and the pager without an adapter.
				attaches = (List<Attaches>) bundle.get(ATTACHES);
			} catch (Exception e) {
				return;
			}
			currPosition = bundle.getInt(POSITION);
			viewList.clear();
			size = attaches.size();
			// The page count equals the attachment count, which also fixes the size used in the
			// counter.
			for (int i = 0; i < size; i++) {
				View v2 = lf.inflate(R.layout.viewpager_item_view, null);
				viewList.add(v2);
			}
			ivContent.setVisibility(View.GONE);
			viewPager.setVisibility(View.VISIBLE);
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
					// The counter is 1-based: selecting position 2 of 5 pages shows "3/5".
					tvNav.setText(position + 1 + "/" + size);
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
			viewPager.setAdapter(new ImageBigAdapter());
			viewPager.setCurrentItem(currPosition);
			// Set directly as well, because selecting page 0 when it is already current fires no
			// page-selected callback.
			tvNav.setText(currPosition + 1 + "/" + size);
		}

	}

	/**
	 * Single-mode load callback: on success it makes the attacher recompute its matrix for the new
	 * drawable. It registers the long-press save menu only then, so long presses before the image
	 * loads do nothing.
	 */
	Callback.CommonCallback<Drawable> commonCallback = new Callback.CommonCallback<Drawable>() {
		@Override
		public void onSuccess(final Drawable result) {
			attacher.update();
			attacher.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					getBuilder(result).show();
					return true;
				}
			});
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {

		}

		@Override
		public void onCancelled(Callback.CancelledException cex) {

		}

		@Override
		public void onFinished() {

		}
	};

	/**
	 * Builds a one-list dialog from R.array.save_image whose entry 0 saves a copy named after the
	 * file; it returns null when the file is null or absent.
	 */
	public android.app.AlertDialog.Builder getBuilder(final File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
		builder.setItems(R.array.save_image, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							saveImage(file.getAbsolutePath(), file.getName());
							break;
						default:
							break;
						}
					}
				}).create();
		// The caller is expected to call show() on the returned builder; the dialog created above
		// is not kept.
		return builder;
	}

	public android.app.AlertDialog.Builder getBuilder(final Drawable result) {
		if (result == null) {
			return null;
		}
		// The drawable is converted to a bitmap once, when the builder is made, and saving writes
		// that bitmap under a random UUID name.
		final Bitmap bitmap = BitmapHelper.drawableToBitmap(result);
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
		builder.setItems(R.array.save_image, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							saveImage(bitmap, "" + UUID.randomUUID());
							break;
						default:
							break;
						}
					}
				}).create();
		return builder;
	}

	class ImageBigAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return attaches.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the pre-inflated view for this position; the same view is attached again if
			// the page comes back.
			container.removeView(viewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position), 0);
			PhotoView ivContentItem = (PhotoView) findViewById(R.id.photoview_content_viewpage_item);

			// Each page gets its own attacher, which only closes the activity on tap; pager mode
			// has no long-press save.
			final PhotoViewAttacher attacher = new PhotoViewAttacher(ivContentItem);

			attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float v, float v1) {
					finish();
				}

				public void onOutsidePhotoTap() {

				}
			});
			// Source order: an existing local file first, then the URL. A URL that is empty or
			// does not start with "http" is prefixed with the storage domain and "/"; for example,
			// "a/b.jpg" becomes domain + "/a/b.jpg".
			String flowBigPath = attaches.get(position).getLocalPath();
			if (TextUtils.isEmpty(flowBigPath) || !new File(flowBigPath).exists()) {
				flowBigPath = attaches.get(position).getUrl();
				if (TextUtils.isEmpty(flowBigPath) || !flowBigPath.startsWith("http")) {
					flowBigPath = ClassUData.getQiniuDomain() + "/" + flowBigPath;
				}
			}
			x.image().bind(ivContentItem, flowBigPath, options, new Callback.CommonCallback<Drawable>() {
				@Override
				public void onSuccess(final Drawable result) {
					attacher.update();
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {

				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {

				}

				@Override
				public void onFinished() {

				}
			});

			// The returned page view is the key object that isViewFromObject compares against.
			return viewList.get(position);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases only the single-mode attacher; page attachers are not kept anywhere.
		attacher.cleanup();
	}

	/**
	 * Decodes the file into a bitmap and hands it to the bitmap overload.
	 */
	public void saveImage(String filePath, String picName) {
		Bitmap image = BitmapFactory.decodeFile(filePath);
		saveImage(image, picName);
	}

	public void saveImage(Bitmap image, String picName) {
		File file = null;
		File path = null;
		// Uses external storage when it is mounted and the data directory otherwise, and creates
		// the classu/image folder if it is missing.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			path = new File(Environment.getExternalStorageDirectory().getPath() + "/classu/image");
		} else {
			path = new File(Environment.getDataDirectory().getPath() + "/classu/image");
		}
		if (!path.exists()) {
			path.mkdirs();
		}
		file = new File(path, picName + ".png");
		try {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			// Compresses the bitmap as JPEG at quality 90.
			image.compress(Bitmap.CompressFormat.JPEG, 90, bos);
			bos.flush();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The toast naming the folder appears only if the file exists after the write.
		if (file.exists()) {
			UiUtil.showToast(file.getParent() + "文件夹");
		}

		// Asks the media scanner to index the file so gallery apps can list it.
		Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		ImageBigActivity.this.sendBroadcast(intent);
	}
}
