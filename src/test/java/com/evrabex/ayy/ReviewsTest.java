/*
 * Tests my reviews, a review's details, writing a review with album photos, the photo picker and
 * my favourites under Robolectric against the test server's Store. Each test seeds orders, reviews
 * or favourites in the store, drives the screens by clicks and then checks both the views and the
 * store. image() adds a picture to the device's media store and writes its file, and path() reads
 * that file's path back. clickRow(), stay() and rows() skip the list's header, and rows() also
 * skips its footer, so indexes and counts cover data rows only. The order id counter is static and
 * shared by every test in the class, and each test also logs in or changes BaseActivity.prefs.
 */
package com.evrabex.ayy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.model.AppraiseItem;
import com.evrabex.ayy.photo.AlbumActivity;
import com.evrabex.ayy.photo.GalleryActivity;
import com.evrabex.ayy.photo.ImageItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import ayyserver.Data;
import ayyserver.Store;

/** My reviews, one review, writing a review with photos, picking a photo, my favourites, an expired login. */
public class ReviewsTest extends AppTest {

	/**
	 * Static and only incremented, so ids "rv1", "rv2", … stay distinct across the class even
	 * though the store field is per instance.
	 */
	private static int orders;
	private final Store store = TestServer.get().store();

	/** A stay of the user in room 1001 (status 4 = stayed; appraiseState 1 reviewed, 2 to review). */
	private Data.Order order(String uid, int appraiseState) {
		Data.Order o = new Data.Order();
		o.id = "rv" + ++orders;
		o.orderNum = "2026" + o.id;
		o.uid = uid;
		o.roomId = "1001";
		o.startDate = "2026-07-01";
		o.endDate = "2026-07-03";
		o.guestName = "张三";
		// Status 4 marks the stay as over, which the review screens require. appraiseState then
		// says whether a review is still due.
		o.status = 4;
		o.appraiseState = appraiseState;
		store.addOrder(o);
		return o;
	}

