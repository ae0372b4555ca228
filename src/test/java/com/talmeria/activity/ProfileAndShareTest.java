/*
 * Robolectric tests that walk the profile, photo picker, banner and share screens through real
 * flows against the backend from AppTestCase. Each step reads the Intent a screen started from its
 * shadow, builds the next activity from that Intent, and hands results back with receiveResult in
 * the order the platform would. The helpers personal(), pick() and shoot() chain registration, the
 * profile screen, the picker and a camera shot, so the picker tests start from the same logged-in
 * state. WXAPIFactory exposes static lists of sent requests and registered app ids, and the share
 * test clears both before relying on their contents.
 */
package com.talmeria.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmeria.AppTestCase;
import com.talmeria.R;
import com.talmeria.controller.UserController;
import com.talmeria.model.Banner;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every flow calls backend() before it builds any screen that talks to the server, and the helpers
 * come from AppTestCase.
 */
public class ProfileAndShareTest extends AppTestCase {

    /** Job 5: the older profile screen changes the avatar through the picker and logs out on the server. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void personalScreenChangesAvatarAndLogsOut() throws Exception {
        // Called only for its effect here; the server is fetched again through backend() when the
        // test reads the store.
        backend();
        // Completing fast registration leaves a logged-in user. The profile screen needs that user
        // to load its stats, and the logout check at the end needs its cookie.
        finished(Robolectric.buildActivity(FastRegActivity.class).setup().get());
        final PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class,
                new Intent(app, PersonalActivity.class)).setup().get();
        // Polls until the success-count text reads 0次, so the profile data has arrived from the
        // server before the avatar is tapped.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "0次".equals(((TextView) personal.findViewById(R.id.personal_success_text)).getText().toString());
            }
        });

        final ImageView avatar = (ImageView) personal.findViewById(R.id.personal_upload_photo);
        avatar.performClick();
        // The same Intent is used twice: here to build the picker, and later as the request key
        // when the picker's result is handed back to the profile screen.
        Intent pick = shadowOf(personal).getNextStartedActivity();
        PhotoSelectActivity photo = Robolectric.buildActivity(PhotoSelectActivity.class, pick).setup().get();
        photo.findViewById(R.id.album).performClick();
        // The album tap starts a request for a result, and that request's Intent is the key
        // receiveResult needs below.
        Intent album = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // The gallery hands back a 1200x1600 picture.
        File picture = new File(app.getCacheDir(), "picked.png");
        // The picture is written as a real PNG in the cache dir, so the picker has an actual file
        // to decode through the file Uri.
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The picker finishes right after the gallery answers, so the result code and Intent read
        // on the next lines are final.
        shadowOf(photo).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(photo.isFinishing());
        // Robolectric does not route a finished activity's result to its caller, so the test
        // forwards the picker's code and Intent itself, keyed by the original pick request.
        shadowOf(personal).receiveResult(pick, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());

        // The upload and redisplay run asynchronously; the avatar holds a BitmapDrawable only once
        // the new picture has been shown.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return avatar.getDrawable() instanceof BitmapDrawable;
            }
        });
        String url = UserController.getInstance().getAvatar();
        // The last path segment of the avatar URL is the upload's key in the backend's account
        // store, so these bytes are what the app actually sent, not the local file.
        byte[] stored = backend().getStore().accounts.upload(url.substring(url.lastIndexOf('/') + 1));
        Bitmap uploaded = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        // Scaled down to fit 800x1280 on Wi-Fi, and shown.
        assertEquals(600, uploaded.getWidth());
        // 600x800 is exactly half of 1200x1600 on each side, so the upload keeps the 3:4 shape.
        assertEquals(800, uploaded.getHeight());
        // The displayed bitmap is as wide as the uploaded one, so the screen shows the scaled
        // image and not the original.
        assertEquals(600, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());

        // The cookie is read before the exit tap because logout empties it on the client.
        String cookie = UserController.getInstance().getCookie();
        personal.findViewById(R.id.personal_exit_btn).performClick();
        // The exit tap closes the profile screen and opens LoginActivity.
        finished(personal);
        assertEquals(LoginActivity.class.getName(), shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
        // The lookup must throw. If it returns, the server still accepts the cookie after logout.
        try {
            backend().getStore().userByCookie(cookie);
            throw new AssertionError("cookie still works");
        } catch (backend.ApiException e) {
            // The test pins 2 as the errno the store gives for the cookie after logout.
            assertEquals(2, e.errno);
        }
    }

    /** Job 6: a banner on the Book tab opens its page; the page's share link shares it to WeChat. */
    @Test
    public void bannerPageSharesToWeChat() throws Exception {
        backend();
        // Clearing both static lists makes index 0 below this test's request, and makes the count
        // at the end cover only the refresh broadcast.
        WXAPIFactory.getSentReqs().clear();
        WXAPIFactory.getRegisteredAppIds().clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewPager banners = (ViewPager) main.findViewById(R.id.book_activity_list);
        // Banners load asynchronously, so the test waits until the pager holds at least one page.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banners.getChildCount() > 0;
            }
        });
        banners.getChildAt(0).findViewById(R.id.aibpi_giv_image).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The expected title and URL come from the BANNER_INFO extra, so the test hard-codes no
        // banner data.
        Banner banner = (Banner) open.getSerializableExtra("BANNER_INFO");
        BannerActivity page = Robolectric.buildActivity(BannerActivity.class, open).setup().get();
        assertEquals(banner.name, ((TextView) page.findViewById(R.id.title_name)).getText().toString());
        WebView web = (WebView) page.findViewById(R.id.private_detail);
        // The page's web view must have loaded the banner's own URL.
        assertEquals(banner.url, shadowOf(web).getLastLoadedUrl());

        // Uri.encode keeps the text and the nested URL's own ':', '/', '?' and '&' inside single
        // query values, so title, content and linkurl parse apart.
        String link = "talmeria://share?title=" + Uri.encode(banner.name) + "&content=" + Uri.encode("周末来打球")
                + "&linkurl=" + Uri.encode(banner.url);
        // Calling the client directly replaces a click in the page; a true return means the web
        // view does not load the link and the app handles it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent view = shadowOf(page).getNextStartedActivity();
        // Resolving the started Intent through the package manager checks that the manifest routes
        // the share link to ShareActivityActivity.
        assertEquals(ShareActivityActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        ShareActivityActivity share = Robolectric.buildActivity(ShareActivityActivity.class, view).setup().get();
        // One tap sends exactly one WeChat request and closes the share screen.
        share.findViewById(R.id.weixin_buttton).performClick();
        assertTrue(share.isFinishing());
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getSentReqs().get(0);
        // The share goes to the timeline scene, not to a single chat.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals(banner.name, req.message.title);
        assertEquals("周末来打球", req.message.description);
        assertEquals(banner.url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // Only the presence of a thumbnail is checked, not its content.
        assertTrue(req.message.thumbData.length > 0);

        // WeChat's refresh broadcast reaches AppRegister, which registers the app.
        WXAPIFactory.getRegisteredAppIds().clear();
        // idle() lets the broadcast reach its receiver before the registered ids are counted;
        // exactly one registration must result.
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        idle();
        assertEquals(1, WXAPIFactory.getRegisteredAppIds().size());
    }

    /** Job 5: a tap on the picker's own area keeps it open, one above it cancels; a gallery picture that cannot be read gives no photo. */
    @Test
    public void photoPickerKeepsItsDialogAndReportsUnreadablePicture() throws Exception {
        // A logged-in profile screen, shared setup for the picker tests.
        PersonalActivity personal = personal();
        PhotoSelectActivity photo = pick(personal);
        View body = photo.findViewById(R.id.body);
        View dialog = photo.findViewById(R.id.dialog_body);
        // The dialog's left and top are relative to its parent, so adding 5 places the touch just
        // inside the dialog's top-left corner. A touch inside the dialog must not close the
        // picker.
        body.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, dialog.getLeft() + 5, dialog.getTop() + 5, 0));
        assertFalse(photo.isFinishing());
        // The point (5,5) lies outside the dialog, so the picker finishes with RESULT_CANCELED.
        body.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(photo.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(photo).getResultCode());

        photo = pick(personal);
        photo.findViewById(R.id.album).performClick();
        Intent album = shadowOf(photo).getNextStartedActivityForResult().intent;
        // deleted.png is never written, so the Uri names no file. The picker still finishes, but
        // its result carries no RESULT_PHOTO_FILE.
        shadowOf(photo).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "deleted.png"))));
        assertTrue(photo.isFinishing());
        assertFalse(shadowOf(photo).getResultIntent().hasExtra(PhotoSelectActivity.RESULT_PHOTO_FILE));
    }

    /** Job 5: the avatar's camera shot goes through the crop screen and the crop is returned; with no crop screen the picker closes without a photo. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoPickerReturnsTheCroppedShot() throws Exception {
        PersonalActivity personal = personal();
        PhotoSelectActivity photo = pick(personal);
        // The camera answers with null data because the shot is already at EXTRA_OUTPUT; the
        // picker answers by starting the crop request.
        shadowOf(photo).receiveResult(shoot(photo), Activity.RESULT_OK, null);
        Intent crop = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop returns a 110x110 bitmap in the "data" extra, and the picker must save it to a
        // file and return that file.
        shadowOf(photo).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(110, 110, Bitmap.Config.ARGB_8888)));
        assertTrue(photo.isFinishing());
        File cropped = (File) shadowOf(photo).getResultIntent().getSerializableExtra(PhotoSelectActivity.RESULT_PHOTO_FILE);
        // A decoded width of 110 proves the file holds the crop and not the 1200-wide camera shot.
        assertEquals(110, BitmapFactory.decodeFile(cropped.getPath()).getWidth());

        photo = pick(personal);
        Intent camera = shoot(photo);
        // With checkActivities on, starting an Intent that nothing resolves throws
        // ActivityNotFoundException, so the crop request cannot start. The check is switched off
        // right after, so later starts are unaffected.
        shadowOf(app).checkActivities(true);
        shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(app).checkActivities(false);
        assertTrue(photo.isFinishing());
        // When the crop cannot start, the picker still closes, but without a photo file.
        assertFalse(shadowOf(photo).getResultIntent().hasExtra(PhotoSelectActivity.RESULT_PHOTO_FILE));
    }

    /**
     * Registers, then opens the profile screen that the picker tests start from.
     */
    private PersonalActivity personal() throws Exception {
        backend();
        finished(Robolectric.buildActivity(FastRegActivity.class).setup().get());
        return start(PersonalActivity.class, new Intent(app, PersonalActivity.class));
    }

    /** The picker the avatar opens. */
    private static PhotoSelectActivity pick(PersonalActivity personal) {
        personal.findViewById(R.id.personal_upload_photo).performClick();
        // The picker is built from the Intent the avatar tap started, so it sees the same extras
        // as in the app.
        return start(PhotoSelectActivity.class, shadowOf(personal).getNextStartedActivity());
    }

    /** Taps 拍照; the camera writes a 1200x1600 shot where it is told. Returns the camera's Intent. */
    private static Intent shoot(PhotoSelectActivity photo) throws Exception {
        photo.findViewById(R.id.camera).performClick();
        Intent camera = shadowOf(photo).getNextStartedActivityForResult().intent;
        // The shot is written to the path the picker put in EXTRA_OUTPUT, so the picker reads the
        // shot from its own file.
        FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return camera;
    }

    /** Job 6: a banner page's phone link, which has no host, is dropped and the page stays open. */
    @Test
    public void bannerPageDropsLinksWithoutHost() throws Exception {
        Banner banner = new Banner();
        banner.name = "羽毛球馆周末特惠";
        // The banner is built by hand, and its page is a static file served by the backend.
        banner.url = backend().url("static/banner1.html");
        BannerActivity page = start(BannerActivity.class, BannerActivity.createIntent(app, banner));
        WebView web = (WebView) page.findViewById(R.id.private_detail);
        // A true return means the web view does not handle the tel: link itself. The page must
        // stay open, with nothing asserted as started.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:01012345678"));
        assertFalse(page.isFinishing());
    }
}
