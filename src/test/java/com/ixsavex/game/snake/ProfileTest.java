/*
 * Drives the profile screen that home shows after its user-name view is clicked: nickname, age and
 * gender edits, and the avatar flow. Edits are submitted with the IME done action and checked both
 * through the last toast and through LoginUserStore. The avatar test answers the gallery and
 * camera intents by hand and runs the crop activity itself through crop(). It then checks the
 * stored avatar URI, the cropped pixels, the upload's loading dialog and the colour the head view
 * finally shows.
 */
package com.ixsavex.game.snake;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavex.game.snake.activity.HomeActivity;
import com.ixsavex.game.snake.helper.clip.ClipImageActivity;
import com.ixsavex.game.snake.module.login.LoginUserStore;
import com.ixsavex.game.snake.module.login.UserInfo;
import com.ixsavex.game.snake.module.net.api.RewardApi;
import com.ixsavex.game.snake.module.net.handler.MessageResultHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import snake.io.slither.R;

import static com.ixsavex.game.snake.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile and avatar (and the loading dialog): the profile screen opened from home. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        resetAppState();
        home = startHome();
        // The profile's views are then looked up on home itself, both here and in the tests.
        home.findViewById(R.id.hv_user_name).performClick();
    }

    @Test
    public void nicknameAgeAndGenderAreStoredAndBadInputRefused() {
        EditText name = home.findViewById(R.id.login_user_name_edit_tx);
        EditText age = home.findViewById(R.id.login_user_age_edit_tx);

        // A blank nickname and one containing a filtered word are each refused with their own
        // toast, and the stored nickname stays at the default "Guest".
        name.setText("  ");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("昵称不能为空", lastToast());
        name.setText("xFuCkx");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("昵称包含敏感词", lastToast());
        assertEquals("Guest", LoginUserStore.loadUserInfo().nickname);
        name.setText("Slinky");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("更新成功", lastToast());

        // A non-numeric age is refused and the stored age stays 0.
        age.setText("twelve");
        age.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("请输入正确的年龄", lastToast());
        assertEquals(0, LoginUserStore.loadUserInfo().age);
        age.setText("21");
        age.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The profile API itself refuses an empty age through its listener.
        final List<String> results = new ArrayList<>();
        // The listener is called before updateAge returns, because results is checked right after
        // without idling the looper.
        RewardApi.updateAge("", new MessageResultHandler.ResultListener() {
            @Override public void onSuccess() { results.add("ok"); }
            @Override public void onFailure(String message) { results.add(message); }
        });
        assertEquals("[请输入正确的年龄]", results.toString());

        // Each gender tap stores the profile at once. The record then holds the nickname and age
        // from earlier edits as well as the chosen gender.
        home.findViewById(R.id.login_user_female_bt_image).performClick();
        UserInfo stored = LoginUserStore.loadUserInfo();
        assertEquals("Slinky", stored.nickname);
        assertEquals(21, stored.age);
        assertTrue(stored.isFemale());
        home.findViewById(R.id.login_user_male_bt_image).performClick();
        assertTrue(LoginUserStore.loadUserInfo().isMale());

        // Back on the home screen the new nickname shows.
        home.findViewById(R.id.user_main_back_bt).performClick();
        assertEquals("Slinky", ((TextView) home.findViewById(R.id.hv_user_name)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedOrShotImageIsCroppedIntoTheStoredAvatarThatShows() throws Exception {
        home.findViewById(R.id.login_head_icon_view).performClick();
        Dialog chooser = dialogWith(R.id.dialog_common_cancel_bt);
        assertNotNull(chooser);
        tap(chooser, R.id.dialog_common_cancel_bt);   // "相册": the gallery

        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // A landscape picture: scaled to cover the square frame, its crop has no empty bands.
        File picture = new File(home.getCacheDir(), "red.png");
        // A 400 by 100 picture. Corner pixel (1, 1) of the crop is checked below, which is where
        // an empty band would show.
        writePicture(Color.RED, 400, 100, new FileOutputStream(picture));
        // Delivers the pick result to home as a file URI for the picture in the cache directory;
        // handling it starts the crop screen that crop() confirms.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        File croppedFile = crop();
        // The stored avatar is the cropped file's URI, not the picked picture's.
        assertEquals(Uri.fromFile(croppedFile).toString(), LoginUserStore.getAvatar());
        Bitmap cropped = BitmapFactory.decodeFile(croppedFile.getPath());
        // The hex string of the pixel is the failure message.
        assertTrue(Integer.toHexString(cropped.getPixel(1, 1)), nearly(Color.RED, cropped.getPixel(1, 1)));

        // The upload's loading dialog stays at least a second (of wall-clock time, which the app
        // reads), then closes.
        Dialog loading = dialogWith(R.id.id_tv_loadingmsg);
        assertNotNull(loading);
        assertEquals("正在上传...", ((TextView) loading.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
        // Moves the looper clock 600 ms ahead. The app times the dialog with the wall clock, so
        // normally it is still showing here.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // On a loaded machine a full second may already have passed: only then may it be closed.
        long shownFor = System.currentTimeMillis() - (long) getField(loading, "showTime");
        assertTrue(loading.isShowing() || shownFor > 1000);
        // A real one-second sleep followed by a one-second looper idle passes the minimum show
        // time on both clocks.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(loading.isShowing());
        assertShownAvatar(Color.RED);

        // "拍照": the camera writes its shot through the app's FileProvider; a second change, saved
        // under the same crop file, shows at once too.
        home.findViewById(R.id.login_head_icon_view).performClick();
        // The sure button picks the camera.
        tap(dialogWith(R.id.dialog_common_sure_bt), R.id.dialog_common_sure_bt);
        ShadowActivity.IntentForResult shot = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://snake.io.slither.fileprovider/img/head_temp", output.toString());
        // The camera intent must grant write permission on the output URI.
        assertTrue((shot.intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // The test writes the shot through that same content URI. The camera result carries no
        // data, so the app has to read the URI it chose itself.
        writePicture(Color.BLUE, 200, 200, home.getContentResolver().openOutputStream(output));
        shadowOf(home).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // The second crop writes to the same path as the first. assertShownAvatar below passes
        // only if the head reloads the new blue content.
        assertEquals(croppedFile, crop());
        assertShownAvatar(Color.BLUE);
    }

    /**
     * Writes a solid-colour PNG of the given size and closes the stream the caller opened.
     */
    private static void writePicture(int color, int width, int height, OutputStream out) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Confirms the crop screen the app started and hands its result back; returns the crop file. */
    private File crop() {
        // Takes the next result-for-activity intent, so it must be called after the pick or shot
        // result that started the crop screen.
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ClipImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, crop.intent).setup().get();
        // Confirming the crop finishes the activity with RESULT_OK and puts the cropped path in
        // the "clip_path" extra.
        clip.findViewById(R.id.clip_title_right_text).performClick();
        assertTrue(clip.isFinishing());
        Intent cropped = shadowOf(clip).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        File croppedFile = new File(cropped.getStringExtra("clip_path"));
        assertTrue(croppedFile.length() > 0);
        // After this result reaches home, the test finds the avatar stored and the upload dialog
        // showing.
        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        return croppedFile;
    }

    /**
     * The profile's head shows a picture of about this colour (the crop is a JPEG) once the image
     * loader has loaded it.
     */
    private void assertShownAvatar(int color) throws InterruptedException {
        ImageView head = home.findViewById(R.id.login_head_icon_view).findViewById(R.id.head_icon_image);
        int shown = 0;
        // Polls up to 100 times, 20 ms apart (about 2 seconds), reading the centre pixel of the
        // head drawable after each looper run. shown starts at 0, which is black, so for red or
        // blue the loop runs at least once.
        for (int i = 0; i < 100 && !nearly(color, shown); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            Bitmap bitmap = ((BitmapDrawable) head.getDrawable()).getBitmap();
            shown = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        }
        assertTrue(Integer.toHexString(shown), nearly(color, shown));
    }

    /**
     * Adds up the absolute differences of the red, green and blue channels and ignores alpha; a
     * sum under 48 counts as the same colour. Example: 0xFFF00000 against red differs by 15 in red
     * only, so it matches.
     */
    private static boolean nearly(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) < 48;
    }
}
