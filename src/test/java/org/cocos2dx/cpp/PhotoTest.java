/*
 * Checks how photos reach the game from the camera and from the gallery. Each picture is turned
 * upright by its EXIF orientation, fitted into a 200x200 image and passed to the native side as
 * JPEG bytes. takePhoto writes a real JPEG with the wanted orientation where the app will look for
 * it. Results come back through the activity's onActivityResult with the app's request codes.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotoTest extends GameTestCase {

    /** Writes a photo as a camera app does, with its EXIF orientation. */
    private static void takePhoto(File file, int width, int height, int exifOrientation) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank bitmap saved as JPEG at quality 90; only its size and EXIF tag matter to the
            // checks.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(exifOrientation));
        // compress writes no EXIF, so the orientation tag is added afterwards and saved back into
        // the same file.
        exif.saveAttributes();
    }

    /** A device whose external storage is mounted. */
    private static AppActivity launchWithStorage() {
        // The camera path needs mounted external storage for its output file; the gallery test
        // doesn't call this.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        return launch();
    }

    private static void assertReflected(String jpegSize) {
        List<String> calls = nativeCalls();
        assertEquals(1, calls.size());
        // The byte count varies with the encoder, so any digits pass there, while both sizes must
        // match exactly.
        assertTrue(calls.get(0), calls.get(0).matches("reflectImage: \\d+ bytes 200x200, jpeg " + jpegSize));
    }

    @Test
    public void cameraPhotoIsFittedTurnedByItsExifAndDeleted() throws Exception {
        AppActivity activity = launchWithStorage();
        AppActivity.startJCameraAction();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The output file is placed in a DCIM folder.
        assertEquals("DCIM", photo.getParentFile().getName());

        // 400x300 turned 90 degrees is 300x400, and fitting its height of 400 into 200 halves it
        // to 150x200.
        takePhoto(photo, 400, 300, ExifInterface.ORIENTATION_ROTATE_90);
        // A camera app given an output file may answer with an intent that holds no Uri.
        shadowOf(activity).callOnActivityResult(AppActivity.REQ_CAMERA_PICT, Activity.RESULT_OK, new Intent());
        assertReflected("150x200");
        // The temporary capture file is deleted once the photo has been passed on.
        assertFalse(photo.exists());
    }

    @Test
    public void cancelDeletesTheTempFileAndAResultWithoutAnImageFails() throws Exception {
        AppActivity activity = launchWithStorage();
        AppActivity.startJCameraAction();
        File photo = new File(((Uri) shadowOf(activity).getNextStartedActivity()
                .getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        takePhoto(photo, 40, 30, ExifInterface.ORIENTATION_NORMAL);
        // Cancelling, even with no intent at all, still deletes the waiting file.
        shadowOf(activity).callOnActivityResult(AppActivity.REQ_CAMERA_PICT, Activity.RESULT_CANCELED, null);
        assertFalse(photo.exists());

        // A camera app that answers OK with neither a Uri nor a known output file.
        shadowOf(activity).callOnActivityResult(AppActivity.REQ_CAMERA_PICT, Activity.RESULT_OK, new Intent());
        assertEquals(Collections.singletonList("captureIsFailedWithError: 0"), nativeCalls());
    }

    @Test
    public void galleryPhotoIsReflectedAndAnUnreadableOneFails() throws Exception {
        AppActivity activity = launch();
        AppActivity.startJGalleryAction();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // Inserting a row gives the gallery item a Uri and a DATA path, where the photo is then
        // written.
        Uri picked = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        String path;
        try (Cursor cursor = activity.getContentResolver().query(picked, null, null, null, null)) {
            cursor.moveToFirst();
            path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        }
        Uri missing = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 999);
        // Id 999 has no row, so the image can't be read and error 1 is logged.
        shadowOf(activity).callOnActivityResult(AppActivity.REQ_GALLERY_PICT, Activity.RESULT_OK, new Intent().setData(missing));
        assertEquals(Collections.singletonList("captureIsFailedWithError: 1"), nativeCalls());

        // 300x600 turned 90 degrees is 600x300, and fitting the width of 600 into 200 gives
        // 200x100.
        takePhoto(new File(path), 300, 600, ExifInterface.ORIENTATION_ROTATE_90);
        shadowOf(activity).callOnActivityResult(AppActivity.REQ_GALLERY_PICT, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(2, nativeCalls().size());
        assertTrue(nativeCalls().get(1).matches("reflectImage: \\d+ bytes 200x200, jpeg 200x100"));
        // The user's own photo keeps its orientation.
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90,
                new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED));
    }
}