	/** A new picture on the device (the media store's row and file). */
	private static Uri image(byte[] bytes) throws Exception {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "sea.png");
		// The provider creates the row and picks the file path stored in its DATA column. The
		// bytes are then written to that path.
		Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		File file = new File(path(uri));
		// The chosen directory may not exist yet, and writing would fail without it.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), bytes);
		return uri;
	}

	private static String path(Uri image) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(image,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// The URI comes from image(), so its row exists. moveToFirst positions on it before column
		// 0 (DATA) is read.
		c.moveToFirst();
		String path = c.getString(0);
		c.close();
		return path;
	}

	private static String text(View row) {
		return ((TextView) row.findViewById(R.id.item_content)).getText().toString();
	}

	/** Clicks the list's data row i as a finger does (rows come after the list's header). */
	private static void clickRow(ListView list, int i) {
		int position = list.getHeaderViewsCount() + i;
		// The row view is built by the adapter, so a click handler that reads the clicked view,
		// for example a checkbox in edit mode, gets a real one.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
	}

	private static AppraiseItem stay(ListView list, int i) {
		return (AppraiseItem) list.getItemAtPosition(list.getHeaderViewsCount() + i);
	}

	private static int rows(ListView list) {
		// Header and footer views, such as the load-more footer, are subtracted so the count
		// matches the items loaded.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String toast() {
		// Returns only the latest toast text, so each check must come right after the action that
		// shows the toast.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void myReviewsListTheWrittenOnesAndARowShowsTheWholeReview() {
		TestServer.login("10002");
		Data.Order o = order("10002", 1);
		Data.Review r = new Data.Review();
		r.orderId = o.id;
		r.uid = "10002";
		r.roomId = "1001";
		r.content = "推开窗就是大海";
		// The numbers map to words on the details screen: 3 shows as "3分 好评", 4 as "4分 满意", and 2
		// for the image description as "2分 不太相符".
		r.overallScore = 3;
		r.decorScore = 4;
		r.hygieneScore = 5;
		r.serviceScore = 5;
		r.imageDescScore = 2;
		r.images = Arrays.asList("files/p1.png", "files/p2.png");
		r.replyContent = "欢迎再来";
		store.addReview(r);

		MyAppraiseActivity my = Robolectric.buildActivity(MyAppraiseActivity.class).setup().get();
		ListView list = (ListView) my.findViewById(R.id.listView);
		// Waits until at least one data row has come back from the server before clicking the
		// first one.
		TestServer.await("the reviews", () -> rows(list) > 0);
		clickRow(list, 0);
		Intent details = shadowOf(my).getNextStartedActivity();
		assertEquals(AppraiseDetailsActivity.class.getName(), details.getComponent().getClassName());

		AppraiseDetailsActivity review = Robolectric.buildActivity(AppraiseDetailsActivity.class, details).setup().get();
		assertEquals(o.orderNum, text(review.findViewById(R.id.order_no_row)));
		assertEquals("金海湾一线海景两居", text(review.findViewById(R.id.room_name_row)));
		assertEquals("张三", text(review.findViewById(R.id.guest_name_row)));
		assertEquals("2026-07-01", text(review.findViewById(R.id.checkin_row)));
		assertEquals("3分 好评", text(review.findViewById(R.id.overall_row)));
		assertEquals("4分 满意", text(review.findViewById(R.id.decor_row)));
		assertEquals("2分 不太相符", text(review.findViewById(R.id.image_desc_row)));
		assertEquals("推开窗就是大海", text(review.findViewById(R.id.comment_row)));
		assertEquals("欢迎再来", ((TextView) review.findViewById(R.id.reply_text)).getText().toString());
		assertEquals(View.VISIBLE, review.findViewById(R.id.reply_layout).getVisibility());
		assertEquals(View.VISIBLE, review.findViewById(R.id.image1).getVisibility());
		assertEquals(View.GONE, review.findViewById(R.id.image2).getVisibility());

		review.findViewById(R.id.image1).performClick();
		Intent photos = shadowOf(review).getNextStartedActivity();
		assertEquals(ImageDetailsActivity.class.getName(), photos.getComponent().getClassName());
		String[] urls = photos.getStringArrayExtra("url");
		// Stored image paths are relative. The preview gets them prefixed with the local server's
		// address, so the second path becomes a full URL ending in /files/p2.png.
		assertTrue(urls[1], urls[1].startsWith("http://127.0.0.1:") && urls[1].endsWith("/files/p2.png"));
	}

	/** In the start's drawing mode, where the chosen photo is decoded from its file. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aReviewWithAlbumPhotosIsUploadedStoredAndItsStayLeavesTheWaitingPage() throws Exception {
		TestServer.login("10001");
		Data.Order o = order("10001", 2);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8×6 PNG is used so the decoded width, 8, can later prove that the form shows this
		// very photo.
		Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		byte[] photo = png.toByteArray();
		image(photo);

		MyAppraiseActivity my = Robolectric.buildActivity(MyAppraiseActivity.class).setup().get();
		// The second tab lists stays still waiting for a review.
		my.findViewById(R.id.radioButton2).performClick();
		ListView waiting = (ListView) my.findViewById(R.id.order_listview);
		TestServer.await("the stays to review", () -> rows(waiting) > 0);
		int row = 0;
		while (!o.id.equals(stay(waiting, row).getOrderId())) row++;
		clickRow(waiting, row);
		ShadowActivity.IntentForResult start = shadowOf(my).getNextStartedActivityForResult();
		// Request code 1 is the one whose result later makes the waiting list reload.
		assertEquals(1, start.requestCode);
		assertEquals(o.orderNum, start.intent.getStringExtra("ordernum"));

		ActivityController<SubAppraiseActivity> controller = Robolectric.buildActivity(SubAppraiseActivity.class, start.intent).setup();
		SubAppraiseActivity form = controller.get();
		GridView grid = (GridView) form.findViewById(R.id.sub_appraise_photo_gv);
		// With no photos the only cell is the add cell, so position 0 opens the photo popup.
		grid.performItemClick(null, 0, 0);
		assertTrue(form.photoPopup.isShowing());
		form.photoPopup.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		Intent albumIntent = shadowOf(form).getNextStartedActivity();
		assertEquals(AlbumActivity.class.getName(), albumIntent.getComponent().getClassName());
		// The form is paused and stopped while the album is in front, and restarted afterwards.
		// Coming back through onRestart/onResume is what brings the chosen photo into the grid.
		controller.pause().stop();
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, albumIntent).setup().get();
		GridView pictures = (GridView) album.findViewById(R.id.gridView);
		pictures.getAdapter().getView(0, null, pictures).performClick();
		TextView done = (TextView) album.findViewById(R.id.confirm_selection);
		// 1 picture chosen out of at most 4.
		assertEquals("完成(1/4)", done.getText().toString());
		done.performClick();
		assertTrue(album.isFinishing());
		controller.restart().start().resume();
		// Decoding may finish after resume, so the test waits for the first cell's bitmap to reach
		// the photo's width.
		assertEquals("the photo and the add cell", 2, grid.getAdapter().getCount());
		TestServer.await("the photo shown", () -> ((BitmapDrawable) ((ImageView) grid.getAdapter().getView(0, null, grid)
				.findViewById(R.id.appraise_photo_image)).getDrawable()).getBitmap().getWidth() == 8);

		// Once it holds a photo, cell 0 opens the gallery preview instead of the popup.
		grid.performItemClick(null, 0, 0);
		Intent preview = shadowOf(form).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), preview.getComponent().getClassName());
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, preview).setup().get();
		assertEquals(1, ((ViewPager) gallery.findViewById(R.id.previewer)).getAdapter().getCount());

		form.facilityRatingBar.setRating(4);
		form.hygieneRatingBar.setRating(5);
		form.serviceRatingBar.setRating(3);
		form.truthRatingBar.setRating(5);
		// The child with id 2 in the overall rating row sets the overall score to 2, as the stored
		// scores below show.
		form.findViewById(R.id.sub_appraise_rating).findViewById(2).performClick();
		((EditText) form.findViewById(R.id.sub_appraise_content_edt)).setText("干净，离海很近");
		form.findViewById(R.id.sub_appraise_button).performClick();
		TestServer.await("the review saved", form::isFinishing);
		assertEquals("提交成功！您可以在“我的”中查看您的评价。", toast());

		assertEquals(1, o.appraiseState);
		Data.Review saved = store.reviews().get(store.reviews().size() - 1);
		assertEquals(o.id, saved.orderId);
		assertEquals("干净，离海很近", saved.content);
		// The stored order is overall, decor, image description, hygiene, service. So the facility
		// bar feeds decorScore and the truth bar feeds imageDescScore: 2, 4, 5, 5, 3.
		assertEquals(Arrays.asList(2, 4, 5, 5, 3), Arrays.asList(saved.overallScore, saved.decorScore,
				saved.imageDescScore, saved.hygieneScore, saved.serviceScore));
		String url = saved.images.get(0);
		// The uploaded file is looked up by the last segment of its URL and must match the photo
		// byte for byte.
		assertArrayEquals(photo, store.file(url.substring(url.lastIndexOf('/') + 1)));

		// Handing RESULT_OK back for the form's request makes the waiting tab reload, and the
		// reviewed stay must drop out of it.
		shadowOf(my).receiveResult(start.intent, Activity.RESULT_OK, null);
		TestServer.await("the waiting page reloaded", () -> {
			for (int i = 0; i < rows(waiting); i++) if (o.id.equals(stay(waiting, i).getOrderId())) return false;
			return true;
		});
	}

	/** The album's pictures are decoded from their files, which are closed after. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theAlbumShowsAPictureAndLeavesItsFileClosed() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		String path = path(image(png.toByteArray())), file = new File(path).getCanonicalPath();
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
		GridView pictures = (GridView) album.findViewById(R.id.gridView);
		assertEquals(path, ((ImageItem) pictures.getAdapter().getItem(0)).getPath());
		ImageView cell = (ImageView) pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.album_item_image);
		TestServer.await("the picture", () -> ((BitmapDrawable) cell.getDrawable()).getBitmap() != null);
		// /proc/self/fd lists this process's open descriptors. None of them resolving to the
		// picture shows the decoder closed the file. This depends on a Linux-style /proc.
		for (File fd : new File("/proc/self/fd").listFiles()) assertNotEquals(file, fd.getCanonicalPath());
	}

	@Test
	public void theReviewFormRefusesMissingScoresAndTextAsksForALoginAndShowsTheServersRefusal() {
		// appraiseState 1 means already reviewed, so the server is expected to refuse once the
		// app's own checks pass.
		Data.Order o = order("10001", 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubAppraiseActivity.class)
				.putExtra("orderid", o.id).putExtra("title", "金海湾一线海景两居");
		SubAppraiseActivity form = Robolectric.buildActivity(SubAppraiseActivity.class, intent).setup().get();
		View submit = form.findViewById(R.id.sub_appraise_button);
		// With nothing filled in, the first complaint is about the facility score.
		submit.performClick();
		assertEquals("请给装潢设施打分！", toast());
		for (RatingBar bar : new RatingBar[] { form.facilityRatingBar, form.hygieneRatingBar, form.serviceRatingBar,
				form.truthRatingBar }) {
			bar.setRating(5);
		}
		submit.performClick();
		assertEquals("请输入评价内容！", toast());

		form.contentEdit.setText("很好");
		// A logged-out submit starts LoginActivity for result with request code 20 instead of
		// sending the review.
		BaseActivity.prefs.edit().putBoolean("login", false).commit();
		submit.performClick();
		ShadowActivity.IntentForResult login = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(20, login.requestCode);

		TestServer.login("10001");
		submit.performClick();
		// The refusal arrives as a toast after the server's reply, and the form stays open.
		TestServer.await("the refusal", () -> "该订单已评价或不能评价".equals(toast()));
		assertFalse(form.isFinishing());
	}

	@Test
	public void thePhotoPickerHandsTheCameraOrGalleryPictureBackToItsCaller() throws Exception {
		// The camera branch saves into external storage, so the test marks it as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPicActivity.class);
		SelectPicActivity picker = Robolectric.buildActivity(SelectPicActivity.class, intent).setup().get();
		picker.findViewById(R.id.btn_camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera hands back a bitmap in "data". The picker writes it to a file under the app's
		// external files dir, returns that path and finishes.
		shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		assertTrue(picker.isFinishing());
		Intent result = shadowOf(picker).getResultIntent();
		String path = result.getStringExtra("photo_path");
		assertTrue(path, path.startsWith(picker.getExternalFilesDir(null).getPath()) && new File(path).length() > 0);

		picker = Robolectric.buildActivity(SelectPicActivity.class, intent).setup().get();
		picker.findViewById(R.id.btn_album).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// The gallery result is a media-store URI, and the picker returns the file path behind it,
		// the same path path() reads.
		Uri picked = image(new byte[] { 1 });
		shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(path(picked), shadowOf(picker).getResultIntent().getStringExtra("photo_path"));
	}

	@Test
	public void myFavouritesComeByPagesOpenTheirRoomAndAreDeletedCheckedOrAll() {
		TestServer.login("10002");
		List<String> favorites = store.favorites("10002");
		// The favourites are replaced by every room, so the two pages below hold 10 and then 12
		// rows.
		favorites.clear();
		for (Data.Room room : store.rooms()) favorites.add(room.id);

		MyFavoriteActivity my = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
		ListView list = (ListView) my.findViewById(R.id.lv_favorite);
		TestServer.await("the first page", () -> rows(list) == 10);
		my.findViewById(R.id.xlistview_footer_content).performClick();
		TestServer.await("the next page", () -> rows(list) == 12);
		clickRow(list, 11);
		Intent room = shadowOf(my).getNextStartedActivity();
		assertEquals(RoomDetailsActivity.class.getName(), room.getComponent().getClassName());
		// The last of the 12 rows opens room 1012.
		assertEquals("1012", room.getStringExtra("i_id"));

		// title_right enters edit mode. Row clicks then tick rows instead of opening rooms.
		my.findViewById(R.id.title_right).performClick();
		assertEquals(View.VISIBLE, my.findViewById(R.id.ll_bottom).getVisibility());
		clickRow(list, 0);
		// Rows 0 and 2 are rooms 1001 and 1003, so deleting them leaves 10 rows and removes both
		// ids from the store.
		clickRow(list, 2);
		my.findViewById(R.id.btn_delete_checked).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认删除？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.await("the list without them", () -> rows(list) == 10 && !favorites.contains("1001"));
		assertFalse(favorites.contains("1003"));
		assertEquals(View.GONE, my.findViewById(R.id.ll_bottom).getVisibility());

		my.findViewById(R.id.title_right).performClick();
		my.findViewById(R.id.btn_selectall).performClick();
		// Unselect all after select all leaves nothing ticked, so delete only shows a toast.
		my.findViewById(R.id.btn_unselectall).performClick();
		my.findViewById(R.id.btn_delete_checked).performClick();
		assertEquals("请选择想要删除的收藏", toast());
		my.findViewById(R.id.btn_selectall).performClick();
		my.findViewById(R.id.btn_delete_checked).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Deleting every favourite empties the list and shows the empty-state layout.
		TestServer.await("no favourites", () -> my.findViewById(R.id.ll_nofavorite).getVisibility() == View.VISIBLE);
		assertTrue(favorites.isEmpty());
		assertEquals(0, rows(list));
	}

	@Test
	public void aPageOfMyReviewsOrFavouritesThatFailedComesOnTheNextTap() {
		TestServer.login("10002");
		int written = 0;
		for (Data.Review r : store.reviews()) if (r.uid.equals("10002")) written++;
		// Tops the user up to at least 11 reviews, so a second page exists beyond the first 10.
		for (; written < 11; written++) {
			Data.Review r = new Data.Review();
			r.uid = "10002";
			r.roomId = "1001";
			r.content = "评价" + written;
			store.addReview(r);
		}
		int reviews = written;
		MyAppraiseActivity my = Robolectric.buildActivity(MyAppraiseActivity.class).setup().get();
		ListView list = (ListView) my.findViewById(R.id.listView);
		TestServer.await("the first page", () -> rows(list) == 10);
		// A second page adds at most 10 more, so after it the list shows min(reviews, 20) rows.
		loadMoreAfterAFailure(list, "appraise/list", Math.min(reviews, 20));

		List<String> favorites = store.favorites("10002");
		favorites.clear();
		for (Data.Room room : store.rooms()) favorites.add(room.id);
		MyFavoriteActivity mine = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
		ListView rooms = (ListView) mine.findViewById(R.id.lv_favorite);
		TestServer.await("the first page", () -> rows(rooms) == 10);
		// The favourites are all 12 rooms, so after the second page 12 rows are expected.
		loadMoreAfterAFailure(rooms, "favorite/list", 12);
	}

	@Test
	public void anExpiredLoginOnTheseScreensAsksForANewOne() {
		TestServer.login("10001");
		// The stale "zend" value makes each screen's first load come back as an expired login,
		// which clears the login flag.
		BaseActivity.prefs.edit().putString("zend", "stale").commit();
		for (Class<? extends Activity> type : Arrays.asList(MyFavoriteActivity.class, MyAppraiseActivity.class)) {
			// The login flag is set back on before each screen, so the second screen meets the
			// expiry as well.
			BaseActivity.prefs.edit().putBoolean("login", true).commit();
			Activity screen = Robolectric.buildActivity(type).setup().get();
			TestServer.await("the expiry", () -> !BaseActivity.prefs.getBoolean("login", true));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("登录超时，请重新登录", shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Idling the main looper runs the work the dialog posted, so the login screen has been
			// started before it is checked.
			shadowOf(Looper.getMainLooper()).idle();
			ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
			assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		}
	}
}
